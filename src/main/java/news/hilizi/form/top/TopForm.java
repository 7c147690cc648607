/*
 * Shows the top-news screen: a weather line in the title bar and a pager of top stories, each with
 * a picture, title and summary. Requests go through NewsManager with this form as the
 * IHttpPrcCaller. setResponse wraps each reply in a Message whose what is the request tag, and the
 * handler parses it and updates the views on the main thread. Dot buttons and horizontal swipes
 * change currentNewsPage, and each change goes back through initNews, which reuses the parsed
 * fmResp rather than fetching again. The first story picture calls setRootView; after that,
 * initNews locks the screen and each picture reply unlocks it.
 */
package news.hilizi.form.top;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.fm.FmList;
import news.hilizi.bean.fm.FmNews;
import news.hilizi.bean.fm.FmResp;
import news.hilizi.bean.weather.WeatherNews;
import news.hilizi.bean.weather.WeatherResp;
import news.hilizi.db.TblCacheManager;
import news.hilizi.form.BottomToolbarBaseForm;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;
import news.hilizi.service.StartUpThread;

import org.androidpn.client.ServiceManager;

/**
 * 要闻Form
 */
public class TopForm extends BottomToolbarBaseForm implements IHttpPrcCaller,
        View.OnTouchListener {
    /** 获取天气tag */
    final int getWeatherTag = 10001;
    /** 获取天气图标tag */
    final int getWeatherTagPic = 10002;
    /** 获取要闻tag */
    final int getFmTag = 10003;
    /** 获取要闻超链图片tag */
    final int getFmTagPic = 10004;
    /** 要闻置换tag */
    final int changeNews = 10005;

    /** 天气图片 */
    ImageView ivWeather = null;
    /** 标题栏图片 */
    ImageView ivIcon = null;

    /** 天气预报文字 */
    TextView tvWeather = null;
    /** 标题栏文字 */
    TextView tvTitle = null;

    /** 要闻页图片容器 */
    RelativeLayout ivPic = null;
    /** 要闻页标题 */
    TextView tvNewsTitle = null;
    /** 要闻页要闻概述 */
    TextView tvNewsContent = null;

    /** 当前要闻索引 */
    int currentNewsPage = 0;

    /** 按钮视图 */
    ViewGroup buttonListView = null;

    /** 缓存图片 */
    Bitmap bmp;

    NewsManager mNewsManager;

    /**
     * Stories of the last list drawn by showNews; null until then, which the swipe handler checks
     * before moving forward.
     */
    List<FmNews> newsList;

    /**
     * False until the first story picture reply, which calls setRootView once and sets it; from
     * then on initNews locks the screen and each picture reply releases it.
     */
    boolean startTag = false;

    /**
     * 展示新闻图片
     */
    ImageView ivShowNewsPic;

    /**
     * Created while the activity is built, so it runs on the main thread and is the only place
     * views change. msg.what is the tag given to NewsManager; msg.obj is a String for JSON or a
     * byte[] for pictures, and a reply of the wrong type is skipped.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case getWeatherTag:
                    if (msg.obj instanceof String) {
                        showWeather(msg.obj.toString());
                    }
                    break;
                case getWeatherTagPic:
                    if (msg.obj instanceof byte[]) {
                        showImg((byte[]) msg.obj, ivWeather);
                    }
                    break;
                case getFmTag:
                    if (msg.obj instanceof String) {
                        showNews(msg.obj.toString());
                    }
                    break;
                case getFmTagPic:
                    if (msg.obj instanceof byte[]) {
                        // A null view selects the story-picture path; the title and summary are
                        // set after the picture so text and image change together.
                        showImg((byte[]) msg.obj, null);
                        tvNewsTitle.setText(fn.getNewsTitle());
                        tvNewsContent.setText(fn.getNewsInfo());
                    }
                    // Runs even when the picture reply is not a byte array, so the screen is still
                    // set up or unlocked.
                    if (startTag) {
                        releaseScreen();
                    } else {
                        startTag = true;
                        setRootView();
                    }
                    break;
                case changeNews:
                    showNews();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push is on unless the setting has been saved as false.
        boolean pushTag = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("setting_tuisongshezhi", true);
        if (pushTag) {
            // 推送 Service
            ServiceManager serviceManager = new ServiceManager(this);
            serviceManager.setNotificationIcon(R.drawable.icon);
            serviceManager.startService();
        }
        
        registeredForm(this);

        View index = View.inflate(this, R.layout.index, null);
        setContentView(index);

        // 设置通用标题栏
        View top = View.inflate(this, R.layout.topform_top, null);

        ivWeather = (ImageView) top.findViewById(R.id.imageViewWeather);
        ivIcon = (ImageView) top.findViewById(R.id.imageViewIcon);

        tvWeather = (TextView) top.findViewById(R.id.textViewWeather);
        tvTitle = (TextView) top.findViewById(R.id.textViewTitle);

        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.title);
        ivIcon.setImageBitmap(bm);

        tvTitle.setText("离事实最近 离百姓最近");

        addNavView(top);

        View content = View.inflate(this, R.layout.topform_news, null);

        ivPic = (RelativeLayout) content.findViewById(R.id.imageViewPic);
        // The picture, title and summary views and the scroll view all forward touches to
        // onTouchEvent, so a swipe anywhere on the story turns the page.
        ivPic.setOnTouchListener(this);
        tvNewsTitle = (TextView) content.findViewById(R.id.textViewNewsTitle);
        tvNewsTitle.setOnTouchListener(this);
        tvNewsContent = (TextView) content
                .findViewById(R.id.textViewNewsContent);
        tvNewsContent.setOnTouchListener(this);

        buttonListView = (ViewGroup) content.findViewById(R.id.buttonList);

        addContentView(content, true);

        getContentScrollView().setOnTouchListener(this);
        
        
      // 需要提前启动
        Future<?> fu = getHttpPool().submit(new StartUpThread(this));
        // fu.get blocks onCreate until StartUpThread has finished, so the requests below start
        // only after it; its failures are only printed.
        try {
			fu.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

        mNewsManager = new NewsManager(this);

        // Both requests go out here and are handled separately by tag when their replies arrive.
        initWeather();
        initNews();

        setHelp(R.drawable.help_index);
    }

    /**
     * Shows the story at currentNewsPage: with no list yet it fetches one, otherwise it redraws
     * from fmResp through the handler.
     */
    private void initNews() {
    	if (startTag) { //若不是第一次运行则加锁
    		lockedScreen(this);
    	}
        if(fmResp == null){
        	// The counter rises before the compare, so with replayCount 3 the list is requested on
        	// the first and second tries only; it is never reset, so the tries last for the form's
        	// whole life.
        	if ((++replayNewsCount) < replayCount) {
        		mNewsManager.getFmResp(this, getFmTag);
        	}
        }else{
        	// The redraw is posted to the handler, the same path a fresh reply takes.
        	handler.sendEmptyMessage(changeNews);
        }
    }

    /**
     * Weather is asked for only when isOpenNet reports a network, and gets at most replayCount
     * minus one tries, counted like the news.
     */
    private void initWeather() {
        if (isOpenNet(this)) {
            if ((++replayWeatherCount) < replayCount) {
                mNewsManager.getWeatherResp(this, getWeatherTag);
            }
        }
    }
    
  //失败后重试次数
    int replayNewsCount = 0, replayWeatherCount = 0;

    /**
     * Fills in the city on one line and the range on the next, e.g. a city then "30 ~ 22°C", then
     * asks for the icon if pictures are on. Any exception, such as a reply gson can't map or an
     * empty resp, is logged and the request is retried within the limit.
     */
    private void showWeather(String str) {
    	try {
			WeatherResp wResp = gson.fromJson(str, WeatherResp.class);
			WeatherNews wNews = wResp.getResp();

			tvWeather.setText(new StringBuilder(String.valueOf(wNews.getCity())).append("\n").append(wNews.getHigh())
					.append(" ~ ").append(wNews.getLow()).append("°C").toString());

			// 请求天气图标
			if (isShowPic(this)) {
				mNewsManager.getPic(this, wNews.getImg(), getWeatherTagPic);
			}
		} catch (Exception ex) {
			Log.e("newsapp_debug", new StringBuilder(ex.toString()).append(":").append(str).toString());
			initWeather();
		}

    }

    /**
     * The parsed list is kept in fmResp so later page changes redraw without a request.
     */
    private void showNews(String str) {
    	try {
			fmResp = gson.fromJson(str, FmResp.class);
			
			showNews();
		} catch (Exception ex) {
			Log.e("newsapp_debug", new StringBuilder(ex.toString()).append(":").append(str).toString());
			// The bad reply is dropped, and its cached copy too, so the retry fetches the list.
			fmResp = null;
			new TblCacheManager(this).clearTblCache(NewsManager.FM_URL);
			initNews();
		}
    }
    
    //要闻按钮的宽和高
    private void getBmpWH(){
    	// inJustDecodeBounds fills outWidth and outHeight without building a bitmap; these become
    	// every page button's width and height.
    	BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;    //注意这个参数
		BitmapFactory.decodeResource(this.getResources(), R.drawable.news_dot, option);

    	btnWidth = option.outWidth;
    	btnHeight = option.outHeight;
    }
    
  //要闻按钮尺寸
    int btnWidth = 0;
    int btnHeight = 0;
    
    /**
     * Last parsed story list; null until a reply parses and set back to null after a bad one,
     * which makes initNews fetch again.
     */
    FmResp fmResp = null;

    /**
     * The story showNews last selected; the tap handler reads its id and the picture reply reads
     * its text.
     */
    FmNews fn;

    /**
     * Rebuilds one dot button per story, highlights the one at currentNewsPage, then asks for that
     * story's picture; the title and summary follow when the picture arrives.
     */
    private void showNews() {
    	// The dot size is read once; btnWidth stays 0 until then.
    	if(btnWidth == 0){
    		getBmpWH();
    	}
        FmList list = fmResp.getResp();

        newsList = list.getList();

        // If the index is past the end of the list, nothing is redrawn and no picture is
        // requested.
        if (newsList.size() > currentNewsPage) {
            buttonListView.removeAllViews();

            for (int i = 0; i < newsList.size(); i++) {
                Button btn = new Button(this);
                
                btn.setLayoutParams(new ViewGroup.LayoutParams(btnWidth,btnHeight));
                if (i == currentNewsPage) {
                    btn.setBackgroundResource(R.drawable.news_dot_focus);
                } else {
                    btn.setBackgroundResource(R.drawable.news_dot);
                }

                // Each button's id is its story index, which the click listener reads back into
                // currentNewsPage.
                btn.setId(i);
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentNewsPage = v.getId();
                        initNews();
                    }

                });

                buttonListView.addView(btn);
            }

            fn = newsList.get(currentNewsPage);

            // 请求新闻超链图片
            mNewsManager.getPic(this, fn.getDefaultPic(), getFmTagPic);
        }
    }

    ExecutorService httpPool;

    /**
     * 显示图片
     * 
     * @param bts
     */
    private void showImg(byte[] bts, ImageView iv) {
        // The story picture is decoded twice: first for its size only, then for its pixels at the
        // computed sample size.
        if (null == iv) {
    		BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;    //注意这个参数
			BitmapFactory.decodeByteArray(bts, 0, bts.length, option);
			int _width = screenWidth;
			// The picture is fitted to the screen width keeping its aspect ratio. For an 800x600
			// image on a 480-wide screen the sample size is 800/480 = 1. Small images give 0, which
			// the decoder treats as 1.
			option.inSampleSize = option.outWidth / _width;	//压缩比例
			option.inJustDecodeBounds = false;
			
			// The previous story bitmap is recycled before the next decode, so only one is held at
			// a time.
			if(bmp != null && !bmp.isRecycled()){
				bmp.recycle();
			}
			
			bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length, option);
			
			// The image view is created once at screen width and getToppicHeight, replacing the
			// container's children; later pictures only swap its bitmap.
			if(ivShowNewsPic == null){
				ivShowNewsPic = new ImageView(this);
				ivShowNewsPic.setLayoutParams(new ViewGroup.LayoutParams(_width, getToppicHeight()));
				ivShowNewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
				
				ivPic.removeAllViews();
				ivPic.addView(ivShowNewsPic);
			}
			
			ivShowNewsPic.setImageBitmap(bmp);
			
        } else {
            // The weather icon is decoded at full size.
            Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
            iv.setDrawingCacheQuality(1024 * 1024);
            iv.setImageBitmap(bm);
        }
    }

    /**
     * Called for each finished request; the tag and bean are handed to the handler so the views
     * change only there.
     */
    @Override
    public void setResponse(ResponseObj obj) {
        Message msg = new Message();
        msg.obj = obj.getBean();
        msg.what = obj.getTag();

        handler.sendMessage(msg);
    }

    @Override
    public ExecutorService getHttpPool() {
        if (null == httpPool) {
            // A pool of two threads, made on first use and kept until onDestroy.
            httpPool = Executors.newFixedThreadPool(2);
        }
        return httpPool;
    }

    /**
     * 删除缩略图，防止OOM
     */
    @Override
    protected void onDestroy() {
        if (null != httpPool) {
            // shutdownNow drops queued tasks and interrupts running ones.
            httpPool.shutdownNow();
        }

        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back calls exit and returns false without passing the key to super.onKeyDown.
            exit();

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A swipe must travel more than a third of the screen width: 160 pixels on a 480-wide
        // screen.
        int offset = screenWidth / 3;

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x_temp01 = x;
                y_temp01 = y;
                break;
            case MotionEvent.ACTION_UP:
                x_temp02 = x;
                y_temp02 = y;

                // A touch-down at x or y of exactly 0 counts as unrecorded, and the gesture is
                // ignored.
                if (x_temp01 == 0 || y_temp01 == 0) {
                    break;
                }

                // Right-to-left shows the next story, e.g. from 400 to 200 with offset 160, since
                // 400 > 360; left-to-right shows the previous. At either end the index stays and
                // nothing reloads.
                if (x_temp01 > (x_temp02 + offset)) {
                    if (null == newsList) {
                        break;
                    }

                    if (currentNewsPage < (newsList.size() - 1)) {
                        currentNewsPage++;
                        initNews();
                    }
                } else if ((x_temp01 + offset) < x_temp02) {
                    if (currentNewsPage > 0) {
                        currentNewsPage--;
                        initNews();
                    }
                } else if (Math.abs(y_temp01 - y_temp02) <= ViewConfiguration.get(this)
                        .getScaledTouchSlop()) {
                    // A tap opens the current story's detail only after a list has loaded and a
                    // story is selected. A vertical scroll is no tap.
                    if (null == fmResp) {
                        break;
                    }

                    if (null == fn) {
                        break;
                    }

                    int newsid = fn.getNewsID();

                    // The detail form gets the story id plus the endpoints for the detail,
                    // comments and ads.
                    Intent intent = new Intent(this, NewsForm.class);
                    intent.putExtra("newsUrl", "http://app.news-site.example/json/FM_NewsDetail.asp");
                    intent.putExtra("postUrl", "http://app.news-site.example/json/FM_NewsCommentOK.asp");
                    intent.putExtra("listUrl", "http://app.news-site.example/json/FM_NewsComment.asp");
                    intent.putExtra("guanggaoUrl", "http://app.ad-site.example/adjson/bdcb/aPhone_FM.asp");
                    intent.putExtra("args", newsid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade, R.anim.hold);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 起始X、Y坐标
     */
    float x_temp01, y_temp01, x_temp02, y_temp02;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Child views run the same gesture logic, and its return value decides whether they
        // consume the event.
        return onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Analytics errors on resume are logged and ignored.
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            Log.e("newsapp", e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void refresh(Context context) {
    	// After the base refresh, the current story is shown again from the kept list, or fetched
    	// if there is none.
    	super.refresh(this);
    	
    	initNews();
    }
}
