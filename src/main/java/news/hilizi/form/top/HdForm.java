/*
 * Shows one of two channels, a list of votes (channel 1) or a list of events (channel 2), one item
 * at a time with a top picture, a title, an end state, page dots and share and comment actions.
 * onCreate reads the starting channel, and initChannel builds the toolbar and asks NewsManager for
 * that channel's JSON. Replies come back through setResponse as tagged messages, and the handler
 * parses them and draws the item at the channel's current index. Drawing an item requests its
 * picture, which returns through the same handler and releases the screen lock. Swipes and dot
 * clicks move the index and post an empty string, which redraws without a new request.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.hd.HdNews;
import news.hilizi.bean.hd.HdResp;
import news.hilizi.bean.hd.VoteNews;
import news.hilizi.bean.hd.VoteResp;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ShareAlertDialog;
import news.hilizi.form.control.ShareObject;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * 互动天台 界面类
 * 
 */
public class HdForm extends RdBaseForm implements IHttpPrcCaller, OnClickListener, OnTouchListener {

    /**
     * Intent extra key for the starting channel id; onCreate falls back to 1 when it is absent.
     */
    public static final String ARGS = "currentid";
    /**
     * 1 selects votes and 2 selects events; the handler, the click handlers and the swipe code all
     * branch on it to choose which response and which index to use.
     */
    int currentChannelId = 1;
    /**
     * Each channel keeps its own index, so switching channels and back shows the item last viewed
     * there rather than the first one.
     */
    int currentHdIndex = 0;
    int currentVoteIndex = 0;
    ViewGroup rootView;
    IconButton navLeftBtn;
    NewsManager mNewsManager;
    /**
     * Request tags passed to NewsManager and echoed back as ResponseObj tags, which setResponse
     * turns into Message.what for the switch below.
     */
    final int getRdChannelTag = 10001;
    final int getHdRespTag = 10002;
    final int getNewsPicTag = 10003;
    final int getVoteRespTag = 10004;
    final int shareTag = 10005;
    /**
     * Created on first use by getHttpPool.
     */
    ExecutorService httpPool;
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on the tag: the two JSON replies redraw an item, picture bytes fill
            // hd_topPic, and shareTag opens the share dialog.
            switch (msg.what) {
                case getHdRespTag:
                    if (msg.obj instanceof String) {
                        showHdResp((String) msg.obj);
                    }
                    break;
                case getVoteRespTag:
                    if (msg.obj instanceof String) {
                        showVoteResp((String) msg.obj);
                    }
                    break;
                case getNewsPicTag:
                    if (msg.obj instanceof byte[]) {
                        showNewsPic((byte[]) msg.obj, hd_topPic);
                    }
                    break;
                case shareTag:
                    ShareAlertDialog mShareAlertDialog = new ShareAlertDialog();
                    ShareObject shareObj = new ShareObject();
                    // The share content comes from the parsed response of the current channel at
                    // its current index; for any other channel id the ShareObject is shown without
                    // fields set.
                    if (currentChannelId == 1) {
                        VoteNews detail = voteResp.getResp().getList()
                                .get(currentVoteIndex);
                        shareObj.setmTitle(detail.getNewsTitle());
                        shareObj.setmShareUrl(detail.getShareURL());
                        shareObj.setmInfo(detail.getVoteInfo());
                    } else if(currentChannelId == 2){
                        HdNews news = hdResp.getResp().getList().get(currentHdIndex);
                        shareObj.setmTitle(news.getNewsTitle());
                        shareObj.setmShareUrl(news.getShareURL());
                        shareObj.setmInfo(news.getNewsInfo());
                    }
                    AlertDialog ad = mShareAlertDialog.getAlertDialog(HdForm.this, shareObj);
                    ad.show();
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
        // Read before initChannel so that the toolbar highlight and the first request use the
        // requested channel.
        currentChannelId = getIntent().getIntExtra(ARGS, 1);

        rootView = new RelativeLayout(this);
        rootView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        navLeftBtn = new IconButton(this, R.drawable.home, this);
        setNavLeftButton(navLeftBtn);
        navLeftBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        setRootView();
        
        addContentView(rootView, true);

        // mNewsManager must exist before initChannel, which uses it both for the channel list and
        // for the data request.
        mNewsManager = new NewsManager(this);
        initChannel();
        setColumnName("半岛互动");
    }
    
    /**
     * Locks the screen, then rebuilds the toolbar and requests the current channel's data; the
     * lock is released in showNewsPic once the item's picture has been drawn.
     */
    private void initChannel() {
        // 锁屏
        lockedScreen(this);
        toBtnlist(mNewsManager.getHdChannel(), currentChannelId);
        initResp();
    }
    
    /**
     * 初始化数据
     */
    private void initResp() {
        // A channel id other than 1 or 2 sends no request.
        if (currentChannelId == 1) {
            mNewsManager.getVoteResp(this, getVoteRespTag);
        } else if (currentChannelId == 2) {
            mNewsManager.getHdResp(this, getHdRespTag);
        }
    }

    /**
     * The reply arrives as bytes tagged getNewsPicTag and is always drawn into hd_topPic.
     */
    private void initNewsPic(String url) {
        mNewsManager.getPic(this, url, getNewsPicTag);
    }

    /**
     * Filled by each response of its kind.
     */
    HdResp hdResp = null;
    VoteResp voteResp = null;
    
    /**
     * 显示投票信息
     * @param json JSON 数据
     */
    private void showVoteResp(String json) {
        // A reply's JSON replaces voteResp, so a refresh or a channel switch shows the server's
        // current list. Swipes and dot clicks post an empty string, which only redraws.
        if (voteResp == null || !json.equals("")) {
            voteResp = gson.fromJson(json, VoteResp.class);
        }
        // Uses the current index as it stands, so the item shown after a reply is the one at that
        // index in the new list.
        VoteNews detail = voteResp.getResp().getList().get(currentVoteIndex);
        View voteView = getVoteView(detail);
        rootView.removeAllViews();
        // getVoteView returns the same cached hd_viewGroup each time, so it is detached and
        // re-added on every redraw.
        rootView.addView(voteView);
        voteView.setOnTouchListener(this);
        // The listener is set on both the item view and the scroll view, so a swipe reaches
        // onTouchEvent wherever it starts.
        getContentScrollView().setOnTouchListener(this);
    }
    
    /**
     * 显示互动天台信息
     * @param json JSON 数据
     */
    private void showHdResp(String json) {
        // Same rule as showVoteResp: a reply's JSON replaces hdResp, and the empty string posted by
        // swipes and dot clicks only redraws the current item.
        if (hdResp == null || !json.equals("")) {
            hdResp = gson.fromJson(json, HdResp.class);
        }
        HdNews news = hdResp.getResp().getList().get(currentHdIndex);
        View hdView = getHdView(news);
        rootView.removeAllViews();
        rootView.addView(hdView);
        hdView.setOnTouchListener(this);
        getContentScrollView().setOnTouchListener(this);
    }

    /**
     * Kept as a field so that the previous picture can be recycled before the next one is decoded.
     */
    Bitmap bmp;
    /**
     * 加载内容图片
     * @param bts
     * @param parent
     */
    private void showNewsPic(byte[] bts, ViewGroup parent) {
        // Clears the old ImageView so the container holds one picture only.
        parent.removeAllViews();
        Options options = new Options();
        // This first pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
        int _width = screenWidth;
        // The picture keeps its aspect ratio at full screen width, so the width's ratio serves both
        // sides. A 1440x960 image on a 480 px screen gives 3, which the decoder rounds down to a
        // power of two (2). An image no wider than the screen gives 0 or 1, which decodes at full
        // size.
        options.inSampleSize = options.outWidth / _width;

        // 得到了图片的宽高，可以开始处理图片了
        options.inJustDecodeBounds = false;
        // The old bitmap is recycled only after its ImageView has been removed above, so no
        // attached view still draws it.
        if(bmp!=null&&!bmp.isRecycled()){
            bmp.recycle();
        }
        // 得到压缩后的图片
        bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
        ImageView ivShowNewsPic = new ImageView(this);
        // The view height comes from getToppicHeight(), and FIT_XY stretches the
        // bitmap to fit it.
        ivShowNewsPic.setLayoutParams(new LayoutParams(_width, getToppicHeight()));
        ivShowNewsPic.setScaleType(ScaleType.FIT_XY);
        parent.addView(ivShowNewsPic);
        ivShowNewsPic.setImageBitmap(bmp);
        // Ends the lock taken by initChannel, a dot click or a swipe.
        releaseScreen();
    }

    /**
     * 显示标题分类按钮列表
     * @param vs
     * @param currentId
     */
    private void toBtnlist(Vector<String[]> vs, int currentId) {
        // Lays out N channel buttons, each as wide as the focus bitmap, with N+1 equal spacers
        // between and around them. For a 480 px screen, a 100 px bitmap and 3 channels each spacer
        // is (480 - 300) / 4 = 45 px. Each Vector entry is an array of id then label.
        List<View> lb = new ArrayList<View>(vs.size());
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.top_toolbar_button_focus);
        int paddingWidth = (screenWidth - bmp.getWidth() * (vs.size()))
                / (vs.size() + 1);
        lb.add(getPadding(paddingWidth));
        for (int i = 0; i < vs.size(); i++) {
            String[] channel = vs.get(i);
            Button btn = new Button(this);
            int id = Integer.parseInt(channel[0]);
            btn.setId(id);
            btn.setLayoutParams(new LayoutParams(bmp.getWidth(), bmp
                    .getHeight()));
            // Only the button whose id matches currentId gets the focus background and white text.
            if (id == currentId) {
                currentChannelId = id;
                btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setBackgroundResource(R.drawable.top_sy_toolbar_button);
            }
            btn.setPadding(0, 0, 0, 0);
            btn.setTextSize(14);
            // The string id is the tag that onClick matches against "1" to "4".
            btn.setTag(String.valueOf(id));
            btn.setText(channel[1]);
            btn.setOnClickListener(this);
            lb.add(btn);
            lb.add(getPadding(paddingWidth));
        }
        addToolbarBtns(lb);
    }

    /**
     * An empty TextView of fixed width used as a horizontal spacer in the toolbar.
     */
    private View getPadding(int width) {
        TextView tv = new TextView(this);
        tv.setWidth(width);
        return tv;
    }

    /**
     * Wraps the reply's bean and tag into a Message so that parsing and view updates run in
     * handleMessage.
     */
    @Override
    public void setResponse(ResponseObj response) {
        Message msg = new Message();
        msg.obj = response.getBean();
        msg.what = response.getTag();
        handler.sendMessage(msg);
    }

    @Override
    public ExecutorService getHttpPool() {
        // The two-thread pool is created on the first call and the same instance is returned
        // afterwards.
        if (httpPool == null) {
            httpPool = Executors.newFixedThreadPool(2);
        }
        return httpPool;
    }

    ViewGroup hd_viewGroup;
    ViewGroup votelayout;
    ViewGroup topNewsInfo;
    ViewGroup hd_topPic;
    TextView hd_topnewsTitle;
    TextView hd_topnewsContent;
    ViewGroup hd_btnSubmitLayout;
    Button hd_btnSubmit;
    TextView hd_topnewsTime;
    TextView hd_topnewsEnd;
    ViewGroup hd_buttonList;
    Button commentNum;
    ImageView ivZjShare;
    ImageView ivComment;
    /**
     * Inflates the item layout once and caches its child views in the fields above, then on each
     * call clears the vote header, the button row and the dot row and rebuilds the dots for the
     * current channel. Callers fill in the text and buttons after it returns.
     */
    private void initLayout() {
        if (hd_viewGroup == null) {
            hd_viewGroup = (ViewGroup) View.inflate(this, R.layout.hdhdindex,
                    null);
        }

        if (votelayout == null) {
            votelayout = (ViewGroup) hd_viewGroup.findViewById(R.id.votelayout);
        }
        votelayout.removeAllViews();


        if (topNewsInfo == null) {
            topNewsInfo = (ViewGroup) hd_viewGroup.findViewById(R.id.topNewsInfo);
        }


        if (hd_topPic == null) {
            hd_topPic = (ViewGroup) hd_viewGroup.findViewById(R.id.topPic);
        }


        if (hd_topnewsTitle == null) {
            hd_topnewsTitle = (TextView) hd_viewGroup
                    .findViewById(R.id.topnewsTitle);
        }
        // Applied on every call, so the title always has this padding.
        hd_topnewsTitle.setPadding(10, 2, 10, 2);

        if (hd_topnewsContent == null) {
            hd_topnewsContent = (TextView) hd_viewGroup
                    .findViewById(R.id.topnewsContent);
        }


        if (hd_btnSubmitLayout == null) {
            hd_btnSubmitLayout = (ViewGroup) hd_viewGroup
                    .findViewById(R.id.btnSubmitLayout);
        }

        if (hd_topnewsTime == null) {
            hd_topnewsTime = (TextView) hd_viewGroup
                    .findViewById(R.id.topnewsTime);
        }

        if (hd_topnewsEnd == null) {
            hd_topnewsEnd = (TextView) hd_viewGroup
                    .findViewById(R.id.topnewsEnd);
        }


        if (hd_buttonList == null) {
            hd_buttonList = (ViewGroup) hd_viewGroup
                    .findViewById(R.id.buttonList);
        }

        if (commentNum == null) {
            commentNum = (Button) hd_viewGroup.findViewById(R.id.commentNum);
        }
        
        // Unlike the views above, these two are looked up on every call and get a new listener
        // each time.
        ivZjShare = (ImageView) hd_viewGroup.findViewById(R.id.ivZjShare);
        ivZjShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(shareTag);
            }
        });

        ivComment = (ImageView) hd_viewGroup.findViewById(R.id.ivComment);
        ivComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CommentForm receives the item's title, id and end date, a post endpoint, a list
                // endpoint and an empty source; the endpoints depend on the channel.
                Intent intent = new Intent(HdForm.this, CommentForm.class);
                if (currentChannelId == 1) {
                    String postUrl = "http://app.newsportal.example/json/HD_VoteCommentOK.asp";
                    String listUrl = "http://app.newsportal.example/json/HD_VoteComment.asp";
                    VoteNews detail = voteResp.getResp().getList().get(currentVoteIndex);
                    intent.putExtra("title", detail.getNewsTitle());
                    intent.putExtra("args", detail.getNewsID());
                    intent.putExtra("post_url", postUrl);
                    intent.putExtra("list_url", listUrl);
                    intent.putExtra("time", detail.getEndDate());
                    intent.putExtra("sour", "");
                    
                } else if(currentChannelId == 2){
                    String postUrl = "http://app.newsportal.example/json/HD_HD_NewsCommentOK.asp";
                    String listUrl = "http://app.newsportal.example/json/HD_HD_NewsComment.asp";
                    HdNews news = hdResp.getResp().getList().get(currentHdIndex);
                    intent.putExtra("title", news.getNewsTitle());
                    intent.putExtra("args", news.getNewsID());
                    intent.putExtra("post_url", postUrl);
                    intent.putExtra("list_url", listUrl);
                    intent.putExtra("time", news.getEndDate());
                    intent.putExtra("sour", "");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        hd_btnSubmitLayout.removeAllViews();
        hd_buttonList.removeAllViews();
        // The dot size is measured once from the news_dot bounds and reused afterwards.
        if (btnWidth == 0) {
            getBmpWH();
        }
        List<?> respList = null;
        if (currentChannelId == 1) {
            ImageView voteIcon = new ImageView(this);
            // The drawable's resource id doubles as the view id so that the label below can be
            // placed RIGHT_OF it.
            voteIcon.setId(R.drawable.vote);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            voteIcon.setLayoutParams(rl);
            voteIcon.setImageResource(R.drawable.vote);
            votelayout.addView(voteIcon);

            TextView tv = new TextView(this);
            RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl2.addRule(RelativeLayout.RIGHT_OF, R.drawable.vote);
            rl2.addRule(RelativeLayout.CENTER_VERTICAL);
            tv.setLayoutParams(rl2);
            tv.setPadding(5, 0, 0, 0);
            tv.setText("投票问题");
            tv.setTextColor(Color.BLACK);
            votelayout.addView(tv);

            respList = voteResp.getResp().getList();
        } else if (currentChannelId == 2) {
            respList = hdResp.getResp().getList();
        }
        // One dot per list item; the dot for the current index gets the focus background.
        for (int i = 0; i < respList.size(); i++) {
            Button btn = new Button(this);
            btn.setLayoutParams(new LayoutParams(btnWidth, btnHeight));
            if (currentChannelId == 2 && i == currentHdIndex) {
                btn.setBackgroundResource(R.drawable.news_dot_focus);
            } else if (currentChannelId == 1 && i == currentVoteIndex) {
                btn.setBackgroundResource(R.drawable.news_dot_focus);
            } else {
                btn.setBackgroundResource(R.drawable.news_dot);
            }
            // The list index is stored as the view id and read back in the click handler to choose
            // the item.
            btn.setId(i);
            btn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // 锁屏
                    lockedScreen(HdForm.this);
                    Message message = new Message();
                    if (currentChannelId == 2) {
                        currentHdIndex = v.getId();
                        message.what = getHdRespTag;
                    } else if (currentChannelId == 1) {
                        currentVoteIndex = v.getId();
                        message.what = getVoteRespTag;
                    }
                    // An empty string tells showVoteResp or showHdResp to keep the parsed response
                    // and only redraw.
                    message.obj = "";
                    handler.sendMessage(message);
                }
            });

            hd_buttonList.addView(btn);
        }
    }

    int btnWidth = 0;
    int btnHeight = 0;

    /**
     * Sets the vote help image, prepares the shared layout, requests the picture, which arrives
     * later, and then fills in the vote's text, buttons and end state. The two buttons share one
     * LayoutParams of two fifths of the screen width and are separated by a spacer of one
     * twentieth.
     */
    public View getVoteView(VoteNews voteNews) {
        setHelp(R.drawable.help_vote);
        initLayout();
        initNewsPic(voteNews.getDefaultPic());
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                2 * screenWidth / 5, LayoutParams.WRAP_CONTENT);
        
        TextView blankView = new TextView(this);
        LayoutParams parms = new LayoutParams(screenWidth/20, LayoutParams.WRAP_CONTENT);
        blankView.setLayoutParams(parms);
        vote_btnVote = new Button(this);
        vote_btnVote.setTag("vote_btnVote");
        vote_btnVote.setLayoutParams(layoutParams);
        vote_btnVote.setText("投票");
        vote_btnVote.setTextColor(Color.rgb(60, 60, 60));
        vote_btnVote.setTextSize(16);
        vote_btnVote.setBackgroundResource(R.drawable.iconandtextbutton_bg);
        vote_btnVote.setOnClickListener(this);
        vote_btnResult = new Button(this);
        vote_btnResult.setTag("vote_btnResult");
        vote_btnResult.setLayoutParams(layoutParams);
        vote_btnResult.setText("查看结果");
        vote_btnResult.setTextColor(Color.rgb(60, 60, 60));
        vote_btnResult.setTextSize(16);
        vote_btnResult.setBackgroundResource(R.drawable.iconandtextbutton_bg);
        vote_btnResult.setOnClickListener(this);

        hd_btnSubmitLayout.addView(vote_btnVote);
        hd_btnSubmitLayout.addView(blankView);
        hd_btnSubmitLayout.addView(vote_btnResult);


        hd_topnewsTitle.setText(voteNews.getVoteInfo());
        hd_topnewsContent.setText(voteNews.getNewsTitle());
        hd_topnewsContent.setTextSize(18);
        // Chooses 1 to 3 title lines by comparing the text width with screenWidth/density minus
        // 20. With screenWidth 480 and density 1.5 the limit is 300, so a width of 450 exceeds 300
        // but not 600 and gets 2 lines.
        int stringWidth = getStringWidth(voteNews.getVoteInfo(), 16f);
         if (stringWidth> (screenWidth/density-20)*2) {
            hd_topnewsTitle.setLines(3);
        } else if (stringWidth> (screenWidth/density-20)) {
            hd_topnewsTitle.setLines(2);
        } else {
            hd_topnewsTitle.setLines(1);
        }
        hd_topnewsTime.setText(voteNews.getEndDate());
        // An ended vote disables the vote button, but the result button stays enabled.
        if (hasEnd(voteNews.getEndDate())) {
            hd_topnewsEnd.setText("投票已经结束");
            vote_btnVote.setEnabled(false);
        } else {
            hd_topnewsEnd.setText("投票进行中");
            vote_btnVote.setEnabled(true);
        }

        commentNum.setText(String.valueOf(voteNews.getCommentTotal()));
        return hd_viewGroup;
    }

    Button vote_btnVote;
    Button vote_btnResult;

    /**
     * Same steps as getVoteView for an event: help image, shared layout, picture request, then a
     * single half-width join button whose text and enabled state follow the end date.
     */
    public View getHdView(HdNews hdNews) {
        setHelp(R.drawable.help_party);
        initLayout();
        initNewsPic(hdNews.getDefaultPic());

        hd_btnSubmit = new Button(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth / 2, LayoutParams.WRAP_CONTENT);
        hd_btnSubmit.setTag("hd_btnSubmit");
        hd_btnSubmit.setLayoutParams(layoutParams);
        hd_btnSubmit.setText("我要参加");
        hd_btnSubmit.setTextColor(Color.rgb(60, 60, 60));
        hd_btnSubmit.setTextSize(16);
        hd_btnSubmit.setBackgroundResource(R.drawable.iconandtextbutton_bg);
        hd_btnSubmit.setOnClickListener(this);
        hd_btnSubmitLayout.addView(hd_btnSubmit);

        hd_topnewsTitle.setText(hdNews.getNewsTitle());
        hd_topnewsContent.setText(hdNews.getNewsInfo());
        hd_topnewsContent.setTextSize(14);
        int stringWidth = getStringWidth(hdNews.getNewsTitle(), 16f);
        // Unlike the vote view, a width exactly equal to the limit already gets two lines here.
        if (stringWidth> (screenWidth/density-20)*2) {
            hd_topnewsTitle.setLines(3);
        } else if (stringWidth>= (screenWidth/density-20)) {
            hd_topnewsTitle.setLines(2);
        } else {
            hd_topnewsTitle.setLines(1);
        }
        // The time line shows the add date, while the end state below is computed from the end
        // date.
        hd_topnewsTime.setText(hdNews.getAddDate());
        if (hasEnd(hdNews.getEndDate())) {
            hd_topnewsEnd.setText("活动已经结束");
            hd_btnSubmit.setText("活动已经结束");
            hd_btnSubmit.setEnabled(false);
        } else {
            hd_topnewsEnd.setText("活动报名中，快来参加吧");
            hd_btnSubmit.setText("我要参加");
            hd_btnSubmit.setEnabled(true);
        }

        commentNum.setText(String.valueOf(hdNews.getCommentTotal()));
        return hd_viewGroup;
    }

    /**
     * Reads only the bounds of news_dot, which set the size of every dot button.
     */
    private void getBmpWH() {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.news_dot, option);
        this.btnWidth = option.outWidth;
        this.btnHeight = option.outHeight;
    }

    /**
     * 判断日期（yyyy-MM-dd）是否已过
     * @param dateStr
     * @return
     */
    protected boolean hasEnd(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = null;
        try {
            date2 = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = new Date();

        return date2 != null && date1.after(date2);
    }

    @Override
    protected Context getSelf() {
        return this;
    }

    /**
     * Shared by the item buttons and the toolbar buttons and dispatched on their string tags. Tags
     * "1" and "2" switch channels in place, while "3" and "4" open another screen and finish this
     * one.
     */
    public void onClick(View v) {
        if (v.getTag().equals("hd_btnSubmit")) {
            Intent intent = new Intent(getSelf(), ApplyForm.class);

            // Both the event screen and the vote screen receive the current item's news id under
            // "args".
            intent.putExtra("args", hdResp.getResp().getList().get(currentHdIndex).getNewsID());
            intent.putExtra("news_title", hdResp.getResp().getList().get(currentHdIndex).getNewsTitle());

            getSelf().startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getTag().equals("vote_btnVote")) {
            Intent intent = new Intent(getSelf(), AlertForm.class);
            intent.putExtra("args", voteResp.getResp().getList().get(currentVoteIndex).getNewsID());

            getSelf().startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getTag().equals("vote_btnResult")) {
            Intent intent = new Intent(getSelf(), AlertForm.class);
            intent.putExtra("args", voteResp.getResp().getList().get(currentVoteIndex).getNewsID());
            // Same screen as the vote button, but opened on page 1, which is used for the results.
            intent.putExtra("current_page", 1);
            getSelf().startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else if (v.getTag().equals("1")) {
            // initChannel locks the screen, rebuilds the toolbar with the new highlight and
            // requests the new channel's data.
            currentChannelId = 1;
            initChannel();
        } else if (v.getTag().equals("2")) {
            currentChannelId = 2;
            initChannel();
        } else if (v.getTag().equals("3")) {
            Intent intent = new Intent(getSelf(), AuthorForm.class);
            getSelf().startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        } else if (v.getTag().equals("4")) {
            Intent intent = new Intent(getSelf(), ReportForm.class);
            getSelf().startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
            finish();
        }

    }

    /**
     * The start and end points of a touch, used to detect horizontal swipes.
     */
    float x_temp01, x_temp02, y_temp01, y_temp02;

    /**
     * 左右滑动切换当前条目
     */
    public boolean onTouchEvent(MotionEvent event) {
        // A swipe counts when the horizontal move exceeds a third of the screen width. On a 480 px
        // screen the offset is 160, so a press at x=400 released at x=200 gives 400 > 360, a left
        // swipe that shows the next item.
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

                // A start point at exactly 0 on either axis is treated as no recorded press, and
                // the swipe is ignored.
                if (x_temp01 != 0 && y_temp01 != 0) {
                    if ((x_temp01 > (x_temp02 + offset))) {
                        // 左滑
                        if (currentChannelId == 2) {

                            // Stops at the last item and does not wrap around; the right swipe
                            // below stops at index 0.
                            if (currentHdIndex < hdResp.getResp().getList().size() - 1) {

                                lockedScreen(HdForm.this);
                                currentHdIndex++;
                                Message message = new Message();
                                message.what = getHdRespTag;
                                message.obj = "";
                                handler.sendMessage(message);
                            }

                        } else if (currentChannelId == 1) {
                            if (currentVoteIndex < voteResp.getResp().getList().size() - 1) {
                                lockedScreen(HdForm.this);
                                currentVoteIndex++;
                                Message message = new Message();
                                message.what = getVoteRespTag;
                                message.obj = "";
                                handler.sendMessage(message);
                            }

                        }

                    }
                    if (((x_temp01 + offset) < (x_temp02))) {
                        // 右滑
                        if (currentChannelId == 2) {
                            if (currentHdIndex > 0) {

                                lockedScreen(HdForm.this);
                                currentHdIndex--;
                                Message message = new Message();
                                message.what = getHdRespTag;
                                message.obj = "";
                                handler.sendMessage(message);
                            }

                        } else if (currentChannelId == 1 ) {
                            if ( currentVoteIndex > 0 ) {
                                lockedScreen(HdForm.this);
                                currentVoteIndex--;
                                Message message = new Message();
                                message.what = getVoteRespTag;
                                message.obj = "";
                                handler.sendMessage(message);
                            }

                        }

                    }

                }

                break;

        }
        // The event is always passed on, and the base class's result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * 触屏事件
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Routes touches from the item view and the scroll view into onTouchEvent, so the base
        // class's result decides whether the listener consumes them.
        return onTouchEvent(event);
    }

    /**
     * @see news.hilizi.form.RdBaseForm#refresh(android.content.Context)
     */
    protected void refresh(Context context) {
        // Requests the current channel again, and the indexes are kept, so the same position is
        // redrawn with the new list.
        super.refresh(this);
        initChannel();
    }

}
