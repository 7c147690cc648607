/*
 * Builds a framed panel from the alert_form layout. The panel's inner content area takes the
 * caller's views, and its close icon finishes the given activity. Calls to addView(View) and
 * removeAllViews() go to that inner area rather than to the panel itself, so callers fill the area
 * as if it were the panel.
 */
package news.hilizi.form.control;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import news.hilizi.R;

public class AlertView extends RelativeLayout implements View.OnClickListener{
	Context context;
	Activity activity;
	View rootview;
	ViewGroup contentLayout;
	ImageView imageViewClose;
	public AlertView(Context context,Activity activity){
		super(context);
		this.context=context;
		this.activity=activity;
		rootview=View.inflate(this.context, R.layout.alert_form, this);
		contentLayout=(ViewGroup) rootview.findViewById(R.id.contentLayout);
		imageViewClose=(ImageView) rootview.findViewById(R.id.imageViewClose);
		imageViewClose.setOnClickListener(this);
	}
	public void removeAllViews(){
		contentLayout.removeAllViews();
	}
	public void addView(View view){
		contentLayout.addView(view);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// Returning false leaves every touch to the children, including the close icon.
		return false;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
