/*
 * Shows a vote in a popup. The ARGS extra gives the vote id, and a CURRENT_PAGE extra of 0 loads
 * the options, while any other value loads the results. Requests go through NewsManager with this
 * form as the IHttpPrcCaller. setResponse turns each reply into a Message whose what is the
 * request tag, and the handler picks which view to build from it. Replies are parsed with gson
 * into VoteDetailResp, and tapping an option sends its id as the vote, after which the popup
 * switches to the results view.
 */
package news.hilizi.form.top;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.newsdetail.VoteDetail;
import news.hilizi.bean.newsdetail.VoteDetailResp;
import news.hilizi.bean.newsdetail.VoteOption;
import news.hilizi.form.BaseForm;
import news.hilizi.form.control.AlertView;
import news.hilizi.form.control.IconAndTextButton;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * 投票弹窗
 * 
 */
public class AlertForm extends BaseForm implements IHttpPrcCaller, OnClickListener  {
	public static final String ARGS = "args";
	public static final String CURRENT_PAGE = "current_page";
	
	int showTag;//弹出投票的时候会判断是查看结果还是参与投票 
	
	NewsManager mNewsManager;
	ExecutorService httpPool;
	 
TextView voteTitle;
TextView voteInfo;
TextView voteNumber;
ViewGroup buttonLayout;
	// 变量
	int respId;
	/**
	 * Each tag travels with its request and returns as msg.what, so the three values must stay
	 * distinct.
	 */
	final int getHdRespTag=10001;
	final int getResultTag=10002;
	final int submitVoteTag=10003;
	
	/**
	 * Replies reach this form through setResponse on whatever thread calls it. Sending them here
	 * keeps view updates on the main thread. Beans that are not Strings are not shown.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			  case getHdRespTag: 
	                if (msg.obj instanceof String) {
	                    showVoteResp((String) msg.obj);
	                     
	                }
	                break;
			  case getResultTag: 
	                if (msg.obj instanceof String) {
	                    showVoteResult((String) msg.obj);
	                     
	                }
	                break;
			  case submitVoteTag:
				  // The results are asked for once the vote has been recorded.
				  initVoteResult();
				  break;
			}
		}
		
	}; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);
	 	
		ViewGroup rootview=new AlertView(this,this);	
		View contentView=View.inflate(this, R.layout.vote_option, null);
		// Missing extras read as 0, so a popup opened without CURRENT_PAGE shows the options.
		respId=getIntent().getIntExtra(ARGS, 0);
		showTag=getIntent().getIntExtra(CURRENT_PAGE, 0);
		
		voteTitle=(TextView)contentView.findViewById(R.id.voteTitle);//投票主题
		voteInfo=(TextView)contentView.findViewById(R.id.voteInfo);//参与投票或者显示投票结果说明文字
		voteNumber=(TextView)contentView.findViewById(R.id.voteNumber);//参与人数
		buttonLayout=(ViewGroup)contentView.findViewById(R.id.buttonLayout);//投票按钮的layout
		rootview.addView(contentView);
		this.setContentView(rootview);
		mNewsManager=new NewsManager(this);
		if(showTag==0){
		    initVote();//初始化投票
		}else
		{
		    initVoteResult();
		}
	}

	/**
	 * 根据投票id获取投票详细内容
	 */
	protected void initVote(){
		// The reply comes back tagged getHdRespTag and is drawn by showVoteResp.
		mNewsManager.getVoteDetailResp(this, getHdRespTag, respId);
	}
	
	 
	
	/**
     * 获取投票结果
     */
    protected void initVoteResult(){
        // Tagged getResultTag so the reply is drawn by showVoteResult; this is also reached after
        // a vote is submitted.
        mNewsManager.getVoteDetailResultResp(this, getResultTag, respId);
    }
   
    public void showVoteResult(String json)
    {
    	// Clears the option buttons or earlier bars so a repeated reply does not stack rows.
    	buttonLayout.removeAllViews();
		VoteDetailResp resp=gson.fromJson(json, VoteDetailResp.class);
		VoteDetail detail=resp.getResp();
		voteTitle.setText(detail.getNewsTitle());
		voteInfo.setText("看看大家的态度！");
		voteNumber.setText("已有投票："+detail.getTotal());
		List<VoteOption> list=detail.getList();
		// Bars scale to two thirds of the screen width: with screenWidth 480 the full width is
		// 320, so an option with 30 of 120 votes gets 30*320/120 = 80 px, is drawn 82 px wide and
		// 30 px tall, and its label reads 25%.
		int width=screenWidth*2/3;
		for(int i=0;i<list.size();i++)
		{
			VoteOption vo=list.get(i);
			 TextView btn=new TextView(this);
			 btn.setText((i+1)+" "+vo.getVoteOption());
			 buttonLayout.addView(btn);
			 float subWidth=vo.getSubTotal()*width;
			 int _width=Math.round(subWidth/detail.getTotal());
			 LinearLayout llparent=new LinearLayout(this);
			 llparent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			 LinearLayout ll=new LinearLayout(this);
			 ll.setLayoutParams(new LayoutParams(_width+2, 30));
			 // Only the first four options get a bar image; later ones get a bar with no
			 // background.
			 if(i==0)
			    ll.setBackgroundResource(R.drawable.vote_bar1);
			 else if(i==1)
				 ll.setBackgroundResource(R.drawable.vote_bar2);
			 else if(i==2)
				 ll.setBackgroundResource(R.drawable.vote_bar3);
			 else if(i==3)
				 ll.setBackgroundResource(R.drawable.vote_bar4);
			 llparent.addView(ll);
			 TextView number=new TextView(this);
			 number.setPadding(10, 0, 0, 0);
			 number.setText(""+Math.round(vo.getSubTotal()*100.00/detail.getTotal())+"%");
			 number.setTextColor(Color.BLACK);
			 llparent.addView(number);
			 buttonLayout.addView(llparent);
			 buttonLayout.addView(getBlank());
		}
	}
	 
	public void showVoteResp(String json)
	{
		// Each option becomes a button whose view id is the option ID, and onClick sends that id
		// as the vote.
		buttonLayout.removeAllViews();
		System.out.println(json);
		VoteDetailResp resp=gson.fromJson(json, VoteDetailResp.class);
		VoteDetail detail=resp.getResp();
		voteInfo.setText("您的态度：");
		voteTitle.setText(detail.getNewsTitle());
		voteNumber.setText("已有投票："+detail.getTotal());
		List<VoteOption> list=detail.getList();
		for(int i=0;i<list.size();i++)
		{
			VoteOption vo=list.get(i);
			 IconAndTextButton btn=new IconAndTextButton(this);
			 btn.setText((i+1)+" "+vo.getVoteOption());
			 btn.setVerticalGravity(Gravity.LEFT);
  	         btn.setTextAlign(Gravity.LEFT);
  	         btn.setId(vo.getID());
  	         btn.setOnClickListener(this);
			 buttonLayout.addView(btn);
			 buttonLayout.addView(getBlank());
		}
	}
	
	 
	/**
	 * An empty text view used as a spacer row after each option.
	 */
	private View getBlank(){
		TextView tv=new TextView(this);
		return tv;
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
		// Two-thread pool created on the first call and reused for later requests from this form.
		if (httpPool == null)
            httpPool = Executors.newFixedThreadPool(2);
        return httpPool;
	}

	@Override
	public void onClick(View v) {
		// Results are requested when the submit reply comes back, whatever it says.
		mNewsManager.submitVote(this, submitVoteTag, v.getId());
	}

	 
}
