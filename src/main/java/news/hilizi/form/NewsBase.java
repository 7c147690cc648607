/*
 * Adds a news-style header to the base frame's top bar: a background image stretched to screen
 * width, a left slot, a right slot and a title. The header is inflated and passed to the base
 * addNavView in onCreate, after which the setters replace slot contents or set the title. The
 * decoded bitmap is kept in a field so onDestroy can recycle it.
 */
package news.hilizi.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import news.hilizi.R;

public class NewsBase extends NewsToolbarBaseForm{

	protected ViewGroup linearLayoutNavLeft;//左按钮
	protected ViewGroup linearLayoutNavRight;//右组件
	
	TextView textViewTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View topview = View.inflate(this, R.layout.news_base, null);
		iv_top_toolbar_bg=(ViewGroup) topview.findViewById(R.id.iv_top_toolbar_bg);
		
		// ---------------------新闻顶部工具条背景-----------------------
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into options, without pixels, so its height can
		// be scaled before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),R.drawable.top_toolbar_bg, options);

		int _width = screenWidth;
		int _height = getScale(options.outHeight);
		options.outWidth=_width;
		options.outHeight=_height;
		options.inJustDecodeBounds = false;
		// A bitmap left from an earlier decode is recycled before the field is overwritten.
		if(bmp!=null && !bmp.isRecycled())
		{
			bmp.recycle();
		}
		bmp = BitmapFactory.decodeResource(getResources(),R.drawable.top_toolbar_bg, options);
		
		ImageView iv_bg=new ImageView(this);
		iv_bg.setLayoutParams(new ViewGroup.LayoutParams(_width, _height));
		// FIT_XY stretches the decoded image to exactly screenWidth by the scaled height, whatever
		// its own size.
		iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		
		iv_bg.setImageBitmap(bmp);
		iv_top_toolbar_bg.addView(iv_bg);
		
		linearLayoutNavLeft=(ViewGroup) topview.findViewById(R.id.linearLayoutNavLeft);
		linearLayoutNavRight=(ViewGroup) topview.findViewById(R.id.linearLayoutNavRight);
		textViewTitle=(TextView) topview.findViewById(R.id.textViewTitle);

		super.addNavView(topview);
	}

	/**
	 * 左按钮 <br/>
	 * 
	 * @param view
	 */
	protected void setNavLeft(View view)
	{
		// Clearing first keeps the slot to a single view.
		linearLayoutNavLeft.removeAllViews();
		linearLayoutNavLeft.addView(view);
	}

	/**
	 * 右按钮
	 * 
	 * @param view
	 */
	protected void setNavRight(View view)
	{
		linearLayoutNavRight.removeAllViews();
		linearLayoutNavRight.addView(view);
	}
	/**
	 * Final, so no subclass can change how views reach the top bar.
	 */
	@Override
	protected final void addNavView(android.view.View view) {		
		super.addNavView(view);
	}
	/**
	 * 栏目名
	 * @param columnName  栏目名
	 */
	protected void setColumnName(String columnName)
	{
		textViewTitle.setText(columnName);
	}

	Bitmap bmp;
	ViewGroup iv_top_toolbar_bg;
	@Override
	protected void onDestroy() {

		if(bmp!=null&& !bmp.isRecycled())
		{
			bmp.recycle();
		}
		super.onDestroy();
	}
	
}
