/*
 * A touchable row whose text turns white while pressed and black on release, raising its click
 * from the touch events it intercepts instead of from the view's own click handling.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import news.hilizi.R;

public class TextButton extends RelativeLayout{
	TextView btnText;
	OnClickListener clickListener;
	ViewGroup vg;
	Context context;
	public TextButton(Context context) {
		super(context);
		this.context = context;
            vg = (ViewGroup) View.inflate(this.context, R.layout.textbutton, this);
            btnText = (TextView) vg.findViewById(R.id.btnText);
            btnText.setTextColor(Color.BLACK);
	}
	
	public void setText(String text){
		btnText.setText(text);
	}
	
	public void setTextAlign(int gravity){
		btnText.setGravity(gravity);
	}
	
	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		// The listener is only stored and not passed to super, so the base click path never fires
		// it.
		this.clickListener = clickListener;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			btnText.setTextColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			btnText.setTextColor(Color.BLACK);
			if(clickListener != null){
				clickListener.onClick(TextButton.this);
			}
			break;
		}
		super.onInterceptTouchEvent(ev);
		// Returning false lets events keep flowing to the child views while this method still sees
		// them.
		return false;
	}
}
