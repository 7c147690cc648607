/*
 * Collects a sign-up for an event. onCreate inflates the form into an AlertView popup, adds submit
 * and reset buttons, and reads the event id and title from the intent. Submit checks name,
 * contact, email and message in that order and shows a dialog for the first empty one. Otherwise
 * it packs them with the chosen sex into an ApplyObj and posts it through NewsManager. Dialogs and
 * field resets run in the handler, server replies reach it through setResponse with the request
 * tag, and a submit reply shows a success dialog whose button closes the form.
 */
package news.hilizi.form.top;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.hd.ApplyObj;
import news.hilizi.form.BaseForm;
import news.hilizi.form.control.AlertView;
import news.hilizi.form.control.TextButton;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * 活动报名
 * 
 */
public class ApplyForm extends BaseForm implements IHttpPrcCaller, OnClickListener,
        OnCheckedChangeListener {

    public static final String ARGS = "args";
    public static final String NEWS_TITLE="news_title";
    NewsManager mNewsManager;
    ExecutorService httpPool;

    TextView hdTitle;
    EditText etLinker;// 姓名
    RadioGroup radioGroupSex;// 性别
    RadioButton radioBoy;
    RadioButton radioGirl;
    EditText etLinktype;// 联系方式
    EditText etEmail;// 邮箱
    EditText etReport;// 报名留言
    TextButton btnSubmit;
    TextButton btnReset;
    ViewGroup btnLayout;
    // 变量
    int respId;
    String respTitle;
    /**
     * 1 when radioBoy is checked and 2 for any other choice; it starts at 1, the same value
     * onCheckedChanged gives radioBoy.
     */
    int sexId=1;
    /**
     * Matched against msg.what in the handler; a getHdRespTag reply is accepted but shows nothing.
     */
    final int getHdRespTag = 10001;
    final int resetTag = 10002;
    final int submitTag = 10003;
    final int infoTag=10004;

    @SuppressLint("HandlerLeak")
    protected Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case getHdRespTag:
                    if (msg.obj instanceof String) {

                    }
                    break;
                // Any reply to the submit request, whatever it contains, shows the success dialog;
                // it cannot be cancelled and its button closes the form.
                case submitTag:
                    Log.i("ApplyForm", msg.obj.toString());
                    AlertDialog.Builder builder = new AlertDialog.Builder(ApplyForm.this);
                    builder.setTitle("半岛晨报提示您").setMessage("提交成功").setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                // Validation prompts from onClick; this dialog only dismisses itself and keeps the
                // form open.
                case infoTag:
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ApplyForm.this);
                    builder1.setTitle("半岛晨报提示您").setMessage(msg.obj.toString()).setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                     
                                }
                            });
                    AlertDialog alert1 = builder1.create();
                    alert1.show();
                    break;
                // Clears the four text fields and checks radioBoy, which through onCheckedChanged
                // sets sexId back to 1 if it had changed.
                case resetTag:
                	etLinker.setText("");
                    etLinktype.setText("");
                    etEmail.setText("");
                    etReport.setText("");
                    radioBoy.setChecked(true);
                    break;
            }
        }

    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        ViewGroup rootview = new AlertView(this, this);
        View contentView = View.inflate(this, R.layout.apply_form, null);
        hdTitle=(TextView)contentView.findViewById(R.id.hdTitle);//标题
        etLinker = (EditText)contentView.findViewById(R.id.etLinker);// 姓名
        etLinktype= (EditText)contentView.findViewById(R.id.etLinktype);// 联系方式
        etEmail= (EditText)contentView.findViewById(R.id.etEmail);// 邮箱
        etReport= (EditText)contentView.findViewById(R.id.etReport);// 留言
        radioGroupSex = (RadioGroup)contentView.findViewById(R.id.radioGroupSex);
        radioGroupSex.setOnCheckedChangeListener(this);
        radioBoy = (RadioButton)contentView.findViewById(R.id.radioBoy);
        radioGirl= (RadioButton)contentView.findViewById(R.id.radioGirl);
        btnLayout = (ViewGroup)contentView.findViewById(R.id.btnLayout);
        
        // Both buttons share this params object with equal weight 2.0, so they split the row's spare
        // width evenly.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,2.0f);
        
        btnSubmit=new TextButton(this);
        btnSubmit.setLayoutParams(lp);
        btnSubmit.setText("提交报名表");
        // onClick tells the two buttons apart by these tags, not by view id.
        btnSubmit.setTag("btnSubmit");
        btnSubmit.setOnClickListener(this);
        
        btnReset=new TextButton(this);
        btnReset.setLayoutParams(lp);
        btnReset.setText("　重　置　");
        btnReset.setTag("btnReset");
        btnReset.setOnClickListener(this);
        btnLayout.addView(btnSubmit);
        btnLayout.addView(btnReset);
        
        rootview.addView(contentView);
        this.setContentView(rootview);
        
        // Missing extras give id 0 and a null title, which setText shows as empty text.
        respId = getIntent().getIntExtra(ARGS, 0);
        respTitle=getIntent().getStringExtra(NEWS_TITLE);
        hdTitle.setText(respTitle);
        mNewsManager = new NewsManager(this);

    }

     
    /**
     * The reply comes back through setResponse tagged submitTag and shows the success dialog.
     */
    protected void postApply(ApplyObj obj) {
        mNewsManager.submitApply(this, submitTag,obj);
    }
 

    @Override
    public void onClick(View v) {
    	// Fields are checked in order and only the first empty one is reported; an empty name and
    	// email together show just the name prompt.
    	if(v.getTag().equals("btnSubmit"))
    	{
    		String strLinker=etLinker.getText().toString();
    		String strLinktype=etLinktype.getText().toString();
    		String strEmail=etEmail.getText().toString();
    		String strReport=etReport.getText().toString();
    		if(strLinker==null||strLinker.equals(""))
    		{
    			Message msg=new Message();
    			msg.what=infoTag;
    			msg.obj="请填写姓名";
    			handler.sendMessage(msg);
    		}else if(strLinktype==null||strLinktype.equals(""))
    		{
    			Message msg=new Message();
    			msg.what=infoTag;
    			msg.obj="请填写联系方式";
    			handler.sendMessage(msg);
    		}else if(strEmail==null||strEmail.equals(""))
    		{
    			Message msg=new Message();
    			msg.what=infoTag;
    			msg.obj="请填写邮箱";
    			handler.sendMessage(msg);
    		}else if(strReport==null||strReport.equals(""))
    		{
    			Message msg=new Message();
    			msg.what=infoTag;
    			msg.obj="请留言";
    			handler.sendMessage(msg);
    		}else
    		{
    			ApplyObj obj=new ApplyObj();
    			obj.setNewsid(respId);
    			obj.setLinker(strLinker);
    			// The contact text is sent as the phone field.
    			obj.setPhone(strLinktype);
    			obj.setEmail(strEmail);
    			obj.setContent(strReport);
    			obj.setSex(sexId);
    			postApply(obj);
    		}
    	}else if(v.getTag().equals("btnReset"))
    	{
    		// Reset goes through the handler like the dialogs instead of clearing the fields
    		// inline.
    		handler.sendEmptyMessage(resetTag);
    	}
    }

    @Override
    public void setResponse(ResponseObj response) {
        // Wraps the reply bean and its tag so handleMessage runs on the main thread, whichever
        // thread calls this.
        Message msg = new Message();
        msg.obj = response.getBean();
        msg.what = response.getTag();
        handler.sendMessage(msg);
    }

    @Override
    public ExecutorService getHttpPool() {
        // Two-thread pool made on first use and reused on later calls.
        if (httpPool == null)
            httpPool = Executors.newFixedThreadPool(2);
        return httpPool;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than radioBoy, radioGirl included, gives 2.
        if(checkedId==R.id.radioBoy)
            sexId=1;
        else
            sexId=2;
   }
}
