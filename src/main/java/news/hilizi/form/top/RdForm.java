/*
 * Shows a paged news list grouped into channels. Channel buttons sit in a toolbar and a "load
 * more" footer closes the list. onCreate builds the views and calls initChannel, which locks the
 * screen and asks NewsManager for the channel list. Answers arrive through setResponse, which
 * turns each into a Handler message keyed by its request tag. The channel answer builds the
 * buttons, picks the current channel and requests its news page. The news answer parses items into
 * listNews and binds or refreshes the adapter, then releases the screen lock. Channel clicks
 * restart at page 1, footer clicks fetch the next page, and item clicks open NewsForm with the
 * detail, comment and ad endpoints.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.rd.RdChannel;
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

public class RdForm extends RdBaseForm implements IHttpPrcCaller, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, AdapterCaller{
	ListView listView;
	IconButton navLeftBtn;
	NewsManager mNewsManager;
	RdChannelResp resp;
	List<RdListRowObj> listNews;
	/**
	 * Request tags passed to NewsManager and returned as Message.what; refreshListTag is sent
	 * locally by notifyDataSetChanged.
	 */
	final int getRdChannelTag = 10001, getRdRespTag = 10002, refreshListTag = 10003;
	/**
	 * 0 means no channel chosen yet; toBtnlist then takes the first channel's ID.
	 */
	int currentChannelId = 0;
	/**
	 * Pages are counted from 1; totalPage is replaced by each news response.
	 */
	int currentPage = 1, totalPage = 1;
	RdListAdapter mSchedule;
	ExecutorService httpPool;
	View moreView, progressBar1;
	TextView moreText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentPage = 1;
		setCurrentName("热点");
		super.onCreate(savedInstanceState);
		registeredForm(this);
		setRootView();
		mNewsManager = new NewsManager(this);
		initChannel();
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(getResources(), R.drawable.home,options);
		int _width = screenWidth;
	    int _height = options.outHeight * _width / options.outWidth;
		options.outWidth=_width;
		options.outHeight=_height;
		options.inJustDecodeBounds=false;
		navLeftBtn = new IconButton(this, R.drawable.home, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View viewGroup = View.inflate(this, R.layout.rdnews_list, null);
		listView = (ListView)viewGroup.findViewById(R.id.listViewNews);
		moreView = View.inflate(this, R.layout.morelayout, null);
		progressBar1 = moreView.findViewById(R.id.progressBar1);
		moreText = (TextView)moreView.findViewById(R.id.moreText);
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The page is advanced before the request, so on page 2 of 3 a click requests page
				// 3; on the last page clicks do nothing.
				if (currentPage < totalPage) {
					currentPage++;
					progressBar1.setVisibility(View.VISIBLE);
					moreText.setText("加载中...");
					initRdnews();
				}
			}
		});
		// The footer is added here, before refreshListview sets any adapter.
		listView.addFooterView(moreView);
		listView.setOnItemClickListener(this);
		listView.setOnItemSelectedListener(this);
		addContentView(viewGroup, false);
		setColumnName("半岛热点");
        setHelp(R.drawable.help_rd);
	}

	private void initChannel() {
		// The lock taken here is released at the end of refreshListview once news has loaded.
		lockedScreen(this);
		mNewsManager.getRdChannelResp(this, getRdChannelTag);
	}

	private void initRdnews() {
		mNewsManager.getRdResp(this, currentChannelId, currentPage, getRdRespTag);
	}

	private void refreshListview(String json) {
		// Page 1 starts a fresh list; later pages append to the existing one.
		if (listNews == null || currentPage == 1) {
			listNews = new ArrayList<RdListRowObj>();
		}
		RdResp resp = gson.fromJson(json, RdResp.class);
		RdList list = resp.getResp();
		totalPage = list.getPageToal();
		// The footer is removed only when the page equals the total, so a single-page channel
		// loses it on the first load; a channel with pages left gets it back.
		if (currentPage == totalPage) {
			listView.removeFooterView(moreView);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(moreView);
		}
		for (RdNews news : list.getList()) {
			RdListRowObj rdlistrowObj = new RdListRowObj();
			rdlistrowObj.setTitle(news.getNewsTitle());
			rdlistrowObj.setContent(news.getNewsInfo());
			rdlistrowObj.setPicUrl(news.getL_DefaultPic());
			rdlistrowObj.setId(news.getNewsID());
			listNews.add(rdlistrowObj);
		}
		if (mSchedule != null)
			mSchedule.restartHttpPool();
		// Page 1 gets a new adapter wrapping the new list; later pages keep the adapter, which
		// already holds the same list instance, and only notify it.
		if (mSchedule == null || currentPage == 1) {
			mSchedule = new RdListAdapter(this, handler, listNews, listView, this);
		}
		if (listView != null && mSchedule != null) {
			if (listView.getAdapter() == null || currentPage == 1) {
				listView.setAdapter(mSchedule);
			} else {
				mSchedule.notifyDataSetChanged();
			}
		}
		releaseScreen();
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");
	}

	/**
	 * One button per channel, sized to the focus drawable, with the channel ID as both view ID and
	 * tag; onClick reads that tag back. If a non-zero currentId matches no channel, no button is
	 * highlighted and currentChannelId keeps its value.
	 */
	private void toBtnlist(RdChannelResp resp, int currentId) {
		List<RdChannel> channelList = resp.getResp().getList();
		List<View> lb = new ArrayList<View>(channelList.size());
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.top_toolbar_button_focus);
		for (int i = 0; i < channelList.size(); i++) {
			RdChannel channel = channelList.get(i);
			Button btn = new Button(this);
			btn.setId(channel.getChannelID());
			btn.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(), bmp.getHeight()));
			// highlight the selected channel, or the first one when none is selected yet
			if (channel.getChannelID() == currentId || (currentId == 0 && i == 0)) {
				currentChannelId = channel.getChannelID();
				btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				btn.setTextColor(Color.WHITE);
			}else {
				btn.setBackgroundResource(R.drawable.top_rd_toolbar_button_bg);
			}
			btn.setPadding(0, 0, 0, 0);
			btn.setTextSize(14);
			btn.setTag(channel.getChannelID());
			btn.setText(channel.getChannelName());
			btn.setOnClickListener(this);
			lb.add(btn);
		}
		addToolbarBtns(lb);
	}

	@Override
	public void setResponse(ResponseObj response) {
		Message msg = new Message();
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);
	}
	
	/**
	 * Dispatches on the request tag; beans that are not String are ignored.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getRdChannelTag:
				if (msg.obj instanceof String) {
					resp = gson.fromJson(msg.obj.toString(), RdChannelResp.class);
					// The channel list is built before the news request so currentChannelId is
					// set, for example to the first channel's ID when it was 0.
					toBtnlist(resp, currentChannelId);
					initRdnews();
				}
				break;
			case getRdRespTag:
				if (msg.obj instanceof String) {
					refreshListview(msg.obj.toString());
				}
				break;
			case refreshListTag:
				if (mSchedule != null)
					mSchedule.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Both download pools are stopped before the row bitmaps are recycled and the references
		// cleared.
		if (httpPool != null)
			httpPool.shutdownNow();
		if(mSchedule != null)
			mSchedule.getHttpPool().shutdownNow();
		if (listNews != null) {
			for (RdListRowObj obj : listNews) {
				if (obj != null && obj.getBm() != null) {
					obj.getBm().recycle();
				}
			}
		}
		listView = null;
		listNews = null;
		mSchedule = null;
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		lockedScreen(this);
		// The tag holds the channel ID set in toBtnlist; clearing listNews makes the next response
		// build a new list.
		currentChannelId = Integer.parseInt(v.getTag().toString());
		listNews = null;
		if (resp != null)
			toBtnlist(resp, currentChannelId);
		currentPage = 1;
		initRdnews();
	}

	@Override
	public ExecutorService getHttpPool() {
		if (httpPool == null) {
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer sits at position listNews.size(), so this check rejects it; the footer has
		// its own click listener.
		if (listNews != null && listNews.size() > position) {
			RdListRowObj row =  listNews.get(position);
			int newsid = row.getId();
			Intent intent = new Intent(this, NewsForm.class);
			intent.putExtra("newsUrl", "http://app.newsportal.example/json/RD_NewsDetail.asp");
			intent.putExtra("postUrl", "http://app.newsportal.example/json/RD_NewsCommentOK.asp");
			intent.putExtra("listUrl", "http://app.newsportal.example/json/RD_NewsComment.asp");
			intent.putExtra("guanggaoUrl", "http://app.adserver.example/adjson/bdcb/aPhone_RD.asp");
			intent.putExtra("args", newsid);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	@Override
	protected Context getSelf() {
		return this;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selecting a row, for example with keys, opens it just like a click.
		onItemClick(parent, view, position, id);
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	protected void refresh(Context context) {
		super.refresh(this);
		// Reloading channels also reloads news for the current channel from its first page once
		// the channel response arrives.
		currentPage = 1;
		initChannel();
	}

	@Override
	public void notifyDataSetChanged() {
		// Goes through the handler so the adapter is notified inside handleMessage.
		handler.sendEmptyMessage(refreshListTag);
		
	}

	@Override
	protected void down() {
		// Passes the loaded rows and the detail endpoint to the inherited downNews.
		downNews(listNews, "http://app.newsportal.example/json/RD_NewsDetail.asp");
	}
}
