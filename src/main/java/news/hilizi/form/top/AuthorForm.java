/*
 * Shows a list of reporters' entries from the server, with a toolbar of channel buttons, a search
 * bar that filters rows by title, and an email chooser addressed to the tapped row's reporter.
 * onCreate locks the screen, builds the toolbar from mNewsManager's channel list and requests the
 * author reply. setResponse forwards each tagged reply to handler, which parses it into listNews,
 * binds RdListAdapter and unlocks the screen. The adapter asks for redraws through
 * notifyDataSetChanged, which also goes through handler. Tapping another channel opens that
 * channel's form and finishes this one.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import news.hilizi.bean.hd.AuthorList;
import news.hilizi.bean.hd.AuthorNews;
import news.hilizi.bean.hd.AuthorResp;
import news.hilizi.bean.rd.RdChannelResp;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.AdapterCaller;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.RdListAdapter;
import news.hilizi.form.control.RdListRowObj;
import news.hilizi.form.control.SearchBar;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class AuthorForm extends RdBaseForm implements TextWatcher,IHttpPrcCaller,OnClickListener,OnItemClickListener,AdapterCaller {
	ExecutorService httpPool;
	RdListAdapter mSchedule;
	NewsManager mNewsManager;
	IconButton navLeftBtn;
	RdChannelResp resp;
	SearchBar searchBar;
	ListView listView;
	final int getRdChannelTag=10001;
	/**
	 * Passed to getAuthorResp; setResponse copies it into msg.what so handler routes the reply to
	 * refreshListview.
	 */
	final int getRdRespTag=10002;
	/**
	 * Posted by notifyDataSetChanged so the adapter redraw runs on the handler's thread.
	 */
	final int refreshListTag=10003;
	List<RdListRowObj> listNews;
	/**
	 * Id of this screen's channel: toBtnlist highlights the button with this id, and onClick stays
	 * here for 3.
	 */
	int currentChannelId=3;
	protected Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getRdRespTag:
				// Only a String bean is parsed; any other bean is dropped.
				if (msg.obj instanceof String){
					refreshListview(msg.obj.toString());
				}
				break;
			case refreshListTag:
				if (mSchedule!=null)
					mSchedule.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCurrentName("互动");
		super.onCreate(savedInstanceState);
		registeredForm(this);
		setRootView();
		mNewsManager=new NewsManager(AuthorForm.this);
		// The reply always arrives as a queued handler message, so it is handled after onCreate
		// returns and listView has been found.
		initChannel();
		
		navLeftBtn=new IconButton(this, R.drawable.home, this);
		setNavLeftButton(navLeftBtn);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AuthorForm.this.finish();
			}
		});
		View viewGroup=View.inflate(this, R.layout.author_list,null);
		searchBar=new SearchBar(this,this);
		ViewGroup rl=(ViewGroup)viewGroup.findViewById(R.id.searchbarLayout);
		rl.addView(searchBar);
		listView=(ListView)viewGroup.findViewById(R.id.listViewNews);
		listView.setOnItemClickListener(this);
		addContentView(viewGroup,false);
		
		setColumnName("半岛互动");
		
		searchBar.setHint("搜索记者");
		searchBar.clearFocus();
		
	}
	private void initChannel(){
		lockedScreen(this);
		toBtnlist(mNewsManager.getHdChannel(),currentChannelId);
		initRdnews();
	}
	private void initRdnews(){
		mNewsManager.getAuthorResp(AuthorForm.this,getRdRespTag);
	}
	/**
	 * Appends one row per author and numbers the ids from 1, so three authors get ids 1, 2 and 3.
	 * The adapter is built once around listNews itself, so later calls only add rows and ask it to
	 * redraw.
	 */
	private void refreshListview(String json){
		if (listNews==null)
			listNews=new ArrayList<RdListRowObj>();
		
		AuthorResp resp= gson.fromJson(json, AuthorResp.class);
		AuthorList list=resp.getResp();
		int i=0;
		for(AuthorNews news:list.getList()){

			RdListRowObj rdlistrowObj =new RdListRowObj();
			rdlistrowObj.setTitle(news.getNewsTitle());
			rdlistrowObj.setContent(news.getReporterInfo());
			rdlistrowObj.setPicUrl(news.getDefaultPic());
			rdlistrowObj.setId(++i);
			rdlistrowObj.setEmail(news.getReporterEmail());
			listNews.add(rdlistrowObj);
		}	
		
		if (mSchedule!=null)
			mSchedule.restartHttpPool();
		if (mSchedule==null){
			mSchedule=new RdListAdapter(AuthorForm.this,this.handler,listNews,listView,this);
		}
		if (listView!=null && mSchedule!=null){
			if (listView.getAdapter()==null )
				listView.setAdapter(mSchedule);
			else
				mSchedule.notifyDataSetChanged();
		}
		// Pairs with the lockedScreen call in initChannel.
		releaseScreen();
	}
	private void toBtnlist(Vector<String[]> vs,int currentId){
		List<View> lb=new ArrayList<View>(vs.size());
		Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.top_toolbar_button_focus);
		// Splits the leftover width evenly over one gap more than there are buttons: with
		// screenWidth 480, a 100 px button image and 4 channels, (480-400)/5 gives five 16 px
		// gaps.
		int paddingWidth=(screenWidth-(bmp.getWidth()*vs.size()))/(vs.size()+1);
		lb.add(getPadding(paddingWidth));
		for(int i=0;i<vs.size();i++){
			String[] channel=vs.get(i);
			Button btn=new Button(this);
			// channel[0] must be a numeric id and channel[1] the label; a non-numeric id throws
			// NumberFormatException.
			int id=Integer.parseInt(channel[0]);
			btn.setId(id);
			btn.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(),bmp.getHeight()));
			if (id==currentId){
				currentChannelId=id;
				btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				btn.setTextColor(Color.WHITE);
			}
			else
				btn.setBackgroundResource(R.drawable.top_sy_toolbar_button);
			btn.setPadding(0, 0, 0, 0);
			btn.setTextSize(14);
			// The id is stored as an Integer tag and read back as text in onClick.
			btn.setTag(id);
			btn.setText(channel[1]);
			btn.setOnClickListener(this);
			lb.add(btn);
			lb.add(getPadding(paddingWidth));
		}
		addToolbarBtns(lb);
	}
	private View getPadding(int width){
		TextView tv=new TextView(this);
		tv.setWidth(width);
		return tv;
	}
	@Override
	public void setResponse(ResponseObj response) {
		// Queues the reply so parsing and view changes run on the handler's thread rather than the
		// caller's.
		Message msg=new Message();
		msg.obj=response.getBean();
		msg.what=response.getTag();
		handler.sendMessage(msg);		
	}
	@Override
	protected void onDestroy() {
		// Stops both request pools, frees the row bitmaps and drops the list references before the
		// form goes away.
		if (httpPool!=null)
			httpPool.shutdownNow();
		if (mSchedule!=null)
			mSchedule.getHttpPool().shutdownNow();
		if (listNews!=null){
			for(RdListRowObj row :listNews){
				if (row!=null && row.getBm()!=null)
						row.getBm().recycle();
			}
		}
		listView=null;
		listNews=null;
		mSchedule=null;
		super.onDestroy();
		System.gc();
	}
	@Override
	public void onClick(View v) {
		// Channels 1 and 2 open HdForm with the channel in the "currentid" extra, 4 opens
		// ReportForm, and each of these finishes this form after a fade.
		currentChannelId=Integer.parseInt(v.getTag().toString());
		if (!v.getTag().equals("hd_btnSubmit")){
			if (currentChannelId==1){
				Intent intent = new Intent(getSelf(), HdForm.class);
				intent.putExtra("currentid", currentChannelId);
				getSelf().startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
				
			}else if (currentChannelId==2){
				Intent intent = new Intent(getSelf(), HdForm.class);
				intent.putExtra("currentid", 2);
				getSelf().startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
				
			}
			else if (currentChannelId==3){
				// current channel, nothing to do
			}else if (currentChannelId==4){
				Intent intent = new Intent(getSelf(), ReportForm.class);
				getSelf().startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
				finish();
			}
		}
	}
	@Override
	public ExecutorService getHttpPool() {
		// Created on first use with two threads; onDestroy shuts it down.
		if (httpPool==null)
			httpPool=Executors.newFixedThreadPool(2);
		return httpPool;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The bounds check guards against a tap on a row that a search has just removed.
		if(listNews!=null && listNews.size()>position){
			RdListRowObj rlro=listNews.get(position);
			Intent intent=new Intent(android.content.Intent.ACTION_SEND);    
			intent.setType("plain/text");    
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{rlro.getEmail()});     
			startActivity(Intent.createChooser(intent, null)); 
		}
		
	}
	List<RdListRowObj> dellist;
	/**
	 * Snapshot of the unfiltered rows, taken on the first text change.
	 */
	List<RdListRowObj> tmplist=null;
	@Override
	protected Context getSelf() {
		return this;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Restores the full list, then drops every row whose title lacks the typed text as a
		// case-sensitive substring: with titles "A", "AB" and "C", typing "A" leaves "A" and "AB".
		// Empty text leaves the full list.
		dellist=new ArrayList<RdListRowObj>();
		// tmplist keeps the unfiltered rows so that each search starts from the full list
		if(tmplist==null){
			if(listNews!=null)
				tmplist=new ArrayList<RdListRowObj>(listNews);
		}else{
			listNews.clear();
			listNews.addAll(tmplist);
		}
		if(s.length()>0){
			if(listNews!=null)
				for (RdListRowObj rlro:listNews){
					if(rlro.getTitle().indexOf(s.toString())==-1){
						dellist.add(rlro);
					}
			}
		}
		if (dellist.size()>0) listNews.removeAll(dellist);
		if (mSchedule!=null)
			mSchedule.notifyDataSetChanged();
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	@Override
	public void notifyDataSetChanged() {
		handler.sendEmptyMessage(refreshListTag);
	}
}
