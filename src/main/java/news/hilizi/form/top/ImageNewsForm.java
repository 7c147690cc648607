/*
 * Displays a gallery of news pictures one at a time, for a set whose id is passed under ARGS.
 * onCreate asks NewsManager for the set's JSON, and each reply reaches setResponse, which hands it
 * to the handler so that showNews and showNewsPic update the views there. showNews parses the set
 * and requests the current picture, and showNewsPic decodes the returned bytes scaled to the
 * screen width. Horizontal swipes and the picture-list screen change currentPicId and request
 * another picture, and the screen stays locked until showNewsPic releases it. A bottom toolbar
 * offers comments, sharing, download and saving the current picture as a favorite.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.newsdetail.ImgNewsDetail;
import news.hilizi.bean.newsdetail.ImgNewsResp;
import news.hilizi.bean.newsdetail.ImgeNewsImg;
import news.hilizi.db.TblFavorites;
import news.hilizi.db.TblFavoritesManager;
import news.hilizi.form.NewsBase;
import news.hilizi.form.control.DYButton;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.ShareAlertDialog;
import news.hilizi.form.control.ShareObject;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;
import news.hilizi.service.DownImgNews;

public class ImageNewsForm extends NewsBase implements IHttpPrcCaller,
		View.OnClickListener, View.OnTouchListener {

	final int getNewsTag = 10001;// 系统生成的当前新闻
	final int getNewsPicTag = 10002;// 当前新闻图片
	final int infoTag = 10003;// 收藏操作的结果
	final int listTag = 10004;// 更多图片操作的结果
	final int shareTag = 10007;// 分享操作的结果
	String newsTitle = "";
	String newsContent = "";
	public final static String ARGS = "args";
	public final static String NEWS_TITLE = "newsTitle";
	int currentNewsid = 0;
	ViewGroup contentView;
	ViewGroup bglayout;

	ViewGroup textandnumberLayout;
	ViewGroup commentLayout;
	ViewGroup shareLayout;
	ViewGroup downLayout;
	ViewGroup startLayout;

	ViewGroup blank1;
	ViewGroup blank2;
	ViewGroup blank3;
	ViewGroup blank4;
	ViewGroup blank5;
	ViewGroup blank6;
	ViewGroup blank7;
	ViewGroup blank8;
	ViewGroup blank9;
	ViewGroup vline1;
	ViewGroup vline2;
	ViewGroup vline3;
	ViewGroup vline4;
	Button commentNum;
	ExecutorService httpPool;
	/**
	 * Dispatches replies by their tag, and the instanceof checks drop any reply whose bean is not
	 * the expected String or byte array. infoTag is sent from this form itself after a favorite is
	 * saved, and it only shows a confirmation.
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
			case infoTag:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ImageNewsForm.this);
				builder.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("已经收藏该新闻").setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			default:
				break;
			}

		}
	};
	NewsManager mNewsManager;
	ImgNewsDetail detail;
	ImgNewsResp resp;
	List<ImgeNewsImg> list;
	int totalCount = 0;///图片集的图片数量
	/**
	 * Index into list of the picture shown, changed by swipes and by the result of the
	 * picture-list screen.
	 */
	int currentPicId = 0;
	String mJson = "";///图片集的json字符串
	/**
	 * Raw bytes of the picture shown, reused for sharing and for the favorite record.
	 */
	byte[] currentBts;
	Bitmap bmp;
	IconButton navLeftBtn;
	IconButton navRightBtn;

	RelativeLayout imageViewNewsPic;
	TextView textViewNewsInfo;
	ImageView ivInfoButton;
	TextView txtInfoButton;

	/**
	 * Touch coordinates at ACTION_DOWN (01) and at ACTION_UP (02), compared to detect a swipe.
	 */
	float x_temp01;
	float x_temp02;
	float y_temp01;
	float y_temp02;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registeredForm(this);
		setRootView();
		// Locks the screen until the first picture is shown, and showNewsPic calls releaseScreen.
		lockedScreen(this);
		currentNewsid = this.getIntent().getIntExtra(ARGS, 0);
		newsTitle = getIntent().getStringExtra(NEWS_TITLE);
		///返回上一级的图片按钮
		navLeftBtn = new IconButton(this, R.drawable.button_return, this);
		setNavLeft(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageNewsForm.this.finish();

			}
		});
		///查看图片列表
		navRightBtn = new IconButton(this, R.drawable.hot9, this);
		setNavRight(navRightBtn);
		navRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImageNewsForm.this,
						ImageNewsMoreForm.class);// 更多的图片选择
				intent.putExtra("news_title", newsTitle);
				intent.putExtra(ARGS, currentNewsid);
				ImageNewsForm.this.startActivityForResult(intent, listTag);
				ImageNewsForm.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);

			}
		});

		contentView = (ViewGroup) View.inflate(this, R.layout.image_news_form,
				null);
		imageViewNewsPic = (RelativeLayout) contentView
				.findViewById(R.id.imageViewNewsPic);
		textViewNewsInfo = (TextView) contentView
				.findViewById(R.id.textViewNewsInfo);

		addContentView(contentView, true);
		// Swipes on the scroll view go through onTouch to onTouchEvent.
		getContentScrollView().setOnTouchListener(this);
		this.setContentViewBackgroundColor(0xff000000);
		setColumnName(newsTitle);// 标题呈现
		mNewsManager = new NewsManager(this);
		initNews();
		this.setHelp(R.drawable.help_photo);
	}

	private void initNews() {
		mNewsManager.getZJImageNewsResp(this, currentNewsid, getNewsTag);
	}

	private void initNewsPic(String url) {
		mNewsManager.getPic(this, url, getNewsPicTag);
	}

	/**
	 * 初始化图片集
	 */
	private void showNews(String json) {
		// Keeps the raw JSON so a favorite can be rebuilt from it later without altering the
		// parsed set.
		mJson = json;
		resp = gson.fromJson(json, ImgNewsResp.class);
		detail = resp.getResp();
		// 初次加载第一张
		list = detail.getInfo();
		totalCount = list.size();
		// With an empty list no picture is requested and newsContent stays as it was. currentPicId
		// is kept, so a refresh reloads the same index.
		if (totalCount > currentPicId) {
			initNewsPic(list.get(currentPicId).getImgFiles());
			newsContent = list.get(currentPicId).getNewsInfo();
		}
		// commentNum and ivInfoButton are set in initToolbarView and getNumberButton, which must
		// have run before this reply arrives.
		commentNum.setText(String.valueOf(detail.getCommentTotal()));
		textViewNewsInfo.setText(newsContent);
		ivInfoButton.setImageResource(R.drawable.arow_below);
	}

	ImageView ivShowNewsPic;

	/**
	 * 显示服务器返回的图片
	 * 
	 * @param bts
	 *            图片数据
	 */
	private void showNewsPic(byte[] bts) {
		currentBts = bts;
		// An empty caption means the user hid it, so it stays hidden; otherwise it switches to the
		// new picture's text.
		if (!textViewNewsInfo.getText().equals("")) {
			textViewNewsInfo.setText(newsContent);
		}
		// For currentPicId 2 of 5 pictures the label reads " 查看详情 3/5  ".
		txtInfoButton.setText(" 查看详情 " + (currentPicId + 1) + "/"
				+ totalCount + "  ");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		int _width = screenWidth;
		// Keeps the aspect ratio at full screen width, so the width's ratio serves both sides. For
		// example, a 1600x1200 picture on a 480-wide screen gives a height of 360 and inSampleSize
		// 1600/480 = 3.
		int _height = screenWidth * options.outHeight / options.outWidth;
		// A picture narrower than the screen gives 0, which BitmapFactory treats as no
		// subsampling.
		options.inSampleSize = options.outWidth / _width;
		options.inJustDecodeBounds = false;
		// Frees the previous picture's pixels before the next one is decoded.
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
		bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length, options);

		// The view is created only once; each picture then sets its height, so FIT_XY keeps its
		// aspect ratio.
		if (ivShowNewsPic == null) {
			ivShowNewsPic = new ImageView(this);
			ivShowNewsPic.setLayoutParams(new ViewGroup.LayoutParams(_width, _height));
			ivShowNewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewNewsPic.addView(ivShowNewsPic);
		}
		ivShowNewsPic.getLayoutParams().height = _height;
		ivShowNewsPic.setImageBitmap(bmp);
		// Ends the lock taken in onCreate or before each new picture was requested.
		releaseScreen();
	}

	@Override
	public void setResponse(ResponseObj response) {
		Message msg = new Message();
		msg.obj = response.getBean();
		msg.what = response.getTag();
		handler.sendMessage(msg);
	}

	@Override
	public ExecutorService getHttpPool() {
		if (httpPool == null) {
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

	@Override
	protected void initToolbarView() {
		ViewGroup bglayout = new RelativeLayout(this);
		bglayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, 50));
		ViewGroup rootLayout = (ViewGroup) View.inflate(this,
				R.layout.image_news_toolbar, null);

		blank1 = (ViewGroup) rootLayout.findViewById(R.id.blank1);
		blank2 = (ViewGroup) rootLayout.findViewById(R.id.blank2);
		blank3 = (ViewGroup) rootLayout.findViewById(R.id.blank3);
		blank4 = (ViewGroup) rootLayout.findViewById(R.id.blank4);
		blank5 = (ViewGroup) rootLayout.findViewById(R.id.blank5);
		blank6 = (ViewGroup) rootLayout.findViewById(R.id.blank6);
		blank7 = (ViewGroup) rootLayout.findViewById(R.id.blank7);
		blank8 = (ViewGroup) rootLayout.findViewById(R.id.blank8);
		blank9 = (ViewGroup) rootLayout.findViewById(R.id.blank9);
		vline1 = (ViewGroup) rootLayout.findViewById(R.id.vline1);
		vline2 = (ViewGroup) rootLayout.findViewById(R.id.vline2);
		vline3 = (ViewGroup) rootLayout.findViewById(R.id.vline3);
		vline4 = (ViewGroup) rootLayout.findViewById(R.id.vline4);
		commentNum = (Button) rootLayout.findViewById(R.id.commentNum);
		///ToolBar的底部工具栏
		textandnumberLayout = (ViewGroup) rootLayout
				.findViewById(R.id.textandnumberLayout);
		commentLayout = (ViewGroup) rootLayout
				.findViewById(R.id.commentLayout);
		shareLayout = (ViewGroup) rootLayout.findViewById(R.id.shareLayout);
		downLayout = (ViewGroup) rootLayout.findViewById(R.id.downLayout);
		startLayout = (ViewGroup) rootLayout.findViewById(R.id.startLayout);

		// getNumberButton also sets ivInfoButton and txtInfoButton, which showNews and showNewsPic
		// update.
		View btn = getNumberButton(" 查看详情 ");
		textandnumberLayout.addView(btn);
		blank1.addView(getBlank());
		vline1.addView(getVline());
		blank2.addView(getBlank());
		
		DYButton btComment = new DYButton(this);
		btComment.setImageResource(R.drawable.zj_comment);
		// Each button's id is its drawable id, so toolbarBtnClick can switch on v.getId().
		btComment.setId(R.drawable.zj_comment);
		btComment.setOnClickListener(toolbarBtnClick);
		commentLayout.addView(btComment);

		blank3.addView(getBlank());
		vline2.addView(getVline());
		blank4.addView(getBlank());
		DYButton btShare = new DYButton(this);
		btShare.setImageResource(R.drawable.zj_share);
		btShare.setId(R.drawable.zj_share);
		btShare.setOnClickListener(toolbarBtnClick);
		shareLayout.addView(btShare);

		blank5.addView(getBlank());
		vline3.addView(getVline());
		blank6.addView(getBlank());
		DYButton btDown = new DYButton(this);
		btDown.setImageResource(R.drawable.zj_down);
		btDown.setId(R.drawable.zj_down);
		btDown.setOnClickListener(toolbarBtnClick);
		downLayout.addView(btDown);

		blank7.addView(getBlank());
		vline4.addView(getVline());
		blank8.addView(getBlank());
		DYButton btStart = new DYButton(this);
		btStart.setImageResource(R.drawable.zj_start);
		btStart.setId(R.drawable.zj_start);
		btStart.setOnClickListener(toolbarBtnClick);
		startLayout.addView(btStart);

		blank9.addView(getBlank());
		bglayout.setBackgroundResource(R.drawable.imagenews_toolbar_bg);
		bglayout.addView(rootLayout);
		toolbarView.addView(bglayout);
	}
	
	/**
	 * Handles the four toolbar buttons; each action that reads the set waits until detail or resp
	 * is loaded and otherwise does nothing.
	 */
	View.OnClickListener toolbarBtnClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.drawable.zj_comment:
				if (detail == null) {
					break;
				}
				Intent intent = new Intent(ImageNewsForm.this,CommentForm.class);

				intent.putExtra("title", newsTitle);
				intent.putExtra("args", currentNewsid);

				intent.putExtra("post_url",
						"http://app.newsportal.example/json/ZJ_NewsImgCommentOK.asp");
				intent.putExtra("list_url",
						"http://app.newsportal.example/json/ZJ_NewsImgComment.asp");

				// Passes the set's add date along with its id, title and the comment list and post
				// addresses.
				intent.putExtra("time",
						detail.getAddDate());
				intent.putExtra("sour", "");
				ImageNewsForm.this.startActivity(intent);
				ImageNewsForm.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);
				break;
			case R.drawable.zj_share:
			case shareTag:
				if (detail != null) {
					ShareAlertDialog mShareAlertDialog = new ShareAlertDialog();
					ShareObject shareObj = new ShareObject();
					// The title and the share address come from the picture shown, not from the
					// set.
					shareObj.setmTitle(detail.getInfo().get(currentPicId).getNewsTitle());
					shareObj.setmFile(currentBts);
					shareObj.setmShareUrl(detail.getInfo().get(currentPicId).getShareURL());
					AlertDialog ad = mShareAlertDialog.getAlertDialog(
							ImageNewsForm.this, shareObj);
					ad.show();
				}
				break;

			case R.drawable.zj_down:
				down();
				break;
			case R.drawable.zj_start:
				// Saves the set's JSON holding only the entry of the picture currently shown,
				// together with that picture's bytes.
				if (resp == null || totalCount <= currentPicId) {
					break;
				}
				TblFavorites obj = new TblFavorites();
				obj.setNewsid(resp.getResp().getID());
				obj.setTypeid(TblFavorites.TYPE_PIC);
				// Parses mJson again so that narrowing the info list changes only this copy; with
				// currentPicId 2 the saved info is the one-element range [2,3).
				ImgNewsResp saved = gson.fromJson(mJson, ImgNewsResp.class);
				saved.getResp().setInfo(list.subList(currentPicId, currentPicId + 1));
				obj.setFavoritesValue(gson.toJson(saved));
				obj.setPic(currentBts);
				TblFavoritesManager tm = new TblFavoritesManager(
						ImageNewsForm.this);
				tm.addFavorites(obj);
				// The confirmation dialog is shown through the handler's infoTag case.
				handler.sendEmptyMessage(infoTag);
				break;
			default:
				break;
			}
		}
	};

	protected View getBlank() {
		// Spacer a fortieth of the screen wide, for example 12 px on a 480-wide screen.
		TextView tv = new TextView(this);
		tv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 40,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	protected View getVline() {
		ImageView iv01 = new ImageView(this);
		iv01.setImageResource(R.drawable.zj_vline);
		iv01.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return iv01;
	}

	/**
	 * Inflates the caption toggle button, whose click goes to this form's onClick.
	 */
	protected View getNumberButton(String text) {

		ViewGroup vg = (ViewGroup) View.inflate(this,
				R.layout.image_news_toolbar_button, null);
		RelativeLayout rl = (RelativeLayout) vg
				.findViewById(R.id.image_news_toolbar_button);
		ivInfoButton = (ImageView) vg.findViewById(R.id.iv01);
		txtInfoButton = (TextView) vg.findViewById(R.id.tv01);
		txtInfoButton.setText(text);
		rl.setOnClickListener(this);
		return vg;
	}

	@Override
	public void onClick(View v) {
		if (textViewNewsInfo.getText().equals("")) {// 显示
			textViewNewsInfo.setText(newsContent);
			ivInfoButton.setImageResource(R.drawable.arow_below);
		} else {// 隐藏
			textViewNewsInfo.setText("");
			ivInfoButton.setImageResource(R.drawable.arow_above);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops pending requests so that no reply arrives after the form is gone.
		this.getHttpPool().shutdownNow();
		currentBts = null;
		if (bmp != null && !bmp.isRecycled())
			bmp.recycle();
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A swipe counts only when the finger moves more than a third of the screen width, for
		// example 160 px on a 480-wide screen.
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
			// A press that started at exactly x 0 or y 0 is treated as no press and ignored.
			if (x_temp01 != 0 && y_temp01 != 0) {
				// 由右及左
				if (x_temp01 > x_temp02 + offset) {
					// A right-to-left swipe moves forward, and the last picture stops any further
					// move.
					if (currentPicId < totalCount - 1 && list != null) {
						lockedScreen(this);
						// Pre-increment moves the index before the request, so the reply is shown
						// under the new index.
						initNewsPic(list.get(++currentPicId).getImgFiles());
						newsContent = list.get(currentPicId).getNewsInfo();
					}
				}
				// 由左及右
				if (x_temp01 + offset < x_temp02) {
					// A left-to-right swipe moves back, stopping at the first picture.
					if (currentPicId > 0 && list != null) {
						lockedScreen(this);
						initNewsPic(list.get(--currentPicId).getImgFiles());
						newsContent = list.get(currentPicId).getNewsInfo();
					}
				}
			}
			break;
		default:
			break;
		}
		// Passes the event on whether or not a swipe was handled.
		return super.onTouchEvent(event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies the index picked on the picture-list screen; picking the picture already shown
		// reloads nothing.
		if (requestCode == listTag && data != null) {
			int _cid = data.getExtras().getInt("currentid");
			if (_cid != currentPicId) {
				currentPicId = _cid;
				lockedScreen(this);
				initNewsPic(list.get(currentPicId).getImgFiles());
				newsContent = list.get(currentPicId).getNewsInfo();
			}
		}
	}

	@Override
	protected void refresh(Context context) {
		// Reloads the set from the server, and the index shown is kept.
		super.refresh(ImageNewsForm.this);
		initNews();
	}

	@Override
	protected void down() {
		// Calls run on the download of this set directly, before the base class's own down
		// handling.
		new DownImgNews(this, currentNewsid).run();
		super.down();
	}
}
