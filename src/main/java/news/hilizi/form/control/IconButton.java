/*
 * A button holding either a picture or a text label inside an icon_button layout, with a click
 * listener fired on finger lift. The picture form sizes its image from the bitmap's pixel size
 * through the form's getScale. Only the text form has a label, so setText and setTextColor do
 * nothing on the picture form.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import news.hilizi.R;
import news.hilizi.form.IForm;

public class IconButton extends RelativeLayout {
	TextView tv;
	ImageView iv;
	OnClickListener clickListener;
	Bitmap bmp;

	public IconButton(Context context, int resid, IForm baseform) {
		super(context);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resid);
		iv = new ImageView(context);
		iv.setLayoutParams(new ViewGroup.LayoutParams(baseform.getScale(bmp.getWidth()),
				baseform.getScale(bmp.getHeight())));
		iv.setImageBitmap(bmp);
		ViewGroup rootview = (ViewGroup) View.inflate(context,
				R.layout.icon_button, null);
		rootview.addView(iv);
		this.addView(rootview);
	}

	public IconButton(Context context) {
		super(context);
		tv = new TextView(context);
		ViewGroup rootview = (ViewGroup) View.inflate(context,
				R.layout.icon_button, null);
		rootview.addView(tv);
		this.addView(rootview);
	}

	public void setTextColor(int color) {
		if (tv != null) {
			tv.setTextColor(color);
		}
	}

	public void setText(String txt) {
		if (tv != null) {
			tv.setText(txt);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The stored listener is called here because setOnClickListener never reaches the
		// superclass; returning false keeps the children getting the touch.
		if(ev.getAction()==MotionEvent.ACTION_UP){
			if(clickListener!=null){
				clickListener.onClick(this);
			}
		}
		super.onInterceptTouchEvent(ev);
		return false;
	}
}
