/*
 * Runs a paged keyword search and lists the results; tapping a result opens it in NewsForm with
 * detail and comment URLs chosen by the result's table id. A search starts from the keyboard's
 * send or done action, which resets currentPage to 1. Scrolling to the end of the list while
 * currentPage is below totalPage fetches the next page. Replies return through setResponse as
 * Handler messages, and refreshListview parses the JSON, appends rows or starts a fresh list, and
 * releases the lock taken in searchNews. Empty overrides turn off the toolbar and the options
 * menu.
 */
package news.hilizi.form.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.rd.RdChannelResp;
import news.hilizi.bean.search.SearchList;
import news.hilizi.bean.search.SearchNews;
import news.hilizi.bean.search.SearchResp;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.RdListRowObj;
import news.hilizi.form.control.SearchBar;
import news.hilizi.form.control.SearchListAdapter;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class SearchForm extends RdBaseForm implements TextView.OnEditorActionListener,
		IHttpPrcCaller, AdapterView.OnItemClickListener {

	IconButton navLeftBtn;
	ListView listView;
	NewsManager mNewsManager;
	SearchBar searchBar;
	SearchListAdapter mSchedule;
	List<RdListRowObj> listNews;
	RdChannelResp resp;
	ExecutorService httpPool;
	/**
	 * getRdRespTag goes out with each search request and comes back as msg.what.
	 */
	final int getRdChannelTag = 10001, getRdRespTag = 10002,
			noNewsTag = 10003;
	/**
	 * totalPage is replaced by the page total of every response, and further pages are fetched
	 * only while currentPage is below it.
	 */
	int currentPage=1,totalPage=1;
	String mKeywords;
	
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getRdRespTag:
				removeContentViewBackgroundResource();
				// Only a String bean is parsed as JSON; any other reply only clears the
				// background.
				if (msg.obj instanceof String) {
					refreshListview(msg.obj.toString());
				}
				break;
			case noNewsTag:
				// Shows the blank-result image when the response reports zero pages.
				addContentViewBackgroundResource(R.drawable.search_blank);
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentPage=1;
		super.onCreate(savedInstanceState);

		registeredForm(this);

		setRootView();

		mNewsManager = new NewsManager(this);
		
		navLeftBtn = new IconButton(this, R.drawable.button_return, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});

		View viewGroup=View.inflate(this, R.layout.author_list, null);
		
		searchBar = new SearchBar(this, this);
		ViewGroup searchBarLayout=(ViewGroup)viewGroup.findViewById(R.id.searchbarLayout);
		searchBarLayout.addView(searchBar);
		
		listView=(ListView)viewGroup.findViewById(R.id.listViewNews);
		
		this.setContentViewBackgroundColor(Color.rgb(244, 244, 244));
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// load the next page once the list is scrolled to its end
					if (view.getLastVisiblePosition() == view.getCount() - 1&&currentPage<totalPage) {
						currentPage++;
						searchNews();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnItemClickListener(this);
		this.addContentView(viewGroup, false);
		
		this.setColumnName("搜索");
	}

	protected void searchNews() {
		// The lock is released at the end of refreshListview.
		lockedScreen(this);
		mNewsManager.searchNews(this, getRdRespTag, currentPage, mKeywords);
		
	}

	private void refreshListview(String json) {
		// Page 1 starts a new list, and later pages append to the existing one.
		if (listNews == null||currentPage==1) {
			listNews = new ArrayList<RdListRowObj>();
		}
		SearchResp resp = gson.fromJson(json, SearchResp.class);
		SearchList list=resp.getResp();
		totalPage=list.getPageToal();
		// A total of 0 clears the old rows; any rows in this response are still added below.
		if(totalPage==0)
		{
			handler.sendEmptyMessage(noNewsTag);
			listNews.clear();
		}
		for (SearchNews news : list.getList()) {
			RdListRowObj rdlistrowObj = new RdListRowObj();
			rdlistrowObj.setTitle(news.getNewsTitle());
			rdlistrowObj.setId(news.getNewsID());
			rdlistrowObj.setChannelId(news.getTableID());
			listNews.add(rdlistrowObj);
		}
		
		// Page 1 gets a new adapter over the new list. Later pages reuse the adapter, which
		// already holds the same list instance, so notifyDataSetChanged is enough.
		if (mSchedule == null||currentPage==1) {
			mSchedule = new SearchListAdapter(SearchForm.this, handler, listNews,
					listView);
		}
		if (listView != null && mSchedule != null) {
			if (listView.getAdapter() != null&&currentPage!=1) {
				mSchedule.notifyDataSetChanged();
			} else {
				listView.setAdapter(mSchedule);
			}
		}
		this.releaseScreen();
		
	}

	@Override
	public void setResponse(ResponseObj response) {
		Message msg = new Message();
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);

	}
	
	@Override
	protected void onDestroy() {
		if(httpPool!=null)
		{
			// shutdownNow also interrupts requests that are still in flight.
			httpPool.shutdownNow();
		}
		if(listNews!=null)
		{
			// Recycles any bitmap a row holds before the references are dropped.
			for(RdListRowObj obj:listNews)
			{
				if(obj!=null)
				{
					if(obj.getBm()!=null)
					{
						obj.getBm().recycle();
					}
				}
			}
		}
		listView=null;
		listNews=null;
		mSchedule=null;
		super.onDestroy();
		System.gc();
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
		// Guards against a click position beyond the current rows.
		if (listNews != null && listNews.size() > position) {
			RdListRowObj row = listNews.get(position);
			int newsid = row.getId();
			Intent intent = new Intent(this, NewsForm.class);
			String newsUrl = "", commentUrl = "", commentPostUrl = "";
			// Table ids 1, 2, 5, 8 and 9 each select a set of endpoints; any other id leaves all
			// three URLs as empty strings.
			switch (row.getChannelId()) {
			case 1:
				newsUrl = "http://app.news.example/json/FM_NewsDetail.asp";
				commentUrl = "http://app.news.example/json/FM_NewsComment.asp";
				commentPostUrl = "http://app.news.example/json/FM_NewsCommentOK.asp";
				break;
			case 2:
				newsUrl = "http://app.news.example/json/RD_NewsDetail.asp";
				commentUrl = "http://app.news.example/json/RD_NewsComment.asp";
				commentPostUrl = "http://app.news.example/json/RD_NewsCommentOK.asp";
				break;

			case 5:
				newsUrl = "http://app.news.example/json/SY_NewsDetail.asp";
				commentUrl = "http://app.news.example/json/SY_NewsComment.asp";
				commentPostUrl = "http://app.news.example/json/SY_NewsCommentOK.asp";
				break;
			case 8:
				newsUrl = "http://app.news.example/json/GD_FM_NewsDetail.asp";
				commentUrl = "http://app.news.example/json/GD_FM_NewsComment.asp";
				commentPostUrl = "http://app.news.example/json/GD_FM_NewsCommentOK.asp";
				break;
			case 9:
				newsUrl = "http://app.news.example/json/GD_PT_NewsDetail.asp";
				commentUrl = "http://app.news.example/json/GD_PT_NewsComment.asp";
				commentPostUrl = "http://app.news.example/json/GD_PT_NewsCommentOK.asp";
				break;
			}
			intent.putExtra("newsUrl", newsUrl);
			intent.putExtra("postUrl", commentPostUrl);
			intent.putExtra("listUrl", commentUrl);
			intent.putExtra("args", newsid);
			startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
		}		
	}

	@Override
	protected Context getSelf() {
		return this;
	}

	/**
	 * Left empty so the search screen shows no toolbar buttons.
	 */
	@Override
	public void addToolbarBtns(List<View> btnlist) {

	}

	@Override
	protected List<View> getToolbarItem(String[] menuNameArray) {
		return new ArrayList<View>();
	}

	/**
	 * Returning false keeps the options menu from opening.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE)) {
			// A blank query is ignored, and the current results stay as they are.
			if(v.getText()!=null&&!v.getText().toString().equals(""))
			{
				mKeywords=v.getText().toString();
				currentPage=1;
				searchNews();
			}
		}
		// Returning false lets the editor also do its default handling of the action.
		return false;
	}
}
