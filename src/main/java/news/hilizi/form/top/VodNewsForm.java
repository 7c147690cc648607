/*
 * Shows one video story: its title, source and date, length, description and picture, with buttons
 * to play, save, share and comment. onCreate builds the views, locks the screen and asks
 * NewsManager for the detail of the id passed as "args". The reply returns through setResponse to
 * the handler, which parses it, fills the views, requests the picture and releases the screen. The
 * raw JSON and the parsed detail stay in fields for the buttons, and save, share and comment
 * return early until detail is set.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.newsdetail.VodNewsDetail;
import news.hilizi.bean.newsdetail.VodNewsResp;
import news.hilizi.db.TblFavorites;
import news.hilizi.db.TblFavoritesManager;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.IconAndTextButton;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ShareAlertDialog;
import news.hilizi.form.control.ShareObject;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * 视频新闻
 */
public class VodNewsForm extends RdBaseForm implements IHttpPrcCaller,
        View.OnClickListener {

    /**
     * ARGS is the intent extra carrying the story id, read in onCreate.
     */
    public static final String NEWS_TITLE = "newsTitle", ARGS = "args";

    /**
     * Request tags; each reply's tag picks the handler case, and infoTag is sent locally after a
     * save.
     */
    final int getNewsTag = 10001, getNewsPicTag = 10002, infoTag = 10003;

    /**
     * 0 when the extra is missing, and then initNews sends no request.
     */
    int currentNewsid;

    /** 标题 */
    TextView newsTitle;

    /** 新闻时间 */
    TextView newsTime;
    
    //视频长度
    TextView vodTimeLong;

    ImageView newsPic;

    /**
     * 新闻内容
     */
    TextView content;

    IconAndTextButton playBtn;
    
    /** 收藏 */
    IconAndTextButton startBtn;
    /** 评论 */
    IconAndTextButton commentBtn;
    /** 分享 */
    IconAndTextButton shareBtn;
    
    /**
     * 播放按钮
     */
    ViewGroup layoutPlayButton;
    
    /**
     * 新闻内容
     */
    ViewGroup layoutContent;
    
    //三个按钮的Bar
    ViewGroup layoutButton01;
    ViewGroup layoutButton02;
    ViewGroup layoutButton03;

    /** 左侧返回按钮 */
    IconButton navLeftBtn;
    
    /**json*/
    String mJson;
    
    /**播放Url**/
    String vodUrl;
    
    NewsManager mNewsManager;
    
    VodNewsResp resp;
    
	VodNewsDetail detail;

    /**
     * Runs on the main thread, so parsing results reach the views only here; a reply whose body
     * type does not match its tag is skipped.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case getNewsTag:
                    if (msg.obj instanceof String) {
                        showNews((String) msg.obj);
                    }
                    break;
                case getNewsPicTag:
                    if (msg.obj instanceof byte[]) {
                        showNewsPic((byte[]) msg.obj);
                    }
                    break;
                // Confirms a save with a dialog the user must dismiss with its button, since it
                // can't be cancelled.
                case infoTag:
                	AlertDialog.Builder builder = new AlertDialog.Builder(VodNewsForm.this);  
                	builder.setIcon(android.R.drawable.ic_dialog_info)
    				.setTitle("已经收藏该新闻").setCancelable(false)
    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int id) {
    								dialog.cancel();
    					}
    				});
                	AlertDialog alert = builder.create();  
                	alert.show();
                	break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCurrentName("直击");

        super.onCreate(savedInstanceState);

        registeredForm(this);

        // The screen stays locked until showNews releases it after the detail arrives.
        setRootView();
        lockedScreen(this);

        // 需要打开的新闻ID
        currentNewsid = getIntent().getIntExtra(ARGS, 0);

        // 左侧返回按钮
        navLeftBtn = new IconButton(this, R.drawable.home, this);
        setNavLeftButton(navLeftBtn);

        // setOnClickListener replaces any listener set so far, so pressing this button only
        // finishes the form.
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 通用载入View
        ViewGroup rootview = (ViewGroup) View.inflate(this,
                R.layout.vod_news_form, null);

        // 初始化控件
        newsTitle = (TextView) rootview.findViewById(R.id.newsTitle);
        newsTime = (TextView) rootview.findViewById(R.id.newsTime);
        newsPic = (ImageView) rootview.findViewById(R.id.newsPic);
        vodTimeLong = (TextView) rootview.findViewById(R.id.vodTimeLone);
        
        //获取容器
        layoutPlayButton = (ViewGroup)rootview.findViewById(R.id.layoutPlayButton);
        layoutContent = (ViewGroup)rootview.findViewById(R.id.layoutContent);
        
        layoutButton01 = (ViewGroup)rootview.findViewById(R.id.layoutButton01);
        layoutButton02 = (ViewGroup)rootview.findViewById(R.id.layoutButton02);
        layoutButton03 = (ViewGroup)rootview.findViewById(R.id.layoutButton03);
        
        playBtn = new IconAndTextButton(this);
        // Each button's id is its icon resource, and onClick switches on that id.
        playBtn.setId(R.drawable.zj_button_play);
        playBtn.setIcon(R.drawable.zj_button_play);
        playBtn.setText("点击播放");
        playBtn.setFocusable(true);
        playBtn.setClickable(true);
        playBtn.setOnClickListener(this);
        layoutPlayButton.addView(playBtn);
        
        // 三个按钮
        startBtn = new IconAndTextButton(this);// 收藏
        startBtn.setIcon(R.drawable.zj_start);
        startBtn.setId(R.drawable.zj_start);
        startBtn.setText("收藏");
        startBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        startBtn.setOnClickListener(this);

        shareBtn = new IconAndTextButton(this);// 分享
        shareBtn.setIcon(R.drawable.zj_share);
        shareBtn.setId(R.drawable.zj_share);
        shareBtn.setText("分享");
        shareBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        shareBtn.setOnClickListener(this);

        commentBtn = new IconAndTextButton(this);// 评论
        commentBtn.setIcon(R.drawable.zj_comment);
        commentBtn.setId(R.drawable.zj_comment);
        commentBtn.setText("评论");
        commentBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT));
        commentBtn.setOnClickListener(this);

        layoutButton01.addView(startBtn);
        layoutButton02.addView(shareBtn);
        layoutButton03.addView(commentBtn);
        
        addContentView(rootview, true);

        // 初始化新闻
        setColumnName("视频介绍");

        mNewsManager = new NewsManager(this);

        initNews();
    }

    /**
     * Nothing is requested for an id of 0 or below, so the screen stays locked and the views stay
     * empty.
     */
    private void initNews() {
    	if(currentNewsid > 0){
    		mNewsManager.getZJVodNewsResp(this, currentNewsid, getNewsTag);
    	}
    }

    /**
     * The raw JSON is kept for saving a favourite, and the parsed detail for the play, share and
     * comment buttons.
     */
    private void showNews(String json) {
    	mJson = json;
    	resp = gson.fromJson(json, VodNewsResp.class);
    	detail = resp.getResp();
    	
    	vodUrl = detail.getDefaultVod();
    	
        // 显示新闻内容
        String title = detail.getNewsTitle();
        newsTitle.setText(title);

        // The source line is "来源：" plus the source, with the date on the next line.
        StringBuffer source = new StringBuffer("来源：");
        source.append(detail.getVideoSour());
        source.append("\n");
        source.append(detail.getAddDate());
        newsTime.setText(source.toString());

        vodTimeLong.setText(detail.getVodLength());
        
        // The description view is created on the first reply and reused by later ones, so it is
        // added to layoutContent only once.
        if (null == content) {
            content = new TextView(this);
            layoutContent.addView(content);
        }
        
        content.setText(detail.getVideoInfo());
        content.setTextColor(Color.BLACK);
        
        // 请求新闻图片
        if (isShowPic(this)) {
            // With pictures turned off no picture request is made.
            initNewsPic(detail.getDefaultPic());
        }

        // 解锁屏幕
        releaseScreen();
    }

    /**
     * 新闻图片
     */
    Bitmap bmp;

    private void initNewsPic(String url) {
    	mNewsManager.getPic(this, url, getNewsPicTag);
    }

    /**
     * 显示图片
     * 
     */
    private void showNewsPic(byte[] bts) {
		// Decoded in two passes: first the bounds only, then the pixels at the chosen sample size.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;    //注意这个参数
		BitmapFactory.decodeByteArray(bts, 0, bts.length, option);
		// Pictures are limited to two thirds of the screen width. On a 480-wide screen that is
		// 320, and a 640x480 image gets sample size 640/320 = 2. Narrower pictures are decoded at
		// full size.
		int _width = screenWidth * 2 / 3;	//总的图片显示宽度
		if(option.outWidth > _width){
			option.inSampleSize = option.outWidth / _width;	//压缩比例
		}
		option.inJustDecodeBounds = false;
		
		// The old bitmap is recycled before decoding the new one, so one picture is held at a
		// time.
		if(bmp != null && !bmp.isRecycled()){
			bmp.recycle();
		}
		
		bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length, option);
		newsPic.setImageBitmap(bmp);
    }

    @Override
    public void setResponse(ResponseObj response) {
        // Hands each finished request's tag and body to the handler, so the views change only on
        // the main thread.
        Message msg = new Message();
        msg.obj = response.getBean();
        msg.what = response.getTag();

        handler.sendMessage(msg);
    }

    ExecutorService httpPool;

    @Override
    public ExecutorService getHttpPool() {
        if (null == httpPool) {
            // A pool of two threads, made on first use and shut down in onDestroy.
            httpPool = Executors.newFixedThreadPool(2);
        }
        return httpPool;
    }

    /**
     * 删除缩略图，防止OOM
     */
    @Override
    protected void onDestroy() {
        // The isShutdown check skips a second shutdownNow on an already stopped pool.
        if (null != httpPool && !httpPool.isShutdown()) {
            getHttpPool().shutdownNow();
        }

        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected Context getSelf() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.drawable.zj_button_play:
            	// vodUrl comes from the loaded detail and stays null until then.
            	Intent intent = new Intent(this, VodPlayForm.class);
                intent.putExtra("args", vodUrl);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            	break;
        	case R.drawable.zj_start:
            	// Nothing is saved until the detail has loaded.
            	if(null == detail){
            		return;
            	}
        		// The favourite stores the story id, the video type and the whole JSON reply, so
        		// the saved entry holds the full detail.
        		TblFavorites obj = new TblFavorites();
        		obj.setNewsid(currentNewsid);
        		obj.setTypeid(TblFavorites.TYPE_VOD);
        		obj.setFavoritesValue(mJson);
        		TblFavoritesManager tm = new TblFavoritesManager(this);
        		tm.addFavorites(obj);
        		// The confirmation is shown through the handler's infoTag case.
        		handler.sendEmptyMessage(infoTag);
                break;
            case R.drawable.zj_share:
            	if(null == detail){
            		return;
            	}
            	// The share dialog gets the title, share URL and video description from the loaded
            	// detail.
            	ShareAlertDialog mShareAlertDialog = new ShareAlertDialog();
            	ShareObject shareObj = new ShareObject();
            	shareObj.setmTitle(detail.getNewsTitle());
            	shareObj.setmShareUrl(detail.getShareURL());
            	
            	String info = detail.getVideoInfo();
            	shareObj.setmInfo(info);
            	
            	AlertDialog ad = mShareAlertDialog.getAlertDialog(this, shareObj);
            	
            	ad.show();
                break;

            case R.drawable.zj_comment:
            	// The comments open once the detail has loaded.
            	if(null == detail){
            		return;
            	}
            	// The comment form gets the title, story id, date, an empty source and the
            	// endpoints for posting and listing comments.
            	Intent cIntent = new Intent(this, CommentForm.class);
                cIntent.putExtra("title", detail.getNewsTitle());
                cIntent.putExtra("args", currentNewsid);
                cIntent.putExtra("post_url", "http://app.news-site.example/json/ZJ_VodCommentOK.asp");
                cIntent.putExtra("list_url", "http://app.news-site.example/json/ZJ_VodComment.asp");
                
                cIntent.putExtra("time", detail.getAddDate());
                cIntent.putExtra("sour", "");
                
                startActivity(cIntent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
                break;
        }
    }
}
