/*
 * Builds the bottom toolbar for article screens: a wide comment button on the left and a centred
 * group of favourite, divider and share images on the right, sized in tenths of the screen width.
 * onCreate inflates the bar, fills it through initToolbarView and hands it to the base bottom
 * area. One shared click listener routes taps by view id to the commented, favorited and shared
 * hooks, which are empty here so subclasses can override them.
 */
package news.hilizi.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import news.hilizi.R;
import news.hilizi.form.control.DYButton;

/**
 * 新闻类(显示正文内容)底部工具条
 *
 */
public class NewsToolbarBaseForm extends NavAndBottomBaseForm{

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	toolbarView=(ViewGroup) View.inflate(this, R.layout.bottom_toolbar_base, null);	    	    	
    	initToolbarView();
    	
    	addBottomView(toolbarView);
	}
	
	
    protected int getPicHeight()
    {
    	// Decodes the full image only to read its height, which sets the height of the comment
    	// button and of the right group.
    	Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.button_comment);
    	return bmp.getHeight();
    }

    protected int getSharePicHeight()
    {
    	Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.button_share);
    	return bmp.getHeight();
    }
    
    
    protected ViewGroup toolbarView;
    /**
     * 初始化底部工具条
     *
     */
	protected   void  initToolbarView()  
	{
    	// Integer division: a 480 pixel screen gives 48, so the comment button is 288 wide and the
    	// group 192, holding three 48 wide items that total 144 and are centred in it.
    	int picWidth=screenWidth/10;
    	int picHeight=getPicHeight();
    	int sharePicHeight=getSharePicHeight();
    	toolbarView.setBackgroundColor(Color.rgb(196, 196, 196));
    	toolbarView.setPadding(5, 2, 5, 2);
    	   	
    	DYButton commentBtn=new DYButton(this);
    	commentBtn.setImageResource(R.drawable.button_comment);
    	// Each button's id is its drawable id so btnClick can tell them apart in one switch; the
    	// divider gets no id and no listener.
    	commentBtn.setId(R.drawable.button_comment);
    	commentBtn.setLayoutParams(new ViewGroup.LayoutParams(picWidth*6,picHeight));
    	
    	commentBtn.setOnClickListener(btnClick);
    	
    	LinearLayout ll=new LinearLayout(this);
    	ll.setLayoutParams(new ViewGroup.LayoutParams(picWidth*4,picHeight));
    	ll.setOrientation(LinearLayout.HORIZONTAL);
    	ll.setVerticalGravity(Gravity.CENTER);
    	ll.setGravity(Gravity.CENTER);
    	
    	DYButton startBtn=new DYButton(this);
    	startBtn.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    	startBtn.setImageResource(R.drawable.button_start);    	    	
    	startBtn.setScaleType(ImageView.ScaleType.CENTER);
    	startBtn.setLayoutParams(new ViewGroup.LayoutParams(picWidth*1,sharePicHeight));
    	startBtn.setId(R.drawable.button_start);
    	startBtn.setOnClickListener(btnClick);
    	
    	ImageView vline=new ImageView(this);
    	vline.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    	vline.setImageResource(R.drawable.v_line);
    	vline.setScaleType(ImageView.ScaleType.CENTER);    	    	    	
    	vline.setLayoutParams(new ViewGroup.LayoutParams(picWidth,sharePicHeight));
    	

    	DYButton shareBtn=new DYButton(this);
    	shareBtn.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    	shareBtn.setImageResource(R.drawable.button_share);
    	shareBtn.setScaleType(ImageView.ScaleType.CENTER);
    	shareBtn.setLayoutParams(new ViewGroup.LayoutParams(picWidth, sharePicHeight));
    	shareBtn.setId(R.drawable.button_share);
    	shareBtn.setOnClickListener(btnClick);
    	    	    	    
    	toolbarView.addView(commentBtn);
    	ll.addView(startBtn);
    	ll.addView(vline);
    	ll.addView(shareBtn);
    	toolbarView.addView(ll);
	}

	/**
	 * Ids that match no case fall to the default branch and are ignored.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.drawable.button_comment:
			{
				commented();
			}
			break;
			case R.drawable.button_share:
				shared();
				break;
			case R.drawable.button_start:
				favorited();
				break;
			default:
			break;
			}

		}

	};

	/**
	 * 添加评论事件
	 */
	protected void commented(){}
	/**
	 * 收藏事件
	 */
	protected void favorited(){}
	/**
	 * 分享事件
	 */
	protected void shared(){}

}
