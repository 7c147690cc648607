/*
 * A compound button from the iconandtextbutton layout showing an icon and a label. It keeps the
 * click listener itself instead of passing it to the view, then watches touches in
 * onInterceptTouchEvent. The label turns white on press and back to black on release, which is
 * when the listener fires.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import news.hilizi.R;

public class IconAndTextButton extends RelativeLayout {
	Context context;
	ViewGroup vg;
	ImageView iconImage;
	TextView btnText;
	OnClickListener clickListener;

	public IconAndTextButton(Context context) {
		super(context);
		this.context = context;
		vg = (ViewGroup) View.inflate(this.context, R.layout.iconandtextbutton,
				this);
		iconImage = (ImageView) vg.findViewById(R.id.iconView);

		btnText = (TextView) vg.findViewById(R.id.btnText);
		btnText.setTextColor(Color.BLACK);

	}

	public void setIcon(int resid) {
		iconImage.setImageResource(resid);
	}

	public void setText(String text) {
		btnText.setText(text);
	}

	public void setTextAlign(int gravity){
		btnText.setGravity(gravity);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			btnText.setTextColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			btnText.setTextColor(Color.BLACK);
			if(clickListener!=null){
				clickListener.onClick(this);
			}
			break;
		}
		super.onInterceptTouchEvent(ev);
		// Returning false lets the touch carry on to the children.
		return false;
	}

}
