/*
 * Shows an about page. onCreate adds a return button that closes the screen, then builds a padded
 * linear layout holding one black text view whose email addresses become links. It starts a worker
 * thread that fetches the about text through NewsManager and hands it to a handler made on the
 * main thread, which fills the text view. The toolbar is left empty.
 */
package news.hilizi.form.top;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import news.hilizi.R;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.IconButton;
import news.hilizi.manager.NewsManager;

/**
 * 关于我们
 * 
 */
public class AboutForm extends RdBaseForm   {
	NewsManager mNewsManager;
	public static final String ARGS = "args";
	public static final String NEWS_TITLE = "newsTitle";

	
	ViewGroup contentView;
	IconButton navLeftBtn;// 返回
	IconButton navRightBtn;
 

	// 变量
	int currentNewsid=0;
	final int getNewsTag=10001;
	final int getNewsPicTag=10002;
	final int infoTag=10003;
	final int delTag=10004; 
	// 控件
	RelativeLayout imageViewNewsPic;
	TextView textViewNewsInfo;
	String newsContent="";
	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper; the
	 * worker thread relies on this to update tv.
	 */
	Handler handler=new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
		registeredForm(this);
		setRootView();
		

		// 初始化导航条的返回按钮
		navLeftBtn = new IconButton(this, R.drawable.button_return, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AboutForm.this.finish();
			}
		});

 
		mNewsManager=new NewsManager(this);
contentView=new LinearLayout(this);
contentView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
contentView.setPadding(10, 10, 10, 10);
   tv=new TextView(this);
   tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
   tv.setTextColor(Color.BLACK);
   tv.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
   // 在后台线程加载内容，再回到主线程显示
   Thread th=new Thread(new Runnable(){
	   public void run(){
		   try {
			// Blocking call kept off the main thread; if it throws, the catch only prints the
			// trace and the text view stays blank.
			content=mNewsManager.getAbout();
			handler.post(new Runnable(){

				@Override
				public void run() {
					tv.setText(content);
					
				}});
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	   }});
   th.start();
   contentView.addView(tv);
   this.addContentView(contentView, true);
		this.setColumnName("关于我们");

	}
    TextView tv;
    /**
     * Written by the worker thread before the post and read by the posted runnable.
     */
    String content;
	@Override
	public void addToolbarBtns(List<View> btnlist) {
		
	}

	@Override
	protected List<View> getToolbarItem(String[] menuNameArray) {
		// An empty list gives the toolbar no items.
		return new ArrayList<View>();
	}

}
