/*
 * Test screen for news requests. Button one sends MSG_TOP to the handler, which runs getTop on the
 * pool; that blocking fetch hands its titles back to the text view through handler.post. Button
 * two starts a request tagged MSG_RD_CALLBACK. setResponse turns each reply into a handler message
 * whose what is the tag, and handleMessage routes it by that value, so view updates happen on the
 * handler's thread.
 */
package news.hilizi.test;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.Util;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.fm.FmList;
import news.hilizi.bean.fm.FmNews;
import news.hilizi.bean.fm.FmResp;
import news.hilizi.bean.rd.RdList;
import news.hilizi.bean.rd.RdNews;
import news.hilizi.bean.rd.RdResp;
import news.hilizi.bean.zj.ZjAllList;
import news.hilizi.bean.zj.ZjAllNews;
import news.hilizi.bean.zj.ZjAllResp;
import news.hilizi.form.BottomToolbarBaseForm;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ZjNewsItem;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class TestForm extends BottomToolbarBaseForm implements IHttpPrcCaller,View.OnClickListener{
	TextView tv;
	ImageView ivNewsPic;
	TextView tvNewsTitle;
    ViewGroup layoutNewsPic;
	Button btn1;
	Button btn2;
	/**
	 * setResponse copies a reply's tag into msg.what, so these values serve as both request tags
	 * and handler cases.
	 */
	private final int MSG_TOP = 10001;
	private final int MSG_RD_CALLBACK = 10003;
	private final int zj_tag = 10004;
	private final int zj_pic_tag = 10005;
	NewsManager nm = null;
	ExecutorService httpPool;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		View main = View.inflate(this, R.layout.main, null);
		tv = (TextView) main.findViewById(R.id.tv);
		btn1 = (Button) main.findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		btn2 = (Button) main.findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		addContentView(main, false);
		nm = new NewsManager(this);
		ViewGroup layout = new RelativeLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(this.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		IconButton btn = new IconButton(this,android.R.drawable.ic_media_play,this);
		layout.addView(btn);
		addContentView(layout,true);
	}
	Bitmap bg;
	
	protected void showZjNews(String json){
		ZjAllResp resp = gson.fromJson(json, ZjAllResp.class);
		ZjAllList newslist = resp.getResp();
		// Only the first news item is shown; an empty list makes get(0) throw.
		ZjAllNews news = newslist.getList().get(0);
		ZjNewsItem item = new ZjNewsItem(this, news.getNewsTitle(), news.getL_DefaultPic()); 
		addContentView(item.getView(),false);
	}
	protected void showZjNews(Bitmap bmp){
		// The bitmap is swapped for the one addBgBitmap returns, and FIT_XY then stretches it to
		// the view's bounds.
		bmp = Util.addBgBitmap(this, bmp, "");
		ivNewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
		ivNewsPic.setImageBitmap(bmp);
	}
	/**
	 * Built without a Looper, so it is bound to the thread that constructs the activity, and
	 * handleMessage runs there.
	 */
	protected Handler handler = new Handler(){ 
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_TOP:
				// getTop waits for its reply, so it runs on the pool, not on this handler's thread.
				getHttpPool().execute(new Runnable() {
					public void run() {
						getTop();
					}
				});
				break;
			case MSG_RD_CALLBACK:
				getRdCallback(msg.obj);
				break;
			case zj_tag:
				// A non-String reply for this tag is dropped silently.
				if(msg.obj instanceof String)
					showZjNews(msg.obj.toString());
				break;
			case zj_pic_tag:
				if(msg.obj instanceof Bitmap)
					showZjNews((Bitmap)msg.obj);
				break;
			}
		}
	};
	private void getTop(){
		
		// Any failure, including a parse error, is shown in the text view instead of being thrown.
		// The text goes back to the view through the handler.
		try {
			FmResp fm = nm.getFmRespSyn();
			FmList fl = fm.getResp();
			StringBuffer sb = new StringBuffer();
			for(FmNews news:fl.getList()){
				sb.append(news.getNewsTitle());
				sb.append("\n");
			}
			showText(sb.toString());
		} catch (Exception e) {
			showText(e.toString());
		}
	}
	private void showText(final String text){
		handler.post(new Runnable() {
			public void run() {
				tv.setText(text);
			}
		});
	}
	private void getRd(){
		// MSG_RD_CALLBACK is passed as the tag, the value handleMessage routes to getRdCallback.
		nm.getRdResp(this, 1, 1, MSG_RD_CALLBACK);
	}
	private void getRdCallback(Object obj){
		if(obj instanceof String){
			try {
				RdResp rd = gson.fromJson((String) obj, RdResp.class);
				RdList rdList = rd.getResp();
				StringBuffer sb = new StringBuffer();
				for(RdNews news:rdList.getList()){
					sb.append(news.getNewsTitle());
					sb.append("\n");
				}
				tv.setText(sb.toString());
			} catch (Exception e) {
				tv.setText(e.toString());
			}
		}else{
			// A non-String reply is shown as its own text, just as parse errors in the branch
			// above are.
			tv.setText(obj.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			// The click only queues a message, so it returns before getTop runs on the pool.
			handler.sendEmptyMessage(MSG_TOP);
			break;
		case R.id.button2:
			getRd();
			break;
		}
	}

	@Override
	public void setResponse(ResponseObj obj) {
		// Whatever thread calls this, posting the message moves the reply onto the handler's
		// thread before any view is touched.
		Message msg = new Message();
		msg.obj = obj.getBean();
		msg.what = obj.getTag();
		handler.sendMessage(msg);
	}

	@Override
	public ExecutorService getHttpPool() {
		// Built on first use; later calls get the same two-thread pool.
		if(httpPool == null){
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}
	String getRdTag = "getRd";
}
