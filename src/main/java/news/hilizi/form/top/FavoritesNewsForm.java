/*
 * Lists the user's saved news and video favorites under a three-channel toolbar and lets the user
 * open or delete them. initChannel builds the toolbar, reads the favorites for currentChannelId
 * from TblFavoritesManager and posts them to the handler. The handler turns each stored JSON value
 * into an RdListRowObj and installs a fresh FavoritesListAdapter. The picture channel is not
 * listed here, because its button opens FavoritesPicForm instead. A long press posts a delete
 * request through the same handler, which asks for confirmation before removing the row from both
 * the database and the list.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import news.hilizi.R;
import news.hilizi.bean.newsdetail.NewsDetail;
import news.hilizi.bean.newsdetail.NewsResp;
import news.hilizi.bean.newsdetail.VodNewsDetail;
import news.hilizi.bean.newsdetail.VodNewsResp;
import news.hilizi.bean.rd.RdChannelResp;
import news.hilizi.db.TblFavorites;
import news.hilizi.db.TblFavoritesManager;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.FavoritesListAdapter;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.RdListRowObj;

public class FavoritesNewsForm extends RdBaseForm implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	final int getRdChannelTag = 10001;
	final int getRdRespTag = 10002;
	final int delTag = 10003;
	/**
	 * Rows of the current adapter in list-position order; item clicks and deletions index into it
	 * by position, and refreshListview replaces it on every load.
	 */
	List<RdListRowObj> listNews;

	ListView listView;
	FavoritesListAdapter mSchedule;

	/**
	 * Chooses which stored favorites are loaded and how their JSON is parsed (1 news, 3 video);
	 * the screen opens on news.
	 */
	int currentChannelId = 1;
	/**
	 * Position of the row waiting for delete confirmation, read only when the dialog's confirm
	 * button is pressed.
	 */
	int _currentId = 0;

	RdChannelResp resp;
	TblFavoritesManager tblManager;
	IconButton navLeftBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCurrentName("实用");
		super.onCreate(savedInstanceState);

		registeredForm(this);

		setRootView();
		// The lock lasts until refreshListview calls releaseScreen at the end of the first load.
		lockedScreen(this);

		// 给前面按钮加上事件
		initChannel();

		navLeftBtn = new IconButton(this, R.drawable.home, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// listView is assigned after initChannel has queued its load, which is fine because that
		// load only runs once onCreate has returned.
		View viewGroup = View.inflate(this, R.layout.rdnews_list, null);
		listView = (ListView) viewGroup.findViewById(R.id.listViewNews);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		addContentView(viewGroup, false);
		setColumnName("我的收藏");
	}

	private void initChannel() {
		Vector<String[]> vs = new Vector<String[]>();

		String[] s01 = { String.valueOf(1), "新闻" };
		String[] s02 = { String.valueOf(2), "图片" };
		String[] s03 = { String.valueOf(3), "视频" };
		vs.add(s01);
		vs.add(s02);
		vs.add(s03);
		// toBtnlist draws the buttons with the current channel highlighted, then initRdnews loads
		// that channel's favorites.
		toBtnlist(vs, currentChannelId);
		initRdnews();
	}

	private void initRdnews() {
		tblManager = new TblFavoritesManager(this);
		List<TblFavorites> list = tblManager.getFavorites(currentChannelId);

		Message msg = new Message();
		msg.what = getRdRespTag;
		msg.obj = list;
		// The rows are queued on the handler instead of shown directly, so refreshListview runs
		// after onCreate has created listView.
		handler.sendMessage(msg);

	}

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getRdRespTag:
				if (msg.obj instanceof List<?>) {
					refreshListview((List<TblFavorites>) msg.obj);
				}
				break;
			case delTag:// 删除条目
				// The position arrives as a String from onItemLongClick; keeping it in a field
				// lets the confirm listener read it later.
				_currentId = Integer.parseInt(msg.obj.toString());
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FavoritesNewsForm.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("确认删除该条收藏记录？")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// The same index removes the database entry by serial and
										// the in-memory row, so table and list stay in step;
										// notifyDataSetChanged redraws without reloading.
										RdListRowObj row = listNews
												.get(_currentId);
										if (row != null) {
											tblManager.delFavorites(row
													.getSerial());
											listNews.remove(_currentId);
											mSchedule.notifyDataSetChanged();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}
		};
	};

	private void refreshListview(List<TblFavorites> list) {
		// Rebuilt from scratch on each load; a favorite on a channel other than 1 or 3 yields no
		// row.
		listNews = new ArrayList<RdListRowObj>();
		String json = "";
		for (TblFavorites favorites : list) {
			json = favorites.getFavoritesValue();
			RdListRowObj rdlistrowObj = new RdListRowObj();
			rdlistrowObj.setSerial(favorites.getSerial());
			if (currentChannelId == 1) {
				NewsResp newsResp = gson.fromJson(json, NewsResp.class);
				NewsDetail news = newsResp.getResp();
				rdlistrowObj.setTitle(news.getNewsTitle());
				// Full-width spaces and the literal two-character text "/n" are removed from the
				// preview text.
				rdlistrowObj.setContent(news.getNewsInfo().replaceAll("　", "")
						.replaceAll("/n", ""));
				rdlistrowObj.setPicUrl(news.getD_DefaultPic());
				rdlistrowObj.setId(news.getNewsID());
				// Only news rows carry these URLs, and onItemClick hands them to NewsForm.
				rdlistrowObj.setNewsUrl(favorites.getNewsUrl());
				rdlistrowObj.setCommentUrl(favorites.getCommentUrl());
				rdlistrowObj.setCommentOkUrl(favorites.getCommentOkUrl());
				listNews.add(rdlistrowObj);
			} else if (currentChannelId == 3) {
				VodNewsResp vodNewsResp = gson.fromJson(json,
						VodNewsResp.class);
				VodNewsDetail vodNews = vodNewsResp.getResp();
				rdlistrowObj.setTitle(vodNews.getNewsTitle());
				rdlistrowObj.setContent(vodNews.getVideoInfo().replaceAll("　",
						"").replaceAll("/n", ""));
				rdlistrowObj.setPicUrl(vodNews.getDefaultPic());
				rdlistrowObj.setId(vodNews.getNewsID());
				listNews.add(rdlistrowObj);
			}
		}
		// 重新设定适配器
		if (mSchedule != null) {
			mSchedule.restartHttpPool();
		}
		mSchedule = new FavoritesListAdapter(this, handler, listNews, listView);
		if (listView != null && mSchedule != null) {
			listView.setAdapter(mSchedule);
		}

		// Ends the lock taken in onCreate or in onClick.
		releaseScreen();
	}

	private void toBtnlist(Vector<String[]> vs, int currentId) {
		List<View> lb = new ArrayList<View>(vs.size());
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.top_toolbar_button_focus);

		// Spacers share the width the buttons leave over, e.g. a 480-wide screen with 120-wide
		// buttons and three channels gives (480 - 360) / 5 = 24 per spacer; one spacer precedes
		// each button and one follows the last.
		int paddingWidth = (screenWidth - bmp.getWidth() * vs.size())
				/ (vs.size() + 2);
		lb.add(getPadding(paddingWidth));
		for (int i = 0; i < vs.size(); i++) {
			String[] channel = vs.get(i);
			int id = 0;
			Button btn = new Button(this);

			id = Integer.parseInt(channel[0]);
			// Button id and tag both hold the channel id: onClick reads the id to spot the picture
			// channel and the tag to switch channel.
			btn.setId(id);
			btn.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(), bmp
					.getHeight()));

			if (id == currentId) {
				// 选中状态
				currentChannelId = id;
				btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				btn.setTextColor(android.graphics.Color.WHITE);
			} else {
				btn.setBackgroundResource(R.drawable.top_sy_toolbar_button);
			}
			btn.setPadding(0, 0, 0, 0);
			btn.setTextSize(14f);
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
	protected void onDestroy() {
		if (mSchedule != null) {
			// Stops the adapter's downloads, then recycles each row's bitmap before the references
			// are dropped.
			mSchedule.getHttpPool().shutdownNow();
		}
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
		// Id 2 is the picture channel, which has its own screen; any other button reloads this
		// list for its channel.
		if (v.getId() != 2) {
			lockedScreen(this);
			currentChannelId = Integer.parseInt(v.getTag().toString());
			// listNews stays null until the handler refreshes, so item clicks in between fail the
			// check in onItemClick and do nothing.
			listNews = null;
			// initChannel redraws the toolbar with the new highlight and reloads; refreshListview
			// releases the lock.
			initChannel();
		} else {
			Intent intent = new Intent(this, FavoritesPicForm.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}

	@Override
	protected Context getSelf() {
		return this;
	}

	@Override
	protected List<View> getToolbarItem(final String[] menuNameArray) {
		// No extra toolbar items are returned here, since toBtnlist supplies the channel buttons.
		List<View> results = new ArrayList<View>();
		return results;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listNews != null && listNews.size() > position) {
			RdListRowObj row = listNews.get(position);
			if (currentChannelId == 1) {
				int newsid = row.getId();
				Intent intent = new Intent(this, NewsForm.class);
				// The news screen gets the page URL, the comment list and post URLs, and the news
				// id.
				intent.putExtra("newsUrl", row.getNewsUrl());
				intent.putExtra("postUrl", row.getCommentOkUrl());
				intent.putExtra("listUrl", row.getCommentUrl());
				intent.putExtra("args", newsid);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			} else if (currentChannelId == 3) {
				int newsid = row.getId();
				Intent intent = new Intent(this, VodNewsForm.class);
				// The video screen gets only its title and id.
				intent.putExtra("newsTitle", row.getTitle());
				intent.putExtra("args", newsid);
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Message msg = new Message();
		// The position travels as a string and is parsed back in the handler.
		msg.obj = String.valueOf(position);
		msg.what = delTag;
		handler.sendMessage(msg);
		// Consumed, so the press does not also open the row behind the dialog.
		return true;
	}

}
