/*
 * Builds a column-list header on top of the bottom-toolbar frame: a stretched background image, a
 * left slot, a title, and a horizontally scrolling strip of toolbar buttons flanked by left and
 * right arrow buttons. onCreate inflates and wires the header, sizes both arrows from one image
 * and registers the form as the strip's touch listener. addToolbarBtns fills the strip, and both
 * it and onTouch set arrow visibility from the scroll offset, but only when the running form is an
 * RdForm, ZtForm or ZtTopForm. downNews handles each listed row before calling the base down step.
 */
package news.hilizi.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import news.hilizi.R;
import news.hilizi.form.control.RdListRowObj;
import news.hilizi.form.top.RdForm;
import news.hilizi.form.top.ZtForm;
import news.hilizi.form.top.ZtTopForm;
import news.hilizi.service.DownNews;

public class RdBaseForm extends BottomToolbarBaseForm implements View.OnTouchListener{

	protected ViewGroup linearLayoutNavLeft;//左按钮

	protected HorizontalScrollView horizontalScrollView;
	
	protected ViewGroup layoutButtonLeft;
	protected ViewGroup layoutButtonRight;
	
	TextView textViewTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View topview = View.inflate(this, R.layout.rd_base, null);
		iv_top_toolbar_bg=(ViewGroup) topview.findViewById(R.id.iv_top_toolbar_bg);
		
		// ---------------------新闻顶部工具条背景-----------------------
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Size-only decode; the height is scaled before the full decode that follows.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),R.drawable.top_toolbar_bg, options);

		int _width = screenWidth;
		int _height = getScale(options.outHeight);
		options.outWidth=_width;
		options.outHeight=_height;
		options.inJustDecodeBounds = false;
		if(bmp!=null && !bmp.isRecycled())
		{
			bmp.recycle();
		}
		bmp = BitmapFactory.decodeResource(getResources(),R.drawable.top_toolbar_bg, options);
		
		ImageView iv_bg=new ImageView(this);
		iv_bg.setLayoutParams(new ViewGroup.LayoutParams(_width, _height));
		iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		
		iv_bg.setImageBitmap(bmp);
		iv_top_toolbar_bg.addView(iv_bg);
		//-----------------------------------------------------------------
		
		linearLayoutNavLeft=(ViewGroup) topview.findViewById(R.id.linearLayoutNavLeft);
		horizontalScrollView=(HorizontalScrollView) topview.findViewById(R.id.horizontalScrollView1);
		textViewTitle=(TextView) topview.findViewById(R.id.textViewTitle);
		layoutButtonLeft=(ViewGroup) topview.findViewById(R.id.layoutButtonLeft);
		layoutButtonRight=(ViewGroup) topview.findViewById(R.id.layoutButtonRight);

		buttonLeft=new Button(this);
		buttonRight=new Button(this);
		
		Bitmap leftbmp=BitmapFactory.decodeResource(this.getResources(), R.drawable.top_toolbar_left);
		// Both arrows take the scaled size of the left image; the bitmap is used only for its
		// size, so it is recycled at once.
		buttonLeft.setLayoutParams(new ViewGroup.LayoutParams(getScale(leftbmp.getWidth()),getScale(leftbmp.getHeight())));
		buttonRight.setLayoutParams(new ViewGroup.LayoutParams(getScale(leftbmp.getWidth()),getScale(leftbmp.getHeight())));
		leftbmp.recycle();
		
		buttonLeft.setBackgroundResource(R.drawable.top_toolbar_left);
		buttonRight.setBackgroundResource(R.drawable.top_toolbar_right);
		
		// The form listens to touches on the strip so the arrows are refreshed as it is dragged.
		horizontalScrollView.setOnTouchListener(this);
		
		super.addNavView(topview);
	}
	/**
	 * 栏目名
	 * @param columnName  栏目名
	 */
	protected void setColumnName(String columnName)
	{
		textViewTitle.setText(columnName);
	}
	/**
	 * 左按钮 <br/>
	 * @param view
	 */
	protected void setNavLeftButton(View view)
	{
		linearLayoutNavLeft.removeAllViews();
		linearLayoutNavLeft.addView(view);
	}
	@Override
	protected final void addNavView(android.view.View view) {		
		super.addNavView(view);
	}

	public void addToolbarBtns(List<View> btnlist)
	{
		// Old buttons are cleared, so each call replaces the whole strip; the offset read next is
		// taken after this clearing.
		horizontalScrollView.removeAllViews();
		
		int x = horizontalScrollView.getScrollX();
		LinearLayout ll=new LinearLayout(this);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		for(View ibtn:btnlist)
		{
			ll.addView(ibtn);
		}
		ll.setPadding(0, 2, 0, 2);

		horizontalScrollView.addView(ll);	
		if(getSelf() instanceof RdForm||getSelf() instanceof ZtForm||getSelf() instanceof ZtTopForm)
		{
			// The last child is the row just added, and its right edge is used as the content
			// width; if there is no child the width stays 0.
			final View view = horizontalScrollView.getChildAt(horizontalScrollView.getChildCount() - 1);
			int width=0;
			if(view!=null)
				width=view.getRight();
			Log.i("VOD_PLAY", String.valueOf(x) + ":" + width);
			// Trace: offset 0, content right 800 and strip width 480 give 0 < 320, so the right
			// arrow is set INVISIBLE; an offset of 320 or more makes it VISIBLE.
			if(x<width - horizontalScrollView.getWidth())
			{
				// Removing before adding keeps each arrow container to one child and avoids adding
				// a button that already has this parent.
				layoutButtonRight.removeAllViews();
				layoutButtonRight.addView(buttonRight);				
				layoutButtonRight.setVisibility(View.INVISIBLE);		
			}
			else
			{
				layoutButtonRight.removeAllViews();
				layoutButtonRight.addView(buttonRight);		
				layoutButtonRight.setVisibility(View.VISIBLE);
			}
		
			
			
			// The left arrow is hidden only at offset 0 and shown for any other offset.
			if(x == 0)
			{
				layoutButtonLeft.removeAllViews();
				layoutButtonLeft.addView(buttonLeft);		
				layoutButtonLeft.setVisibility(View.INVISIBLE);
			}
			else
			{
				layoutButtonLeft.removeAllViews();
				layoutButtonLeft.addView(buttonLeft);		
				layoutButtonLeft.setVisibility(View.VISIBLE);
			}
			
			horizontalScrollView.invalidate();
		}
		
	}
	/**
	 * 设置左右滚动条背景
	 * @param resid
	 */
	protected void setToolbarBackground(int resid)
	{
		horizontalScrollView.setBackgroundResource(resid);
	}
	
	Bitmap bmp;
	ViewGroup iv_top_toolbar_bg;
	@Override
	protected void onDestroy() {
		if(bmp!=null && !bmp.isRecycled())
		{
			bmp.recycle();
		}
		super.onDestroy();
	}

	Button buttonLeft;
	Button buttonRight;

	/**
	 * 离线下载: fetches the loaded rows' articles, with their pictures, into the caches.
	 */
	protected void downNews(List<RdListRowObj> rows, String newsUrl) {
		if (rows != null) {
			for (RdListRowObj row : rows) {
				// run() is called directly, so rows are handled one after another within this call
				// before super.down(); a null list skips straight to super.down().
				new DownNews(this, row.getId(), newsUrl).run();
			}
		}
		super.down();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(getSelf() instanceof RdForm||getSelf() instanceof ZtForm||getSelf() instanceof ZtTopForm)
		{
			final View view = horizontalScrollView.getChildAt(horizontalScrollView.getChildCount() - 1);
			int x=horizontalScrollView.getScrollX();
			int width=0;
			if(view!=null)
				width=view.getRight();
			Log.i("VOD_PLAY", String.valueOf(x) + ":" + width);
			// Here the right arrow is hidden only when the offset equals content right minus strip
			// width exactly: with 800 and 480, only offset 320 hides it.
			if(x == width - horizontalScrollView.getWidth())
			{
				layoutButtonRight.removeAllViews();
				layoutButtonRight.addView(buttonRight);		
				layoutButtonRight.setVisibility(View.INVISIBLE);
			}
			else
			{
				layoutButtonRight.removeAllViews();
				layoutButtonRight.addView(buttonRight);		
				layoutButtonRight.setVisibility(View.VISIBLE);
			}
			
			if(x == 0)
			{
				layoutButtonLeft.removeAllViews();
				layoutButtonLeft.addView(buttonLeft);			
				layoutButtonLeft.setVisibility(View.INVISIBLE);
			}
			else
			{
				layoutButtonLeft.removeAllViews();
				layoutButtonLeft.addView(buttonLeft);		
				layoutButtonLeft.setVisibility(View.VISIBLE);
			}
		}
		
		// Returning false leaves the event unconsumed, so the strip still scrolls.
		return false;
	}
}
