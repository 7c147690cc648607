/*
 * Shows the pictures of one picture article in a grid and hands the tapped picture's index back to
 * the caller. onCreate reads the article id and title from the intent, locks the screen and asks
 * NewsManager for the image list under getNewsTag. setResponse turns each reply into a Message for
 * handler, whose handleMessage builds the row list in showNews and unlocks the screen. The adapter
 * reports changes through notifyDataSetChanged, which also goes through handler. onDestroy stops
 * both thread pools and recycles any row bitmaps.
 */
package news.hilizi.form.top;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.newsdetail.ImgNewsDetail;
import news.hilizi.bean.newsdetail.ImgNewsResp;
import news.hilizi.bean.newsdetail.ImgeNewsImg;
import news.hilizi.form.NewsBase;
import news.hilizi.form.control.AdapterCaller;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ImgGridAdapter;
import news.hilizi.form.control.ImgListRowObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * Grid of the images of one picture news item. Tapping an image returns its index to the caller
 * with RESULT_OK and closes the screen.
 */
public class ImageNewsMoreForm extends NewsBase implements IHttpPrcCaller,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,AdapterCaller {

	ViewGroup vgRoot;
	GridView gridview;

	NewsManager mNewsManager;

	IconButton navLeftBtn;
	ExecutorService httpPool;

	int newsId;
	String newsTitle;

	public static final String ARGS = "args";
	public static final String NEWS_TITLE = "news_title";

	/**
	 * Tags passed with each request and returned with its response; handleMessage switches on them
	 * as msg.what.
	 */
	final int getNewsTag = 10001;
	final int getNewsPicTag = 10002;
	final int refreshListTag=10003;

	ImgGridAdapter mSchedule;
	/**
	 * Rows in grid order; each row's id is its position, so onItemClick can return obj.getId().
	 */
	List<ImgListRowObj> listobj;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registeredForm(this);
		this.setRootView();
		// The lock taken here is released in showNews once the list is shown.
		lockedScreen(this);
		vgRoot = (ViewGroup) View.inflate(this, R.layout.imagenewsmore_form,
				null);
		gridview = (GridView) vgRoot.findViewById(R.id.gridview);
		gridview.setOnItemClickListener(this);
		// Without the extra, newsId is 0 and the request is still made with it.
		newsId = getIntent().getIntExtra(ARGS, 0);
		newsTitle = getIntent().getStringExtra(NEWS_TITLE);
		navLeftBtn = new IconButton(this, R.drawable.button_return, this);
		setNavLeft(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		this.addContentView(vgRoot, false);
		this.setContentViewBackgroundColor(Color.BLACK);

		this.setColumnName(newsTitle);
		mNewsManager = new NewsManager(this);
		initNews();

	}

	private void initNews() {
		mNewsManager.getZJImageNewsResp(this, newsId, getNewsTag);
	}


	private void showNews(String json) {
		ImgNewsResp resp = gson.fromJson(json, ImgNewsResp.class);
		ImgNewsDetail detail = resp.getResp();
		List<ImgeNewsImg> list = detail.getInfo();
		listobj=new ArrayList<ImgListRowObj>();
		int i=0;
		for (ImgeNewsImg img : list) {
			ImgListRowObj obj = new ImgListRowObj();
			// Ids count from 0 in server order, e.g. the third image gets id 2, which is what
			// onItemClick later returns as currentid.
			obj.setId(i++);
			obj.setPicUrl(img.getImgFiles());
			obj.setTitle(img.getNewsInfo());
			listobj.add(obj);
		}
		// The first reply creates the adapter and binds it to the grid; a later reply only
		// notifies the existing adapter.
		if(mSchedule==null){
			mSchedule = new ImgGridAdapter(this, handler, listobj, this);
			gridview.setAdapter(mSchedule);
		}else{
			mSchedule.notifyDataSetChanged();
		}
		this.releaseScreen();
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void onClick(View v) {

	}

	protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case getNewsTag:
                showNews(msg.obj.toString());
                break;
            case refreshListTag:
            	if(mSchedule!=null)
            		mSchedule.notifyDataSetChanged();
            	break;
            }
        }

    };

	/**
	 * Builds a Message from the response's bean and tag and queues it on handler, so showNews and
	 * adapter refreshes run in handleMessage rather than in the caller.
	 */
	public void setResponse(ResponseObj response) {
		Message msg = new Message();
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);
	}

	/**
	 * Created on first call with two threads and kept for the life of the screen; onDestroy shuts
	 * it down.
	 */
	public ExecutorService getHttpPool() {

		if (httpPool == null) {
			httpPool = java.util.concurrent.Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

	protected void initToolbarView() {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImgListRowObj obj=listobj.get(position);
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		// The caller reads the chosen index from the extra currentid.
		bd.putInt("currentid", obj.getId());
		intent.putExtras(bd);
		setResult(RESULT_OK,intent);
		this.finish();  
	}
	@Override
	protected void onDestroy() {
		if (httpPool != null)
			httpPool.shutdownNow();
		// The adapter has a pool of its own, stopped here as well.
		if(mSchedule!=null){
			mSchedule.getHttpPool().shutdownNow();
		}
		 //回收列表中已加载的图片
        if(listobj!=null){
            for(ImgListRowObj obj:listobj){
                if(obj!=null&&obj.getBm()!=null){
                    obj.getBm().recycle();
                }
            }
        }
		super.onDestroy();
	}

	@Override
	public void notifyDataSetChanged() {
		// Queues refreshListTag instead of notifying the adapter directly, so the refresh runs in
		// handleMessage; it is skipped there if no adapter exists yet.
		handler.sendEmptyMessage(refreshListTag);
	}

}
