/*
 * Shows a paged news list for the "实用" section, one channel at a time, on top of RdBaseForm.
 * NewsManager supplies the channels, which become a row of toolbar buttons, and the list pages for
 * the chosen channel. Each reply comes back through setResponse as a message on the handler, where
 * refreshListview parses it and appends rows. currentChannelId, currentPage and totalPage decide
 * what is requested next: the footer view loads the next page, and a channel button starts again
 * at page 1. Tapping a row opens NewsForm with fixed URLs, and onDestroy shuts the thread pools
 * and recycles row bitmaps.
 */
package news.hilizi.form.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.rd.RdChannelResp;
import news.hilizi.bean.rd.RdList;
import news.hilizi.bean.rd.RdNews;
import news.hilizi.bean.rd.RdResp;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.AdapterCaller;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.RdListAdapter;
import news.hilizi.form.control.RdListRowObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class SyForm extends RdBaseForm implements IHttpPrcCaller, View.OnClickListener, AdapterView.OnItemClickListener, AdapterCaller{


	ExecutorService httpPool;

	final int getRdChannelTag = 10001;
	/**
	 * Passed to getSyResp and returned as msg.what through setResponse, so the handler can tell a
	 * list reply apart.
	 */
	final int getRdRespTag = 10002;
	final int refreshListTag = 10003;
	ListView listView;
	List<RdListRowObj> listNews;
	int currentChannelId = 1;
	RdChannelResp resp;
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case getRdRespTag:
				// Only a String reply is parsed; any other payload is dropped.
				if (msg.obj instanceof String) {
					refreshListview(msg.obj.toString());

				}
				break;
			// Posted by notifyDataSetChanged, so the adapter refresh always runs on the handler's
			// thread.
			case refreshListTag:
				if(mSchedule!=null)
					mSchedule.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};
	NewsManager mNewsManager;
	RdListAdapter mSchedule;
	View moreView;
	View progressBar1;
	TextView moreText;
	int currentPage=1;
	int totalPage = 1;
	IconButton navLeftBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentPage=1;
		setCurrentName("实用");
		
		super.onCreate(savedInstanceState);
		registeredForm(this);

		setRootView();

		mNewsManager = new NewsManager(this);

		// The reply arrives as a handler message, which the main thread handles only after
		// onCreate returns, so listView exists by then.
		initChannel();
		navLeftBtn = new IconButton(this, R.drawable.home, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		View viewGroup = View.inflate(this, R.layout.rdnews_list, null);
		listView = (ListView) viewGroup.findViewById(R.id.listViewNews);
		moreView=View.inflate(this, R.layout.morelayout, null);
		
		progressBar1=moreView.findViewById(R.id.progressBar1);
		moreText=(TextView) moreView.findViewById(R.id.moreText);
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");
		moreView.setOnClickListener(new View.OnClickListener(){
		
			
			@Override
			public void onClick(View v) {
				// Loads nothing on the last page; otherwise it shows the spinner until
				// refreshListview resets it.
				if(currentPage<totalPage){
					currentPage++;
					progressBar1.setVisibility(View.VISIBLE);
					moreText.setText("加载中...");
					initRdnews();
				}
			
			}
		});
		listView.addFooterView(moreView);
		listView.setOnItemClickListener(this);
		addContentView(viewGroup, false);
		setColumnName("半岛实用");
	}

	private void initChannel() {
		lockedScreen(this);
		toBtnlist(mNewsManager.getSyChannel(), currentChannelId);

		initRdnews();

	}

	private void initRdnews() {
		mNewsManager.getSyResp(this, currentChannelId, currentPage,getRdRespTag);
	}

	private void refreshListview(String respStr) {

		// Page 1 starts a fresh list; later pages append to the current one.
		if (listNews == null||currentPage==1) {
			listNews = new ArrayList<RdListRowObj>();
		}
		RdResp rd = gson.fromJson(respStr, RdResp.class);
		RdList rdList = rd.getResp();
		totalPage=rdList.getPageToal();
		// Removes the footer on the last page and adds it back if a later reply has more pages,
		// e.g. totalPage 3 with currentPage 3 removes it.
		if(currentPage==totalPage){
			listView.removeFooterView(moreView);
		}else if(listView.getFooterViewsCount()==0){
			listView.addFooterView(moreView);
		}
		
		for (RdNews rdnews : rdList.getList()) {
			RdListRowObj rdlistrowObj = new RdListRowObj();
			rdlistrowObj.setTitle(rdnews.getNewsTitle());
			rdlistrowObj.setContent(rdnews.getNewsInfo());
			rdlistrowObj.setPicUrl(rdnews.getL_DefaultPic());
			rdlistrowObj.setId(rdnews.getNewsID());
			listNews.add(rdlistrowObj);

		}

		if (mSchedule != null)
			mSchedule.restartHttpPool();
		// A new adapter is built for page 1, so a channel switch drops the old rows; later pages
		// keep the adapter and only notify it.
		if (mSchedule == null||currentPage==1) {
			mSchedule = new RdListAdapter(this, handler, listNews, listView,
					this);
		}

		if (listView != null && mSchedule != null) {
			if (listView.getAdapter() == null||currentPage==1) {
				listView.setAdapter(mSchedule);
			} else {
				mSchedule.notifyDataSetChanged();
			}
		}
		releaseScreen();
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");

	}

	private void toBtnlist(Vector<String[]> vs, int currentId) {
		List<View> lb = new ArrayList<View>(vs.size());
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_toolbar_button_focus);
		// Splits the leftover width into equal gaps, one more than the buttons: width 480, button
		// 100 and 3 channels give (480-300)/4 = 45, and four gaps plus three buttons fill 480. The
		// gap is negative if the buttons are wider than the screen.
		int paddingWidth = (screenWidth - bmp.getWidth() * vs.size())
				/ (vs.size() + 1);
		lb.add(getPadding(paddingWidth));

		for (int i = 0; i < vs.size(); i++) {
			String[] channel = vs.get(i);
			Button btn = new Button(this);

			// Each channel is {id, label}; the id is also stored as the tag that onClick parses.
			int id = Integer.parseInt(channel[0]);
			btn.setId(id);

			btn.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(), bmp.getHeight()));
			// Only the button whose id matches currentId is highlighted; if none matches,
			// currentChannelId keeps its old value.
			if (id == currentId) {
				currentChannelId = id;
				btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				btn.setTextColor(Color.WHITE);
			} else {
				btn.setBackgroundResource(R.drawable.top_sy_toolbar_button);
			}

			btn.setPadding(0, 0, 0, 0);
			btn.setTextSize(14);
			btn.setTag(id);
			btn.setText(channel[1]);

			btn.setOnClickListener(this);
			lb.add(btn);
			lb.add(getPadding(paddingWidth));
		}

		addToolbarBtns(lb);
	}

	private View getPadding(int width) {
		TextView tv = new TextView(this);
		tv.setWidth(width);

		return tv;
	}

	@Override
	public void setResponse(ResponseObj response) {
		Message msg = new Message();
		// The response tag becomes msg.what, which selects the handler case.
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);

	}

	@Override
	protected void refresh(Context context) {
		super.refresh(this);
		currentPage=1;
		initChannel();
	}

	@Override
	public ExecutorService getHttpPool() {
		// Created on first use with two threads and shut down in onDestroy.
		if (httpPool == null)
			httpPool = Executors.newFixedThreadPool(2);
		return httpPool;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
			
				// The footer's position equals listNews.size(), so a tap on it fails this check
				// and opens nothing.
				if (listNews != null && listNews.size() > position) {
					RdListRowObj row = listNews.get(position);
					int newsid = row.getId();
					
					Intent intent=new Intent(this,NewsForm.class);
					intent.putExtra("newsUrl", "http://app.newsapp.example/json/SY_NewsDetail.asp");
					intent.putExtra("postUrl", "http://app.newsapp.example/json/SY_NewsCommentOK.asp");
					intent.putExtra("listUrl", "http://app.newsapp.example/json/SY_NewsComment.asp");
					intent.putExtra("guanggaoUrl", "http://app.adserver.example/adjson/bdcb/aPhone_SY.asp");
					intent.putExtra("args", newsid);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
					
				}
			
		

	}

	@Override
	protected void onDestroy() {

		// Stops both pools before recycling row bitmaps, so downloads are cancelled first; the
		// fields are then nulled.
		if (httpPool != null)
			httpPool.shutdownNow();
		if (mSchedule != null)
			mSchedule.getHttpPool().shutdownNow();
		if (listNews != null) {
			for (RdListRowObj obj : listNews) {
				if (obj != null && obj.getBm() != null) {
					obj.getBm().recycle();

				}
			}
		}
		this.listView = null;
		this.listNews = null;
		mSchedule = null;
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		lockedScreen(this);
		// Channel buttons carry their channel id as the tag; the list is dropped and paging
		// restarts at page 1 before the buttons are rebuilt and the list requested.
		currentChannelId = Integer.parseInt(v.getTag().toString());
		listNews=null;
		currentPage=1;
		initChannel();
		initRdnews();
	}


	@Override
	public void notifyDataSetChanged() {
		handler.sendEmptyMessage(refreshListTag);
		
	}

	@Override
	protected Context getSelf() {
		return this;
	}

	@Override
	protected void down() {
		// Hands the rows shown now and the detail URL to downNews.
		downNews(listNews, "http://app.newsapp.example/json/SY_NewsDetail.asp");
	}
}
