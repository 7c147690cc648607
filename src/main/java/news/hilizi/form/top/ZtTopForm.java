/*
 * Shows the paged topic-item list for one channel, with a toolbar of channel buttons. onCreate
 * requests the channel list through NewsManager. Each reply arrives in setResponse, is wrapped in
 * a Message whose what is the request tag, and is handled on the UI thread by handler. A channel
 * reply builds the toolbar and then asks for a list page; a page reply replaces or extends
 * listNews and binds the shared RdListAdapter. The footer view asks for the next page, while
 * channel buttons, the back key and the left nav button reopen ZtForm with currentChannelId and
 * finish.
 */
package news.hilizi.form.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.zt.ZtFmWeekly;
import news.hilizi.bean.zt.ZtFmWeeklyList;
import news.hilizi.bean.zt.ZtFmWeeklyResp;
import news.hilizi.bean.zt.ZtList;
import news.hilizi.bean.zt.ZtNews;
import news.hilizi.bean.zt.ZtResp;
import news.hilizi.bean.zt.ZtTopNews;
import news.hilizi.bean.zt.ZtWeekly;
import news.hilizi.bean.zt.ZtWeeklyResp;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.AdapterCaller;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.RdListAdapter;
import news.hilizi.form.control.RdListRowObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * One instance is the NewsManager response callback, the channel-button click listener and the
 * list-item click listener, so all of them share the paging and channel fields below.
 */
public class ZtTopForm extends RdBaseForm implements IHttpPrcCaller,
		OnClickListener, OnItemClickListener, OnItemSelectedListener,
		AdapterCaller {

	NewsManager mNewsManager;
	ExecutorService httpPool;

	/**
	 * Request tags: each NewsManager call passes one, setResponse copies it into Message.what and
	 * the handler switches on it, so the values must stay distinct; refreshListTag is only posted
	 * locally by notifyDataSetChanged.
	 */
	final int getRdChannelTag = 10001;
	final int getRdRespTag = 10002;
	final int showTopNewsTag = 10003;
	final int refreshListTag = 10004;
	final int showTopListTag = 10005;
	final int getTopListTag = 10006;

	// dispatches http responses (by tag) back onto the UI thread
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getRdChannelTag:
				if (msg.obj instanceof String) {
					// toBtnlist runs before initTopnewsList because it may replace
					// currentChannelId 0 with the first channel's id, which the list request then
					// uses.
					resp = gson.fromJson(msg.obj.toString(), ZtWeeklyResp.class);
					toBtnlist(resp, currentChannelId);
					initTopnewsList();
				}
				break;
			case getRdRespTag:
				if (msg.obj instanceof String) {
					refreshListview(msg.obj.toString());
				}
				break;
			case showTopNewsTag:
				if (msg.obj instanceof byte[]) {
					showTopnews((byte[]) msg.obj);
				}
				break;
			case refreshListTag:
				// mSchedule stays null until the first list page is bound, and again after
				// onDestroy.
				if (mSchedule != null) {
					mSchedule.notifyDataSetChanged();
				}
				break;
			case showTopListTag:
				initTopnewsList();
				break;
			case getTopListTag:
				if (msg.obj instanceof String) {
					showTopnewsList(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	};
	ListView listView;
	ZtWeeklyResp resp;
	ZtList list;
	ZtTopNews topNews;
	ImageView topnewsPic;
	Bitmap bmp;
	TextView topnewsInfo;
	ImageView topnewsMore;
	ViewGroup topPic;
	ViewGroup topNewsInfo;

	List<RdListRowObj> listNews;
	RdListAdapter mSchedule;
	View moreView;
	View progressBar1;
	TextView moreText;

	/**
	 * Channel 0 means none chosen yet. Pages are 1-based, and totalPage is overwritten by every
	 * list response.
	 */
	int currentChannelId = 0;
	int currentPage = 1;
	int totalPage = 1;

	IconButton navLeftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset before the base setup so a new instance always starts from the first page.
		currentPage = 1;
		this.setCurrentName("专题");
		super.onCreate(savedInstanceState);
		this.registeredForm(this);
		this.setRootView();
		this.lockedScreen(this);
		this.mNewsManager = new NewsManager(this);
		// Missing extra gives 0, which makes toBtnlist fall back to the first channel.
		this.currentChannelId = this.getIntent().getIntExtra(
				"current_channel_id", 0);
		// Only starts the request; the list itself is asked for from the handler once the channel
		// reply arrives.
		this.initChannel();
		navLeftBtn = new IconButton(this, R.drawable.button_return, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), ZtForm.class);
				intent.putExtra("current_channel_id", currentChannelId);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
		});
		View child = View.inflate(this, R.layout.ztnews_list, null);
		listView = (ListView) child.findViewById(R.id.listViewNews);
		moreView = View.inflate(this, R.layout.morelayout, null);
		progressBar1 = (View) moreView.findViewById(R.id.progressBar1);
		moreText = (TextView) moreView.findViewById(R.id.moreText);
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");
		moreView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The page counter rises before the request, and showTopnewsList reads it to
				// choose append or replace. Example: with totalPage 3, a click on page 3 does
				// nothing.
				if (currentPage < totalPage) {
					currentPage++;
					progressBar1.setVisibility(View.VISIBLE);
					moreText.setText("加载中...");
					initTopnewsList();
				}
			}
		});
		// The footer is attached here, before any adapter is set, and removed or re-added by
		// showTopnewsList as pages run out.
		listView.addFooterView(moreView);

		listView.setOnItemClickListener(this);
		addContentView(child, false);
		this.setColumnName("半岛专题");
		this.setHelp(R.drawable.help_rd);
	}

	private void initTopnewsList() {
		// The screen lock set here is released in showTopnewsList after the page is bound.
		lockedScreen(this);
		this.mNewsManager.getZtFmWeeklyResp(this, this.currentChannelId,
				currentPage, getTopListTag);
	}

	private void showTopnewsList(String json) {
		ZtFmWeeklyResp resp = gson.fromJson(json, ZtFmWeeklyResp.class);
		ZtFmWeeklyList topList = resp.getResp();
		// Example: with totalPage 3, pages 1 and 2 keep the footer and page 3 removes it.
		this.totalPage = topList.getPageToal();
		// When the last page is reached, the "more" footer is removed so no further page can be
		// requested; a reload with pages left gets it back.
		if (this.currentPage == this.totalPage) {
			listView.removeFooterView(moreView);
		} else if (listView.getFooterViewsCount() == 0) {
			listView.addFooterView(moreView);
		}
		// Page 1, from a channel load or a refresh, starts a new row list. Later pages append to
		// the same list the adapter already holds, so a data-change notice is enough to show them.
		if (listNews == null || currentPage == 1) {
			listNews = new ArrayList<RdListRowObj>();
		}
		for (ZtFmWeekly news : topList.getList()) {
			RdListRowObj rowObj = new RdListRowObj();
			rowObj.setViewType(2);
			rowObj.setTitle(news.getNewsTitle());
			rowObj.setContent(news.getNewsInfo());
			rowObj.setPicUrl(news.getL_DefaultPic());
			rowObj.setId(news.getNewsID());
			listNews.add(rowObj);
		}
		// The adapter is created for page 1, so it holds the fresh row list, and reused for later
		// pages; only its download pool is restarted before the refresh.
		if (this.mSchedule != null) {
			this.mSchedule.restartHttpPool();
		}
		if (mSchedule == null || currentPage == 1) {
			mSchedule = new RdListAdapter(this, handler, listNews, listView,
					this);
		}
		if (listView != null && mSchedule != null) {
			if (listView.getAdapter() == null || currentPage == 1) {
				listView.setAdapter(mSchedule);
			} else {
				mSchedule.notifyDataSetChanged();
			}
		}
		// Ends the lock from initTopnewsList and returns the footer from its loading state to its
		// idle text.
		this.releaseScreen();
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");
	}

	private void initChannel() {
		this.mNewsManager.getZtWeeklyResp(this, this.getRdChannelTag);
	}

	private void initTopnews() {
		if (list != null) {
			if (list.getTop1() != null) {
				topNews = list.getTop1();
				this.mNewsManager.getPic(this, topNews.getDefaultPic(),
						showTopNewsTag);
			}
		}
	}

	private void showTopnews(byte[] data) {
		// read only the bounds first to pick a sample size for the screen width
		Options opts = new Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int width = this.screenWidth;
		// Only the first pass decodes bounds. The image keeps its aspect ratio at screen width, so
		// the width's ratio serves both sides. Example: width 480 and a 960x640 image give
		// inSampleSize 960/480 = 2.
		opts.inSampleSize = opts.outWidth / width;
		opts.inJustDecodeBounds = false;
		// The old top picture is recycled before the new decode, so only one such bitmap is held;
		// the view receives the new one a few lines below.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		data = null;
		// The ImageView is built and added to topPic only once; later calls only swap its bitmap.
		if (this.topnewsPic == null) {
			topnewsPic = new ImageView(this);
			LayoutParams topnewsPicLp = new LayoutParams(width,
					this.getToppicHeight());
			this.topnewsPic.setLayoutParams(topnewsPicLp);
			this.topnewsPic.setScaleType(ScaleType.FIT_XY);
			this.topnewsPic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// topNews is read at click time, so the click opens whichever top item was
					// shown last.
					int newsid = topNews.getNewsID();
					Intent intent = new Intent(ZtTopForm.this, NewsForm.class);
					intent.putExtra("newsUrl",
							"http://app.newsportal.example/json/GD_FM_NewsDetail.asp");
					intent
							.putExtra("postUrl",
									"http://app.newsportal.example/json/GD_FM_NewsCommentOK.asp");
					intent.putExtra("listUrl",
							"http://app.newsportal.example/json/GD_FM_NewsComment.asp");
					intent.putExtra("guanggaoUrl",
							"http://app.adserver.example/adjson/app/aPhone_ZT.asp");
					intent.putExtra("args", newsid);
					startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			});
			this.topPic.addView(topnewsPic);
		}
		this.topnewsPic.setImageBitmap(bmp);
		// Removes newlines, ASCII spaces and full-width U+3000 spaces from the summary before
		// showing it.
		this.topnewsInfo.setText(topNews.getNewsInfo().replaceAll("\n", "")
				.replaceAll(" ", "").replaceAll("\u3000", ""));
	}

	/**
	 * Same bind pattern as showTopnewsList, but from a ZtResp. It also starts the top-picture
	 * download through initTopnews, and it only ever removes the footer, never re-adds it.
	 */
	private void refreshListview(String json) {
		if (listNews == null || currentPage == 1) {
			listNews = new ArrayList<RdListRowObj>();
		}
		ZtResp resp = gson.fromJson(json, ZtResp.class);
		list = resp.getResp();
		this.initTopnews();
		this.totalPage = list.getPageToal();
		if (this.currentPage == this.totalPage) {
			listView.removeFooterView(moreView);
		}
		for (ZtNews news : list.getList()) {
			RdListRowObj rowObj = new RdListRowObj();
			rowObj.setViewType(2);
			rowObj.setTitle(news.getNewsTitle());
			rowObj.setContent(news.getNewsInfo());
			rowObj.setPicUrl(news.getL_DefaultPic());
			rowObj.setId(news.getNewsID());
			listNews.add(rowObj);
		}
		if (this.mSchedule != null) {
			this.mSchedule.restartHttpPool();
		}
		if (mSchedule == null || currentPage == 1) {
			mSchedule = new RdListAdapter(this, handler, listNews, listView,
					this);
		}
		if (listView != null && mSchedule != null) {
			if (listView.getAdapter() == null || currentPage == 1) {
				listView.setAdapter(mSchedule);
			} else {
				mSchedule.notifyDataSetChanged();
			}
		}
		this.releaseScreen();
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");
	}

	private void toBtnlist(ZtWeeklyResp resp, int currentId) {
		// Builds one button per channel, each sized to the focused background bitmap. The button
		// tag carries the channel id that onClick parses back.
		List<ZtWeekly> channelList = resp.getResp().getList();
		List<View> lb = new ArrayList<View>(channelList.size());
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_toolbar_button_focus);
		for (int i = 0; i < channelList.size(); i++) {
			ZtWeekly channel = channelList.get(i);
			Button button = new Button(this);
			button.setId(channel.getWeeklyID());
			button.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(),
					bmp.getHeight()));
			// Example: currentId 0 highlights index 0 and adopts its id. currentId 7 highlights
			// the channel whose id is 7; if no id matches, no button is highlighted and
			// currentChannelId keeps 7.
			if (channel.getWeeklyID() == currentId || (currentId == 0 && i == 0)) {
				currentChannelId = channel.getWeeklyID();
				button.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				button.setTextColor(Color.WHITE);
			} else {
				button
						.setBackgroundResource(R.drawable.top_rd_toolbar_button_bg);
			}

			button.setPadding(0, 0, 0, 0);
			button.setTextSize(14);
			button.setTag(channel.getWeeklyID());
			button.setText(channel.getWeeklyName());
			button.setOnClickListener(this);
			lb.add(button);
		}
		addToolbarBtns(lb);

	}

	/**
	 * Called by the network layer, which may run off the UI thread, so it only packs the bean and
	 * tag into a Message and leaves all view work to handler.
	 */
	public void setResponse(ResponseObj response) {
		Message msg = new Message();
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Both download pools are stopped before the row and top bitmaps they may fill are
		// recycled.
		if (httpPool != null) {
			httpPool.shutdownNow();
		}
		if (this.mSchedule != null) {
			this.mSchedule.getHttpPool().shutdownNow();
		}
		if (listNews != null) {
			for (RdListRowObj obj : listNews) {
				if (obj != null && obj.getBm() != null) {
					obj.getBm().recycle();
				}
			}
		}
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		listView = null;
		listNews = null;
		mSchedule = null;
		super.onDestroy();
		System.gc();
	}

	public void onClick(View v) {
		// Switching channel reopens ZtForm with the chosen id instead of reloading the list in
		// this form.
		currentChannelId = Integer.parseInt(v.getTag().toString());
		Intent intent = new Intent(this.getSelf(), ZtForm.class);
		intent.putExtra("current_channel_id", currentChannelId);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}

	public ExecutorService getHttpPool() {
		// Created lazily with two threads on first use, and shut down in onDestroy.
		if (httpPool == null) {
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bound check skips the footer, whose position equals listNews.size() because the list
		// has no header; the footer handles its own clicks.
		if (listNews != null && listNews.size() > position) {
			RdListRowObj row = listNews.get(position);
			int newsid = row.getId();
			Intent intent = new Intent(this, NewsForm.class);
			intent.putExtra("newsUrl",
					"http://app.newsportal.example/json/GD_FM_NewsDetail.asp");
			intent.putExtra("postUrl",
					"http://app.newsportal.example/json/GD_FM_NewsCommentOK.asp");
			intent.putExtra("listUrl",
					"http://app.newsportal.example/json/GD_FM_NewsComment.asp");
			intent.putExtra("args", newsid);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	protected Context getSelf() {
		return this;
	}

	protected void refresh(Context context) {
		super.refresh(this);
		// Reloading channels also reloads the list from its first page through the
		// getRdChannelTag response.
		currentPage = 1;
		this.initChannel();
	}

	public void notifyDataSetChanged() {
		// Posts to handler instead of touching the adapter directly, so it can be called from a
		// download thread.
		this.handler.sendEmptyMessage(this.refreshListTag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens ZtForm with the current channel, and the key event is still passed to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this.getSelf(), ZtForm.class);
			intent.putExtra("current_channel_id", currentChannelId);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void down() {
		// Hands the currently loaded rows, with the news-detail endpoint, to the base form's
		// downNews.
		downNews(listNews, "http://app.newsportal.example/json/GD_FM_NewsDetail.asp");
	}
}
