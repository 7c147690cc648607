/*
 * Shows the comments of one news item and lets the user post a new one. The news id, title, time,
 * source, list and post URLs and whether the keyboard may open all come from intent extras under
 * the keys below. onCreate locks the screen and requests comment page currentPage from listUrl.
 * setResponse forwards tagged replies to handler, which builds rows in showComment or, after a
 * post, clears the box and shows a toast. Posting disables the comment box and home button until a
 * submitCommentTag or messageTag message enables them again.
 */
package news.hilizi.form.top;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.comment.CommentDetail;
import news.hilizi.bean.comment.CommentList;
import news.hilizi.bean.comment.CommentResp;
import news.hilizi.form.NewsBase;
import news.hilizi.form.control.CommentListAdapter;
import news.hilizi.form.control.CommentRowObj;
import news.hilizi.form.control.IconButton;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class CommentForm extends NewsBase implements  IHttpPrcCaller,OnClickListener {
	ExecutorService httpPool;
	CommentListAdapter mSchedule;
	NewsManager mNewsManager;
	IconButton navLeftBtn;
	ListView listView;
	Button btnComment;
	/**
	 * Carries a text to toast; used for server messages and for the debug texts when a URL is
	 * missing.
	 */
	final int messageTag=10002;
	final int submitCommentTag=10001;
	final int getCommentTag=10003;
	
	EditText etComment;
	TextView newsTitle;
	TextView newsTime;
	TextView newsSource;
	
	int currentNewsid=0;
	/**
	 * Page asked of listUrl; page 1 makes showComment start a fresh row list.
	 */
	int currentPage=1;
	int totalPage=0;
	List<CommentRowObj> listObj;	//server data 

	ViewGroup rootView;
	
	protected Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reply to submitComment: clears and enables the box again and confirms the post.
			case submitCommentTag:
				etComment.setText("");
				etComment.setEnabled(true);
				navLeftBtn.setEnabled(true);
				Toast.makeText(CommentForm.this, "成功提交评论", Toast.LENGTH_LONG).show();
				break;
			case messageTag:
				Toast.makeText(CommentForm.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				etComment.setText("");
				etComment.setEnabled(true);
				navLeftBtn.setEnabled(true);
				break;
			case getCommentTag:
				if (msg.obj instanceof String){
					showComment(msg.obj.toString());
				}else{
					// a failed request unlocks the screen as a bad reply does
					releaseScreen();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mNewsManager=new NewsManager(CommentForm.this);
		
		rootView=(ViewGroup)View.inflate(this, R.layout.comment_list, null);
		newsTitle=(TextView) rootView.findViewById(R.id.newsTitle);
		newsTime=(TextView) rootView.findViewById(R.id.newsTime);
		newsSource=(TextView) rootView.findViewById(R.id.newsSrouce);
		listView=(ListView)rootView.findViewById(R.id.listViewNews);
		etComment=(EditText)rootView.findViewById(R.id.etComment);
		btnComment=(Button)rootView.findViewById(R.id.btnComment);
		btnComment.setTag("btnComment");
		btnComment.setOnClickListener(this);
		
		currentNewsid=getIntent().getIntExtra(ARGS, 0);
		Log.i("hilizi.comment", String.valueOf(currentNewsid));
		
		String title=getIntent().getStringExtra(NEWS_TITLE);
		String time=getIntent().getStringExtra(NEWS_TIME);
		String sour=getIntent().getStringExtra(NEWS_SOUR);
		// Falls back to a default source name when the extra is missing or empty.
		if (sour==null || sour.equals("")) sour="半岛晨报";
		boolean showInput=getIntent().getBooleanExtra(SHOW_INPUT, false);
		postUrl=getIntent().getStringExtra(POST_URL);
		listUrl=getIntent().getStringExtra(LIST_URL);
		newsTitle.setText(title);
		newsTime.setText(time);
		newsSource.setText(sour);
		
		setRootView();
		
		lockedScreen(CommentForm.this);

		addContentView(rootView,false);

		navLeftBtn=new IconButton(this, R.drawable.home, this);
		setNavLeft(navLeftBtn);
		navLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentForm.this.finish();
			}
		});
		
		// keep the soft keyboard hidden until the comment box is touched
		if(!showInput){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		etComment.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the EditText still handle the touch and take focus.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				return false;
			}
		});

		setColumnName("评论　　");
		
		initComment();
	}

	
	/**
	 * Extra keys the caller must use when starting this form.
	 */
	public static final String NEWS_TITLE="title";
	public static final String NEWS_SOUR="sour";
	public static final String NEWS_TIME="time";
	public static final String ARGS="args";
	public static final String POST_URL="post_url";
	public static final String LIST_URL="list_url";
	public static final String SHOW_INPUT="showinput";
	String postUrl;
	String listUrl;
	private void initComment(){
		// Without a list URL no request is made; a debug message is shown through the handler
		// instead, and the screen that onCreate locked is unlocked.
		if (listUrl!=null && !listUrl.equals("")){
			mNewsManager.getComment(CommentForm.this,getCommentTag,listUrl,currentNewsid,currentPage);
		}else{
			Message msg=new Message();
			msg.what=messageTag;
			msg.obj="调试信息：没有设置评论列表路径";
			handler.sendMessage(msg);
			releaseScreen();
		}
		
	}
	/**
	 * Single placeholder row with empty author and time, built once and shown when the first page
	 * has no comments.
	 */
	List<CommentRowObj> noCommentListObj=null;
	private void showComment(String json){
		// A new page 1 discards earlier rows; later pages would be appended.
		if (listObj==null || currentPage==1)
			listObj=new ArrayList<CommentRowObj>();
		if(noCommentListObj==null){
			noCommentListObj=new ArrayList<CommentRowObj>();
			CommentRowObj  crow=new CommentRowObj();
			crow.setAuthor("");
			crow.setTime("");
			crow.setContent("还没有评论:)");
			noCommentListObj.add(crow);
		}
		try{
		CommentResp resp=gson.fromJson(json, CommentResp.class);
		CommentList cl=resp.getResp();
		totalPage=cl.getPageToal();
		List<CommentDetail> listDetail=cl.getList();
		if (listDetail!=null && listDetail.size()>0)for(CommentDetail detail:listDetail){
			CommentRowObj  crow=new CommentRowObj();
			// The author column shows the commenter's IP as sent by the server.
			crow.setAuthor(detail.getIP());
			crow.setTime(detail.getAddDate());
			crow.setContent(detail.getCommentInfo());
			listObj.add(crow);
		}
		// The adapter is made once: over listObj if comments came back, otherwise over the
		// placeholder list. Later calls only ask it to redraw.
		if(listObj.size()>0 && mSchedule==null)
			mSchedule=new CommentListAdapter(CommentForm.this,listObj);
		else if(listObj.size()==0 && mSchedule==null)
			mSchedule=new CommentListAdapter(CommentForm.this,noCommentListObj);
		if (listView!=null && mSchedule!=null){
			if (listView.getAdapter()==null )
				listView.setAdapter(mSchedule);
			else
				mSchedule.notifyDataSetChanged();
		}
		}catch (Exception ex){
			// A reply that does not parse is only logged; the screen is still unlocked below.
			Log.e("gson",ex.toString());
		}
		releaseScreen();
	}
	@Override
	public void setResponse(ResponseObj response) {
		Message msg=new Message();
		msg.obj=response.getBean();
		msg.what=response.getTag();
		handler.sendMessage(msg);		
	}
	
	@Override
	public ExecutorService getHttpPool() {
		if (httpPool==null)
			httpPool=Executors.newFixedThreadPool(2);
		return httpPool;
	}


	@Override
	protected void initToolbarView() {
	
	}
	@Override
	public void onClick(View v) {
		// Comments shorter than 2 characters are not sent, and the controls are enabled again at
		// once.
		if (v.getTag().equals("btnComment")){
			etComment.setEnabled(false);
			navLeftBtn.setEnabled(false);
			if (postUrl!=null && !postUrl.equals("")){
				String comment=etComment.getText().toString();
				if (comment!=null && comment.length()>=2)
					mNewsManager.submitComment(CommentForm.this,submitCommentTag,postUrl,currentNewsid,comment);
				else {
					etComment.setEnabled(true);
					navLeftBtn.setEnabled(true);
				}
			}else {
				// With no post URL a debug text goes out as messageTag, whose handler case enables
				// the controls again.
				Message msg=new Message();
				msg.what=messageTag;
				msg.obj="调试信息：没有设置评论的提交路径";
				handler.sendMessage(msg);
			}
		}
	}
}
