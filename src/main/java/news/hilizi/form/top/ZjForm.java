/*
 * Shows news in a two-column grid under a toolbar of channel buttons. Channel 3 lists image news,
 * channel 4 lists video news, and any other channel lists the mixed feed. Requests go through
 * NewsManager with a tag per type, replies come back through setResponse, and the handler drops
 * replies for a channel already left, parses the JSON into ZjListRowObj rows and feeds
 * ZjGridAdapter. Scrolling to the last cell loads the next page, the screen is locked while a
 * channel loads, and tapping an image or video row opens its detail screen.
 */
package news.hilizi.form.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.rd.RdChannelResp;
import news.hilizi.bean.zj.ZjAllList;
import news.hilizi.bean.zj.ZjAllNews;
import news.hilizi.bean.zj.ZjAllResp;
import news.hilizi.bean.zj.ZjImageList;
import news.hilizi.bean.zj.ZjImageNews;
import news.hilizi.bean.zj.ZjImageResp;
import news.hilizi.bean.zj.ZjVodList;
import news.hilizi.bean.zj.ZjVodNews;
import news.hilizi.bean.zj.ZjVodResp;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.AdapterCaller;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ZjGridAdapter;
import news.hilizi.form.control.ZjListRowObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;
import news.hilizi.service.DownImgNews;

public class ZjForm extends RdBaseForm implements IHttpPrcCaller,
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, AdapterCaller {
	NewsManager mNewsManager;

	/**
	 * Created on the UI thread, so work posted by setResponse and notifyDataSetChanged runs on
	 * that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case getRdRespTag:
			case getImageRespTag:
			case getVodRespTag:
				// A reply for a channel left before it came is not drawn; it only unlocks.
				if (msg.what != (currentChannelId == 3 ? getImageRespTag
						: currentChannelId == 4 ? getVodRespTag : getRdRespTag))
					releaseScreen();
				else if (msg.obj instanceof String)
					refreshListview(msg.obj.toString());
				break;
			// Posted by notifyDataSetChanged, the adapter callback, so the grid refreshes on the
			// handler's thread.
			case refreshListTag:
				if (mSchedule != null) {
					mSchedule.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected Context getSelf() {
		return this;
	}

	@Override
	public void notifyDataSetChanged() {
		handler.sendEmptyMessage(refreshListTag);
	}

	IconButton navLeftBtn;
	GridView listView;
	ExecutorService httpPool;
	RdChannelResp resp;
	/**
	 * Request tags: each channel type has its own tag so a reply can be matched to the channel
	 * shown. The base value itself is never sent by this class.
	 */
	final int getRdChannelTag = 10001;
	final int getRdRespTag = getRdChannelTag + 1;
	final int getImageRespTag = getRdChannelTag + 2;
	final int getVodRespTag = getRdChannelTag + 3;
	final int refreshListTag = getRdChannelTag + 4;
	List<ZjListRowObj> listNews;
	/**
	 * 3 selects image news, 4 video news, and any other value the mixed feed; toBtnlist may change
	 * it.
	 */
	int currentChannelId = 0;
	/**
	 * currentPage is the last page requested; totalPage comes from each reply's page count and
	 * limits loading on scroll.
	 */
	int currentPage = 1;
	int totalPage = 1;
	ZjGridAdapter mSchedule;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentPage = 1;
		this.setCurrentName("直击");
		super.onCreate(savedInstanceState);
		this.registeredForm(this);
		setRootView();
		navLeftBtn = new IconButton(this, R.drawable.home, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZjForm.this.finish();
			}
		});
		View viewGroup = View.inflate(this,
				R.layout.zjnews_list, null);
		listView = (GridView) viewGroup.findViewById(R.id.gridViewNews);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Loads the next page when scrolling stops with the last cell visible and more
					// pages remain; refreshListview appends the new rows.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (currentPage < totalPage) {
							currentPage++;
							initRdnews();
						}
					}
					break;
				}
			}

		});
		listView.setOnItemSelectedListener(this);
		listView.setOnItemClickListener(this);
		this.addContentView(viewGroup, false);
		setColumnName("半岛直击");
		mNewsManager = new NewsManager(this);
		initChannel();
	}

	/**
	 * Rebuilds the toolbar for currentChannelId, frees the old rows' bitmaps, stops the old
	 * adapter's pool and detaches it, then requests currentPage. The screen stays locked until the
	 * reply is handled.
	 */
	private void initChannel() {
		lockedScreen(this);
		toBtnlist(mNewsManager.getZjChannel(), currentChannelId);
		if (listNews != null) {
			for (ZjListRowObj obj : listNews) {
				if (obj != null && obj.getBm() != null) {
					obj.getBm().recycle();
				}
			}
			listNews.clear();
		}
		listNews = null;
		if (mSchedule != null) {
			mSchedule.shutHttpPool();
		}
		mSchedule = null;
		listView.setAdapter(null);
		initRdnews();
	}

	private void initRdnews() {
		if (currentChannelId == 3) {
			mNewsManager.getZJImageResp(this, currentPage, getImageRespTag);
		} else if (currentChannelId == 4) {
			mNewsManager.getZJVodResp(this, currentPage, getVodRespTag);
		} else {
			mNewsManager
					.getZJNewsAllList(this, currentPage, getRdRespTag);
		}
	}

	private void refreshListview(String json) {
		// Page 1 or a cleared list starts a new list; later pages append to the existing one.
		if (listNews == null || currentPage == 1) {
			listNews = new ArrayList<ZjListRowObj>();
		}
		// Image and video rows use the channel id as their table id, while mixed rows keep each
		// item's own table id, which onItemClick uses to choose the detail screen.
		if (currentChannelId == 3) {
			ZjImageResp resp = gson.fromJson(json, ZjImageResp.class);
			ZjImageList list = resp.getResp();
			totalPage = list.getPageToal();
			for (ZjImageNews news : list.getList()) {
				ZjListRowObj zjlistrowObj = new ZjListRowObj();
				zjlistrowObj.setTableId(currentChannelId);
				zjlistrowObj.setId(news.getNewsID());
				zjlistrowObj.setTitle(news.getNewsTitle());
				zjlistrowObj.setPicUrl(news.getL_DefaultPic());
				listNews.add(zjlistrowObj);
			}
		} else if (currentChannelId == 4) {
			ZjVodResp resp = gson.fromJson(json, ZjVodResp.class);
			ZjVodList list = resp.getResp();
			totalPage = list.getPageToal();
			for (ZjVodNews news : list.getList()) {
				ZjListRowObj zjlistrowObj = new ZjListRowObj();
				zjlistrowObj.setTableId(currentChannelId);
				zjlistrowObj.setId(news.getNewsID());
				zjlistrowObj.setTitle(news.getNewsTitle());
				zjlistrowObj.setPicUrl(news.getL_DefaultPic());
				listNews.add(zjlistrowObj);
			}
		} else {
			ZjAllResp resp = gson.fromJson(json, ZjAllResp.class);
			ZjAllList list = resp.getResp();
			totalPage = list.getPageToal();
			for (ZjAllNews news : list.getList()) {
				ZjListRowObj zjlistrowObj = new ZjListRowObj();
				zjlistrowObj.setTableId(news.getTableID());
				zjlistrowObj.setId(news.getNewsID());
				zjlistrowObj.setTitle(news.getNewsTitle());
				zjlistrowObj.setPicUrl(news.getL_DefaultPic());
				listNews.add(zjlistrowObj);
			}
		}
		// The adapter is made once per channel with cells half the screen wide; later pages only
		// notify it.
		if (mSchedule == null) {
			mSchedule = new ZjGridAdapter(ZjForm.this, handler, listNews,
					screenWidth / 2, this);
		}
		if (listView != null && mSchedule != null) {
			if (listView.getAdapter() == null) {
				listView.setAdapter(mSchedule);
			} else {
				mSchedule.notifyDataSetChanged();
			}
		}
		releaseScreen();
	}

	/**
	 * Lays out one button per channel with equal spacers. A 480 screen, a 120-wide background and
	 * three channels give (480 - 360) / 5 = 24 pixels per spacer, with one spacer before the first
	 * button and one after each button. Each entry is an id and a label, and a non-numeric id
	 * makes parseInt throw.
	 */
	private void toBtnlist(Vector<String[]> vs, int currentId) {
		List<View> lb = new ArrayList<View>(vs.size());
		// Decoded only to measure the button background.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.zj_nav_bar_button_bg);
		int paddingWidth = (screenWidth - bmp.getWidth() * vs.size())
				/ (vs.size() + 2);
		lb.add(getPadding(paddingWidth));
		for(int i = 0;i<vs.size();i++) {
			String[] channel = vs.get(i);
			Button btn = new Button(this);
			int id = Integer.parseInt(channel[0]);
			btn.setId(id);
			btn.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 3,
					getScale(bmp.getHeight())));
			btn.setTextColor(Color.WHITE);
			// The button whose id matches currentId is highlighted and sets currentChannelId; if
			// no id matches, the value stays as it was.
			if (id == currentId) {
				currentChannelId = id;
				btn.setBackgroundResource(R.drawable.zj_nav_bar_button_bg);
			} else {
				btn.setBackgroundResource(0);
			}
			btn.setPadding(0, 0, 0, 0);
			btn.setTextSize(14);
			btn.setTag(id);
			btn.setText(channel[1]);
			btn.setOnClickListener(ZjForm.this);
			lb.add(btn);
			lb.add(getPadding(paddingWidth));
		}
		addToolbarBtns(lb);
		setToolbarBackground(R.drawable.zj_cloumn_bar_bg);
	}

	private View getPadding(int width) {
		TextView tv = new TextView(this);
		tv.setWidth(width);
		return tv;
	}

	@Override
	public void setResponse(ResponseObj response) {
		android.os.Message msg = new android.os.Message();
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);
	}

	@Override
	protected void onPause() {
		if (httpPool != null) {
			httpPool.shutdownNow();
			httpPool = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (httpPool != null) {
			httpPool.shutdownNow();
		}
		if (mSchedule != null) {
			mSchedule.shutHttpPool();
		}
		if (listNews != null) {
			for (ZjListRowObj obj : listNews) {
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

	public void onClick(View v) {
		lockedScreen(this);
		// The tag holds the channel id set in toBtnlist; the new channel starts at page 1 with no
		// rows.
		currentChannelId = Integer.parseInt(v.getTag().toString());
		listNews = null;
		currentPage = 1;
		initChannel();
	}

	@Override
	public ExecutorService getHttpPool() {
		if (httpPool == null) {
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only table ids 3 and 4 open a detail screen, after the position is checked against
		// listNews.
		if (listNews != null && listNews.size() > position) {
			ZjListRowObj row = listNews.get(position);
			int newsid = 0;
			if (row.getTableId() == 3) {
				newsid = row.getId();
				Intent intent = new Intent(this, ImageNewsForm.class);
				intent.putExtra("newsTitle", row.getTitle());
				intent.putExtra("args", newsid);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);

			} else if (row.getTableId() == 4) {
				newsid = row.getId();
				Intent intent = new Intent(this, VodNewsForm.class);
				intent.putExtra("newsTitle", row.getTitle());
				intent.putExtra("args", newsid);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selecting a cell, for example with keys, opens it the same way as a click.
		onItemClick(parent, view, position, id);
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void refresh(Context context) {
		// currentPage is kept, so only that page is requested and shown in a fresh list.
		super.refresh(this);
		initChannel();
	}

	@Override
	protected void down() {
		if (listNews != null) {
			for (ZjListRowObj row : listNews) {
				if (row.getTableId() == 3) {
					// run() is called directly, so image news are fetched one after another on the
					// calling thread before super.down().
					new DownImgNews(this, row.getId()).run();
				}
			}
		}
		super.down();
	}
}
