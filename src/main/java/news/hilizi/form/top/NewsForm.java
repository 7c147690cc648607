/*
 * Shows one news article and lets the reader swipe to its neighbours, zoom its picture, comment on
 * it, share it and save it. onCreate reads the URLs and article id from the intent, applies the
 * font-size, page-turn and full-screen preferences, starts the optional ad request and calls
 * initNews. Every network reply arrives in setResponse, is queued on handler and dispatched by its
 * tag: article JSON goes to showNews, which may request the inline picture, and ad JSON goes to
 * initGuanggaoPic, which requests the ad picture. lockedScreen and releaseScreen bracket the
 * article and zoom requests.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import news.hilizi.R;
import news.hilizi.Util;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.guanggao.GgDetail;
import news.hilizi.bean.guanggao.GgResp;
import news.hilizi.bean.newsdetail.NewsDetail;
import news.hilizi.bean.newsdetail.NewsResp;
import news.hilizi.db.TblFavorites;
import news.hilizi.db.TblFavoritesManager;
import news.hilizi.db.TblPicCacheManager;
import news.hilizi.form.NewsBase;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ShareAlertDialog;
import news.hilizi.form.control.ShareObject;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * 新闻详细内容
 */
public class NewsForm extends NewsBase implements IHttpPrcCaller, View.OnClickListener, View.OnTouchListener {

    TextView tvNewsTitle;
    TextView tvNewsTime;
    TextView tvNewsSource;
    TextView tvContent;
    ImageView ivPic;
    ImageView ivShowNewsPic;
    ImageButton btnPre;
    ImageButton btnNext;

    NewsManager mNewsManager;
    IconButton navRightBtn;
    IconButton navLeftBtn;
    /**
     * Bitmap of the ad picture; recycled before each new ad decode and in onDestroy.
     */
    Bitmap bmp;

    /**
     * Null until the first article parses; onClick, commented, the swipe handling and sharing all
     * check it.
     */
    NewsDetail newsDetail;
    ExecutorService httpPool;

    /**
     * Read from preference setting_zuoyoufanye, default true; when false the previous/next buttons
     * are hidden and swipes don't change the article.
     */
    boolean isZhengwenfanye;

    /**
     * Read from preference setting_quanpingshezhi, default true; when set, initNews hides the
     * navigation and a release in onTouchEvent shows or hides it.
     */
    boolean isQuanping;

    SpannableString sString;

    /**
     * Coordinates of the last ACTION_DOWN (01) and ACTION_UP (02), compared in onTouchEvent.
     */
    float x_temp01;
    float x_temp02;
    float y_temp01;
    float y_temp02;

    public static final String ARGS = "args";
    public static final String NEWS_URL = "newsUrl";
    public static final String GUANGGAO_URL = "guanggaoUrl";
    public static final String NEWS_POST_URL = "postUrl";
    public static final String NEWS_LIST_URL = "listUrl";

    String newsUrl = "";
    /**
     * Id sent with the article request; swipes replace it with the previous or next id, and
     * favorites and comments use it.
     */
    int currentNewsid = 0;
    String picUrl = "";
    String postUrl = "";
    String listUrl = "";
    String ggUrl = "";
    /**
     * Request tags, echoed back as msg.what so handleMessage can tell replies apart.
     */
    private static final int getNewsTag = 10001;
    private static final int getNewsPicTag = 10002;
    private static final int getNewsZoomPicTag = 10003;
    private static final int infoTag = 10004;
    private static final int guanggaoTag = 10005;

    private static final int guanggaoPicTag = 10006;
    private static final int shareTag = 10007;

    /**
     * Bytes of the last inline picture, kept so sharing can attach them; null while none has
     * loaded.
     */
    byte[] bts;

    /**
     * Raw JSON of the article on screen, stored with a favorite.
     */
    String mJson = "";
    ViewGroup guanggaoLayout;

    GgDetail detail;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registeredForm(this);
        this.setRootView();
        lockedScreen(this);

        currentNewsid = this.getIntent().getIntExtra(ARGS, 0);
        newsUrl = this.getIntent().getStringExtra(NEWS_URL);
        postUrl = this.getIntent().getStringExtra(NEWS_POST_URL);
        listUrl = this.getIntent().getStringExtra(NEWS_LIST_URL);
        ggUrl = this.getIntent().getStringExtra(GUANGGAO_URL);
        navLeftBtn = new IconButton(this, R.drawable.home, this);
        setNavLeft(navLeftBtn);
        navLeftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NewsForm.this.goHome(NewsForm.this);
            }
        });
        setColumnName("详情");

        navRightBtn = new IconButton(this);
        navRightBtn.setTextColor(Color.WHITE);
        navRightBtn.setOnClickListener(commentClick);
        this.setNavRight(navRightBtn);

        View contentview = View.inflate(this, R.layout.news_detail, null);

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        isZhengwenfanye = mPreferences.getBoolean("setting_zuoyoufanye", true);
        isQuanping = mPreferences.getBoolean("setting_quanpingshezhi", true);

        btnPre = (ImageButton) contentview.findViewById(R.id.btnPre);
        btnPre.setBackgroundColor(0);
        btnNext = (ImageButton) contentview.findViewById(R.id.btnNext);
        btnNext.setBackgroundColor(0);

        if (!isZhengwenfanye) {
            btnPre.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        }

        tvNewsTitle = (TextView) contentview.findViewById(R.id.tvNewsTitle);
        tvNewsTime = (TextView) contentview.findViewById(R.id.tvNewsTime);
        tvNewsSource = (TextView) contentview.findViewById(R.id.tvNewsSource);

        tvContent = (TextView) contentview.findViewById(R.id.tvContent);
        // The font size preference is stored as a string; the title is drawn two points larger,
        // e.g. 16 gives 18 for the title.
        int fontsize = Integer.parseInt((mPreferences.getString("setting_zitidaxiao", "16")));
        tvNewsTitle.setTextSize(fontsize + 2);
        tvContent.setTextSize(fontsize);
        // Touches on the text and on the scroll view below are routed to onTouchEvent, so swipes
        // work over the content.
        tvContent.setOnTouchListener(this);

        ivPic = (ImageView) contentview.findViewById(R.id.ivPic);
        ivPic.setOnClickListener(this);

        guanggaoLayout = (ViewGroup) contentview.findViewById(R.id.guanggaoLayout);

        this.addContentView(contentview, true);

        this.getContentScrollView().setOnTouchListener(this);

        mNewsManager = new NewsManager(this);

        // The ad is requested only for a non-empty URL, and only while pictures are shown. Its
        // picture is fetched after the ad JSON arrives.
        if (ggUrl != null && !ggUrl.equals("") && isShowPic(this)) {
            mNewsManager.getGg(this, guanggaoTag, ggUrl);
        }
        initNews();
        setHelp(R.drawable.help_news);
    }

    /**
     * Requests the article for currentNewsid under getNewsTag; runs at start, after a swipe
     * changes the id and from refresh, and in full-screen mode hides the navigation each time.
     */
    private void initNews() {
        // 全屏设置
        if (isQuanping)
            hideNav();
        mNewsManager.getNewsResp(this, newsUrl, getNewsTag, currentNewsid);
    }

    private void initNewsPic(String picurl) {
        mNewsManager.getPic(this, picurl, getNewsPicTag);
    }

    private void initNewsZoomPic(String picurl) {
        mNewsManager.getPic(this, picurl, getNewsZoomPicTag);
    }

    /**
     * Parses the ad JSON into detail and requests its picture under guanggaoPicTag, after removing
     * that picture's entry from the picture cache; any failure here just returns, leaving the ad
     * area untouched.
     */
    private void initGuanggaoPic(String json) {
        try {
            GgResp resp = gson.fromJson(json, GgResp.class);
            detail = resp.getResp();
            TblPicCacheManager.getInstance(this).deleteTblCache(detail.getPlaPic());
            mNewsManager.getPic(this, detail.getPlaPic(), guanggaoPicTag);
        } catch (Exception ex) {
            return;
        }
    }

    private void showGuanggaoPic(byte[] bts) {
        // 判断宽度
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
        int _width = this.screenWidth;
        // Height keeps the picture's aspect at full screen width, e.g. a 600x200 picture on a
        // 480-wide screen gets 200*480/600 = 160.
        int _height = options.outHeight * _width / options.outWidth;
        options.inSampleSize = (options.outWidth / _width) + (options.outHeight / _height);
        options.inJustDecodeBounds = false;
        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();
        bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length);
        // The ImageView is created once and replaces whatever the ad layout held; later ads only
        // swap its bitmap.
        if (ivShowNewsPic == null) {
            ivShowNewsPic = new ImageView(this);
            ivShowNewsPic.setLayoutParams(new ViewGroup.LayoutParams(_width, _height));
            ivShowNewsPic.setDrawingCacheQuality(100);
            ivShowNewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
            guanggaoLayout.removeAllViews();
            guanggaoLayout.addView(ivShowNewsPic);
        }
        ivShowNewsPic.setImageBitmap(bmp);
        ivShowNewsPic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An ad without a target URL does nothing when tapped.
                if (detail.getPlaUrl() == null || detail.getPlaUrl().equals("")) {
                    return;
                }
                // Opens the ad with ACTION_VIEW, passing the ad id, the app id and the URL-encoded
                // target.
                Uri uri = Uri.parse(String.format(
                        "http://ads.example/adjson/bdcb/aGoTo.asp?PlaID=%d&AppID=%d&PlaUrl=%s", detail
                                .getPlaID(), detail.getAppID(), Uri.encode(detail.getPlaUrl())));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                NewsForm.this.startActivity(intent);
            }
        });
    }

    private void showPic(byte[] bts) {
        // Kept so the share dialog can attach the picture.
        this.bts = bts;
        Bitmap bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length);
        ivPic.setImageBitmap(bmp);
    }

    private void showZoomPic(byte[] bts) {
        // Ends the lock taken in onClick, then passes the picture as bytes, with the title and
        // share URL, to NewsPicForm.
        this.releaseScreen();
        Intent intent = new Intent(this, NewsPicForm.class);
        intent.putExtra("pic", Util.Bitmap2Bytes(BitmapFactory.decodeByteArray(bts, 0, bts.length)));
        intent.putExtra("news_title", newsDetail.getNewsTitle());
        intent.putExtra("share_url", newsDetail.getShareURL());
        startActivity(intent);
        this.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private void showNews(String json) {
        // Saved before parsing, so favorited stores exactly what the server sent.
        mJson = json;
        try {
            NewsResp newsResp = gson.fromJson(json, NewsResp.class);
            newsDetail = newsResp.getResp();
            tvNewsTitle.setText(newsDetail.getNewsTitle());
            tvNewsTime.setText(newsDetail.getAddDate());
            tvNewsSource.setText(newsDetail.getNewsSour());
            String _strContent = newsDetail.getNewsInfo();
            // 去掉末尾的换行和空格
            while (_strContent.length() > 0 && (_strContent.lastIndexOf("\n") == _strContent.length() - 1
                    || _strContent.lastIndexOf(" ") == _strContent.length() - 1)) {
                // Drops one trailing newline or space per pass, e.g. "text \n" becomes "text"
                // after two passes.
                _strContent = _strContent.substring(0, _strContent.length() - 1);
            }
            tvContent.setText(_strContent);
            // An empty picture field clears the image; otherwise the picture is fetched only when
            // isShowPic allows pictures.
            if (newsDetail.getD_DefaultPic().equals("")) {
                ivPic.setImageBitmap(null);
            } else if (isShowPic(this)) {
                initNewsPic(newsDetail.getD_DefaultPic());
            }
            navRightBtn.setText(newsDetail.getCommentTotal() + "评论");
        } catch (Exception ex) {
            // A parse failure leaves the previous content on screen; releaseScreen still runs
            // below.
            Log.e("gson", ex.toString());
        }
        this.releaseScreen();
    }

    /**
     * Called with each finished request; posting to handler moves the result onto the handler's
     * thread, where the views are updated.
     */
    public void setResponse(ResponseObj response) {
        Message msg = new Message();
        msg.obj = response.getBean();
        msg.what = response.getTag();
        handler.sendMessage(msg);
    }

    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case getNewsTag:
                // Results of an unexpected type are ignored for the inline picture's tag; a failed
                // article or zoom picture unlocks the screen that its request locked.
                if (msg.obj instanceof String) {
                    showNews(msg.obj.toString());
                } else {
                    releaseScreen();
                }
                break;
            case getNewsPicTag:
                if (msg.obj instanceof byte[])
                    showPic((byte[]) msg.obj);
                break;
            case getNewsZoomPicTag:
                if (msg.obj instanceof byte[])
                    showZoomPic((byte[]) msg.obj);
                else
                    releaseScreen();
                break;
            case infoTag:
                // Confirmation queued by favorited after the article is saved.
                AlertDialog.Builder builder = new AlertDialog.Builder(NewsForm.this);
                builder.setIcon(android.R.drawable.ic_dialog_info).setTitle("已经收藏该新闻").setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case guanggaoTag:
                String json = msg.obj.toString();
                initGuanggaoPic(json);
                break;
            case guanggaoPicTag:
                if (msg.obj instanceof byte[])
                    showGuanggaoPic((byte[]) msg.obj);
                break;
            case shareTag:
                // Sharing waits for the article; bts is attached when an inline picture has
                // loaded, and is null otherwise.
                if (newsDetail != null) {
                    ShareAlertDialog mShareAlertDialog = new ShareAlertDialog();
                    ShareObject shareObj = new ShareObject();
                    shareObj.setmTitle(newsDetail.getNewsTitle());
                    shareObj.setmShareUrl(newsDetail.getShareURL());
                    shareObj.setmInfo(newsDetail.getNewsInfo());
                    shareObj.setmFile(bts);
                    AlertDialog ad = mShareAlertDialog.getAlertDialog(NewsForm.this, shareObj);
                    ad.show();
                }
                break;
            }
        }

    };

    public ExecutorService getHttpPool() {

        if (httpPool == null) {
            httpPool = java.util.concurrent.Executors.newFixedThreadPool(2);
        }
        return httpPool;
    }

    public void onClick(View v) {
        // Until the article has loaded there is no picture to zoom.
        if (newsDetail == null)
            return;
        // Released in showZoomPic, or in handleMessage if the picture reply is not a byte array.
        lockedScreen(this);
        initNewsZoomPic(newsDetail.getDefaultPic());
    }

    /**
     * Reads a horizontal swipe with offset a third of screen width, e.g. 160 on a 480-wide screen:
     * a finger moving left from x 400 to 200 (more than 160, and more horizontal than vertical)
     * loads the previous article, and a move right by more than offset loads the next one, each
     * only when that id is positive and page turning is on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
            // A press coordinate of 0 counts as no recorded press, and the gesture is ignored.
            if (x_temp01 == 0 || y_temp01 == 0)
                break;
            if (x_temp01 > x_temp02 + offset && Math.abs(x_temp01 - x_temp02) > Math.abs(y_temp01 - y_temp02)
                    && newsDetail != null && newsDetail.getPreID() > 0 && isZhengwenfanye) {
                lockedScreen(this);
                currentNewsid = newsDetail.getPreID();
                initNews();
            }
            if ((x_temp01 + offset < x_temp02) && Math.abs(x_temp01 - x_temp02) > Math.abs(y_temp01 - y_temp02)
                    && newsDetail != null && newsDetail.getNextID() > 0 && isZhengwenfanye) {
                lockedScreen(this);
                currentNewsid = newsDetail.getNextID();
                initNews();
            }
            // In full-screen mode a release within 3 pixels of the press horizontally counts as a
            // tap and shows the navigation; any larger move hides it.
            if (isQuanping) {
                if (Math.abs(x_temp01 - x_temp02) < 3) {
                    showNav();
                } else {
                    hideNav();
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shared listener of the text view and the scroll view; it forwards to onTouchEvent.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return this.onTouchEvent(event);
    }

    @Override
    protected void favorited() {
        // Stores the article id, type, raw JSON and the news and comment URLs taken from the
        // intent, then shows the confirmation through handler.
        TblFavorites obj = new TblFavorites();
        obj.setNewsid(this.currentNewsid);
        obj.setTypeid(TblFavorites.TYPE_NEWS);
        obj.setFavoritesValue(mJson);
        obj.setNewsUrl(this.newsUrl);
        obj.setCommentUrl(this.listUrl);
        obj.setCommentOkUrl(this.postUrl);
        TblFavoritesManager tm = new TblFavoritesManager(this);
        tm.addFavorites(obj);
        handler.sendEmptyMessage(infoTag);
    }

    @Override
    protected void shared() {
        // Posted to handler, so the share dialog is built in handleMessage.
        handler.sendEmptyMessage(shareTag);
    }

    View.OnClickListener commentClick = new View.OnClickListener() {
        public void onClick(View v) {
            NewsForm.this.commented();
        }
    };

    @Override
    protected void commented() {
        // The comments open once the article has loaded, as sharing does.
        if (newsDetail == null)
            return;
        // Opens CommentForm with the article's title, date, source and id and the comment URLs,
        // with the input shown.
        Intent intent = new Intent(this, CommentForm.class);
        intent.putExtra("title", newsDetail.getNewsTitle());
        intent.putExtra("args", currentNewsid);
        intent.putExtra("post_url", postUrl);
        intent.putExtra("list_url", listUrl);
        intent.putExtra("time", newsDetail.getAddDate());
        intent.putExtra("sour", newsDetail.getNewsSour());
        intent.putExtra("showinput", true);

        this.startActivity(intent);
        this.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    @Override
    protected void onDestroy() {
        // Stops the request pool, recycles the ad bitmap and drops the picture bytes before the
        // base teardown.
        if (httpPool != null)
            httpPool.shutdownNow();
        if (bmp != null && !bmp.isRecycled())
            bmp.recycle();
        bts = null;
        super.onDestroy();
    }

    @Override
    protected void refresh(Context context) {
        super.refresh(this);
        // Re-requests the current article after the base refresh.
        this.initNews();
    }
}
