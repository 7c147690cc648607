/*
 * Shows a topic screen: a toolbar of weekly channels, a header with the current page's top item,
 * and a pageable list of that channel's items. Network requests go through NewsManager with a tag,
 * and setResponse posts each result to the handler, which dispatches on that tag. The channel list
 * is loaded first, which resolves currentChannelId and then requests page currentPage of that
 * channel. Each news page builds rows, updates totalPage and the footer, and fetches the header
 * picture. A toolbar click, refresh or creation restarts at page 1, and the footer appends the
 * next page.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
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

public class ZtForm extends RdBaseForm implements IHttpPrcCaller,View.OnClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,AdapterCaller {
    /**
     * Intent extra key carrying the channel id; read in onCreate and passed on to ZtTopForm.
     */
    public static final String CURRENT_CHANNEL_ID="current_channel_id"; 
    IconButton navLeftBtn;
	NewsManager mNewsManager;
	RdListAdapter mSchedule;
	View topView;
	ImageView topnewsPic;
	ImageView topnewsMore;
	ViewGroup topPic;
	ViewGroup topNewsInfo;
	TextView topnewsInfo;
	ListView listView;
	View moreView;
	TextView moreText;
	View progressBar1;
	ZtWeeklyResp resp;
	List<RdListRowObj> listNews;
	ZtList list;
	ZtTopNews topNews;
	/**
	 * Each request hands one of these tags to NewsManager, and the same value returns as msg.what
	 * through setResponse; the handler acts on getRdChannelTag, getRdRespTag, showTopNewsTag and
	 * refreshListTag.
	 */
	final int getRdChannelTag=10001;
	final int getRdRespTag=10002;
	final int showTopNewsTag=10003;
	final int refreshListTag=10004;
	final int showTopListTag=10005;
	final int getTopListTag=10006;

	/**
	 * A channel id of 0 means none was chosen, and toBtnlist then selects the first channel; pages
	 * are counted from 1.
	 */
	int currentChannelId=0;
	int currentPage=1;
	int totalPage=1;
	
	/**
	 * Created lazily with two threads in getHttpPool and shut down in onDestroy.
	 */
	ExecutorService httpPool;
	/**
	 * Bitmap shown in the header; the previous one is recycled before a new decode and again in
	 * onDestroy.
	 */
	Bitmap bmp;

	/**
	 * setResponse may run on another thread, so results are applied here, on the looper of the
	 * thread that created this form.
	 */
	protected Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case getRdChannelTag:{
				if(msg.obj instanceof String){
					// The parsed channel list is kept in resp so that onClick can rebuild the
					// buttons. The news request is only sent after toBtnlist has set
					// currentChannelId.
					resp=gson.fromJson(msg.obj.toString(), ZtWeeklyResp.class);
					toBtnlist(resp,currentChannelId);
					initRdnews() ;
				}
				break;
			}
			case getRdRespTag:{
				if(msg.obj instanceof String){
					refreshListview(msg.obj.toString());
				}
				break;
			}
			case showTopNewsTag:{
				if(msg.obj instanceof byte[]){
					showTopnews((byte[])msg.obj) ;
				}
				break;
			}

			case refreshListTag:{
				if(mSchedule!=null)
					mSchedule.notifyDataSetChanged();
				break;
			}		
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentPage=1;
		this.setCurrentName("专题");
		super.onCreate(savedInstanceState);
		registeredForm(this);
		this.setRootView();
		mNewsManager=new NewsManager(this);
		// A missing extra gives 0, so the first channel is shown.
		currentChannelId=this.getIntent().getIntExtra(CURRENT_CHANNEL_ID, 0);
		initChannel();
        navLeftBtn =new IconButton(this, R.drawable.home,this);
        this.setNavLeftButton(navLeftBtn);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        View listLayout=View.inflate(this, R.layout.ztnews_list, null);
        listView=(ListView)listLayout.findViewById(R.id.listViewNews);

		topView = View.inflate(this, R.layout.ztnews_item_top, null);
		
		topPic=(ViewGroup)topView.findViewById(R.id.topPic);
		topNewsInfo=(ViewGroup)topView.findViewById(R.id.topNewsInfo);
		topnewsInfo=(TextView)topView.findViewById(R.id.topnewsInfo);
		topnewsMore= (ImageView)topView.findViewById(R.id.topnewsMore);
		topnewsMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens ZtTopForm for the same channel and closes this form.
				currentPage=1;
				handler.sendEmptyMessage(showTopListTag);
				Intent intent=new Intent(getSelf(),ZtTopForm.class);
				intent.putExtra(ZtForm.CURRENT_CHANNEL_ID, currentChannelId);
				startActivity(intent);
				overridePendingTransition(R.anim.fade,R.anim.hold);
				ZtForm.this.finish();
			}
		});
		// The header takes list position 0, so every row position is shifted by one.
		listView.addHeaderView(topView);

		moreView=View.inflate(this, R.layout.morelayout, null);
		progressBar1=moreView.findViewById(R.id.progressBar1);
		moreText=(TextView)moreView.findViewById(R.id.moreText);
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");		
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the last page the click does nothing. For example, on page 2 of 3 it requests
				// page 3, and refreshListview later resets the spinner and text.
				if(currentPage<totalPage){
					currentPage++;
					progressBar1.setVisibility(View.VISIBLE);
					moreText.setText("加载中...");
					initRdnews();}
			}
		});
		listView.addFooterView(moreView);
		listView.setOnItemClickListener(this);	
		addContentView(listLayout, false);
		setColumnName("半岛专题");
		setHelp(R.drawable.help_rd);
	}

	private void initChannel() {
		// Paired with releaseScreen in refreshListview once the first news page arrives.
		this.lockedScreen(this);
		mNewsManager.getZtWeeklyResp(this,getRdChannelTag);
	}
	private void initRdnews() {
		mNewsManager.getZtResp(this,currentChannelId,currentPage,getRdRespTag);	
	}
	private void initTopnews() {
		// With no top item the header keeps its previous picture and text.
		if(list!=null&&list.getTop1()!=null){
			topNews=list.getTop1();
			mNewsManager.getPic(this, topNews.getDefaultPic(),showTopNewsTag);
		}
	}

	private void showTopnews(byte[] bts) {
		BitmapFactory.Options options=new BitmapFactory.Options();	
		// This first pass only reads the image size into outWidth and does not allocate pixels.
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		int width=screenWidth;
		// The picture keeps its aspect ratio at screen width, so the width's ratio serves both
		// sides. For a 1440x960 image on a 720-wide screen, inSampleSize is 1440/720 = 2.
		options.inSampleSize = options.outWidth/width;
		// An image narrower than the screen gives 0 by integer division, which BitmapFactory
		// treats as 1.
		options.inJustDecodeBounds=false;
		if(bmp!=null&&!bmp.isRecycled()){bmp.recycle();}
		bmp=BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		bts=null;
		// The ImageView is created on the first picture and reused afterwards. Its listener reads
		// topNews when clicked, so it always opens the current top item.
		if(topnewsPic==null){
			topnewsPic = new ImageView(this);
			topnewsPic.setLayoutParams(new ViewGroup.LayoutParams(width, getToppicHeight()));  
			topnewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
			topnewsPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int newsid=topNews.getNewsID();
					Intent intent=new Intent(ZtForm.this,NewsForm.class);
					intent.putExtra("newsUrl", "http://app.news-portal.example/json/GD_FM_NewsDetail.asp");
					intent.putExtra("postUrl", "http://app.news-portal.example/json/GD_FM_NewsCommentOK.asp");
					intent.putExtra("listUrl","http://app.news-portal.example/json/GD_FM_NewsComment.asp");
					intent.putExtra("guanggaoUrl","http://app.ad-server.example/adjson/bdcb/aPhone_ZT.asp");
					intent.putExtra("args", newsid);
					startActivity(intent);
					overridePendingTransition(R.anim.fade,R.anim.hold);
					
				}
			});
			topPic.addView(topnewsPic); 
		}
		topnewsPic.setImageBitmap(bmp);
		// Removes newlines, ASCII spaces and full-width spaces from the summary before display.
		topnewsInfo.setText(topNews.getNewsInfo().replaceAll("\n", "").replaceAll(" ", "").replaceAll("　","")); 
		
	}

	private void refreshListview(String json){
		// A new row list is started on page 1 or after a channel switch, because onClick sets
		// listNews to null; later pages append to the existing list.
		if(listNews==null||currentPage==1){
			listNews=new ArrayList<RdListRowObj>();
		}
		ZtResp resp=gson.fromJson(json,ZtResp.class);
		list=resp.getResp();
		initTopnews();
		totalPage=list.getPageToal();
		// On the last page the "load more" footer is removed so no further page can be requested;
		// a channel with pages left gets it back.
		if(currentPage==totalPage){
			listView.removeFooterView(moreView);
		}else if(listView.getFooterViewsCount()==0){
			listView.addFooterView(moreView);
		}
		
		
		for(ZtNews news:list.getList()){
			RdListRowObj rdlistrowObj = new RdListRowObj();
			rdlistrowObj.setViewType(2);
			rdlistrowObj.setTitle(news.getNewsTitle());
			rdlistrowObj.setContent(news.getNewsInfo());
			rdlistrowObj.setPicUrl(news.getL_DefaultPic());
			rdlistrowObj.setId(news.getNewsID());
			listNews.add(rdlistrowObj);
		}
		// The existing adapter's image pool is restarted before the adapter is reused or replaced.
		if(mSchedule!=null){
			mSchedule.restartHttpPool();
		}
		// On page 1 a new adapter bound to the fresh listNews is set on the list. On page 2 or
		// later the same adapter is kept and notified, so the appended rows show up below the old
		// ones.
		if(mSchedule==null||currentPage==1){
			mSchedule = new RdListAdapter(this,handler,listNews,listView,this);
		}
		if(listView!=null&&mSchedule!=null){
			if(listView.getAdapter()!=null&&currentPage!=1){
				mSchedule.notifyDataSetChanged();
			}else{
				listView.setAdapter(mSchedule);
			}
		}
		// Releases the lock taken by initChannel or onClick.
		this.releaseScreen();
		progressBar1.setVisibility(View.INVISIBLE);
		moreText.setText("点击加载更多...");	
	
	}
	
	
	/**
	 * Builds one button per channel, sized to the focus drawable's pixels, with the weekly id as
	 * both id and tag for onClick. currentChannelId is set to the focused channel. If currentId is
	 * nonzero and matches no channel, no button is focused and currentChannelId stays unchanged.
	 */
	private void toBtnlist(ZtWeeklyResp resp,int currentId) {
		List<ZtWeekly> channelList=resp.getResp().getList();
		List<View> toolbarBtns=new ArrayList<View>(channelList.size());
		Bitmap bmp = (BitmapFactory.decodeResource(getResources(), R.drawable.top_toolbar_button_focus));
		for(int i=0;i<channelList.size();i++){
			ZtWeekly channel=channelList.get(i);
			Button btn=new Button(this);
			btn.setId(channel.getWeeklyID());
			btn.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(),bmp.getHeight()));
			// with no channel chosen, the first one is focused
			if(channel.getWeeklyID()==currentId||(currentId==0&&i==0)){
				currentChannelId=channel.getWeeklyID();
				btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				btn.setTextColor(Color.WHITE);
			}else{
				btn.setBackgroundResource(R.drawable.top_rd_toolbar_button_bg);
			}
			btn.setPadding(0,0,0,0);
			btn.setTextSize(14);
			btn.setTag(channel.getWeeklyID());
			btn.setText(channel.getWeeklyName());
			btn.setOnClickListener(this);
			toolbarBtns.add(btn);		
		}
		addToolbarBtns(toolbarBtns);
	
	}
	
	
	@Override
	public void setResponse(ResponseObj response) {
		// The response bean becomes msg.obj and its tag becomes msg.what, so the handler's
		// instanceof checks decide whether it is used.
		Message msg=new Message();
		msg.obj=response.getBean();
		msg.what=response.getTag();
		handler.sendMessage(msg);
	}
	@Override
	protected void onDestroy() {
		// Stops both download pools and recycles every row bitmap and the header bitmap before the
		// references are dropped.
		if(httpPool!=null){
			httpPool.shutdownNow();
		}
		if(mSchedule!=null){
			mSchedule.getHttpPool().shutdownNow();
		}
		if(listNews!=null){
			for(RdListRowObj obj:listNews){
				if(obj!=null&&obj.getBm()!=null){
					obj.getBm().recycle();
				}
			}
		}
		if(bmp!=null&&!bmp.isRecycled()){bmp.recycle();}
		listView=null;
		listNews=null;
		mSchedule=null;
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		this.lockedScreen(this);
		// The tag set in toBtnlist is the channel id. The buttons are rebuilt so the highlight
		// moves, and the new channel restarts at page 1.
		currentChannelId=Integer.parseInt(v.getTag().toString());
		listNews=null;
		if(resp!=null)
			toBtnlist(resp, currentChannelId);
		currentPage=1;
		initRdnews();
 
	}
	@Override
	public ExecutorService getHttpPool() {
		if(httpPool==null){
			httpPool=Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int listPosition, long id) {
		// the list has a header view at position 0
		int position=listPosition-1;
		// Clicks on the header, the footer or a position beyond the loaded rows are ignored.
		if(listNews!=null&&position>=0&&listNews.size()>position){
			RdListRowObj row=listNews.get(position);		
			int newsid=row.getId();
			Intent intent=new Intent(this,NewsForm.class);
			intent.putExtra("newsUrl", "http://app.news-portal.example/json/GD_PT_NewsDetail.asp");
			intent.putExtra("postUrl", "http://app.news-portal.example/json/GD_PT_NewsCommentOK.asp");
			intent.putExtra("listUrl","http://app.news-portal.example/json/GD_PT_NewsComment.asp");
			intent.putExtra("guanggaoUrl","http://app.ad-server.example/adjson/bdcb/aPhone_ZT.asp");
			intent.putExtra("args", newsid);
			startActivity(intent);
			overridePendingTransition(R.anim.fade,R.anim.hold);
		}
		
	}
	@Override
	protected Context getSelf() {
		return this;
	}
	public View getTopview(){return topView;}
	@Override
	protected void refresh(Context context) {
		// Reloads the channel list, which requests page 1 again.
		super.refresh(this);
		// Refresh reloads from the channel list, which in turn reloads from the first page.
		currentPage=1;
		initChannel();
	}
	@Override
	public void notifyDataSetChanged() {
		// Posted to the handler so the adapter is refreshed on the handler's thread, not on the
		// caller's thread.
		handler.sendEmptyMessage(this.refreshListTag);
	}
	

	@Override
	protected void down() {
		// Passes the loaded rows and the list rows' detail URL to downNews.
		downNews(listNews, "http://app.news-portal.example/json/GD_PT_NewsDetail.asp");
	}
}
