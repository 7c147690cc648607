/*
 * Builds a screen frame of a top bar, a content area and a bottom bar from one inflated layout,
 * which subclasses fill through the add methods and then show with setRootView, since onCreate
 * only inflates it. Content can be wrapped in a scrolling or a plain container, and an optional
 * image can sit behind it. A handler owned by the form queues screen locking, unlocking and
 * opening the help screen, the last only once setHelp has stored a positive resource id.
 */
package news.hilizi.form;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import news.hilizi.R;
import news.hilizi.form.top.HelpForm;

public class NavAndBottomBaseForm extends MenuBaseForm {

	View root;

	/*
	 * nav 顶部Layout容器
	 * contentParent 内容父组件，addContentView 在此添加内容
	 * svScrollView 需要滚屏时的 ScrollView，调用 addContentView 并传入 isScroll
	 * bottom 底部Layout容器
	 * waitLayout 屏幕禁用组件
	 */
	ViewGroup nav;
	ViewGroup contentParent;
	ViewGroup content;
	ViewGroup bottom;
	ScrollView svScrollView;
	View waitLayout;
	android.widget.ImageView iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with no parent and not attached; nothing shows until setRootView is called, and
		// every lookup below depends on this view.
		root = View.inflate(this, R.layout.nav_bottom_base, null);

		waitLayout = root.findViewById(R.id.waitLayout);
		waitLayout.setVisibility(View.INVISIBLE);

		nav = (ViewGroup) root.findViewById(R.id.topNav);
		bottom = (ViewGroup) root.findViewById(R.id.bottomNav);
		contentParent = (ViewGroup) root.findViewById(R.id.ViewContentParent);
	}

	/**
	 * 隐藏nav
	 */
	protected void hideNav() {
		nav.setVisibility(View.GONE);
	}

	/**
	 * 显示nav
	 */
	protected void showNav() {
		nav.setVisibility(View.VISIBLE);
	}


	/**
	 * 设置root Layout
	 */
	protected void setRootView() {
		setContentView(root);
	}

	/**
	 * 添加内容组件<br/>
	 * 
	 * @param isScroll
	 *            是否需要滚屏
	 */

	protected void addContentView(android.view.View view,boolean isScroll) {
		// Each call adds another wrapper to contentParent, so repeated calls stack content rather
		// than replace it; svScrollView is reassigned only on scrolling calls and otherwise keeps
		// its earlier value.
		android.view.View tempView=null;
		if(isScroll)			
		{
			tempView=android.view.View.inflate(this, R.layout.nav_bottom_base_content_scroll, null); 
			svScrollView = (ScrollView) tempView.findViewById(R.id.svScrollView);
		}
		else
		{
			tempView=android.view.View.inflate(this, R.layout.nav_bottom_base_content, null); 
		}
		// Both wrapper layouts use the same id for the inner holder, so this one lookup serves
		// either branch.
		content = (ViewGroup) tempView.findViewById(R.id.ScrollViewContent);
		content.addView(view);

		contentParent.addView(tempView);
		
	}
	/**
	 * 设置内容视图背景颜色
	 * @param color
	 * 			eg.Color.RED
	 */
	protected void setContentViewBackgroundColor(int color)
	{
		contentParent.setBackgroundColor(color);
	}
	/**
	 * 添加视图背景
	 * @param resid
	 */
	protected void addContentViewBackgroundResource(int resid)
	{
		// The image is created once, so the first resid wins and later calls only make it visible
		// again; index 0 places it before every other child of contentParent.
		if(iv==null)
		{
			iv=new ImageView(this);
			contentParent.addView(iv, 0);
			iv.setImageResource(resid);		
		}
		iv.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏视图背景图片
	 */
	protected void removeContentViewBackgroundResource()
	{
		if(iv!=null)
			iv.setVisibility(View.INVISIBLE);
	}
	protected android.view.ViewGroup getContentParent()
	{
		return contentParent;
	}

	protected ScrollView getContentScrollView() {
		return svScrollView;
	}

	/**
	 * 添加底部操作
	 * 
	 * @param view
	 */
	
	protected void addBottomView(android.view.View view) {
		bottom.addView(view);
	}

	/**
	 * 添加顶部菜单
	 * 
	 * @param view
	 */
	protected void addNavView(android.view.View view) {
		nav.addView(view);
	}

	private final int lockedScreen = 10003, releaseScreen = 10004,helpShow=10005;
	/**
	 * Bound to the looper of the thread that constructs the form, so lock, release and help
	 * requests posted from elsewhere are handled there, one at a time and in order.
	 */
	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case lockedScreen: {
				waitLayout.setVisibility(View.VISIBLE);
				waitLayout.requestFocus();
			}
				break;
			case releaseScreen: {
				waitLayout.clearFocus();
				waitLayout.setVisibility(View.INVISIBLE);
			}
				break;
			case helpShow:
			{
				// currentResid is read when the message is handled, so a setHelp call made in
				// between changes which help is shown.
				Intent intent=new Intent(getSelf(), HelpForm.class);
				intent.putExtra("args", currentResid);
				startActivity(intent);
				overridePendingTransition(R.anim.fade,R.anim.hold);

			}
			break;
			}

		}

	};
	/**
	 * 锁定屏幕
	 * 
	 * @param activity
	 */
	protected void lockedScreen(Activity activity) {
		
		Message msg = new Message();
		msg.obj=activity;
		msg.what = lockedScreen;
		_handler.sendMessage(msg);
	}

	/**
	 * 解锁屏幕
	 */
	protected void releaseScreen() {
		_handler.sendEmptyMessage(releaseScreen);
	}
	
	int  currentResid=0;
	protected void setHelp(int resid)
	{
		currentResid=resid;
	}
	@Override
	protected void help() {
		// Because currentResid starts at 0, help() does nothing until setHelp is given a positive
		// id; zero and negative ids are ignored.
		if(currentResid>0)
			_handler.sendEmptyMessage(helpShow);
		
	}

	
}
