/*
 * Shows the saved picture favorites one at a time at screen width, with swipe navigation, a toggle
 * for the description and a delete button. initNews re-reads all picture favorites from the table
 * and posts them to the handler. showNews then parses the JSON of the entry at currentPicId, and
 * showNewsPic decodes that entry's stored image bytes. currentPicId and totalCount are shared by
 * the loader, the swipe handler and the position label. The screen is locked before each load and
 * released once a picture is drawn, or at once when there are no favorites.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import news.hilizi.R;
import news.hilizi.bean.newsdetail.ImgNewsDetail;
import news.hilizi.bean.newsdetail.ImgNewsResp;
import news.hilizi.bean.newsdetail.ImgeNewsImg;
import news.hilizi.db.TblFavorites;
import news.hilizi.db.TblFavoritesManager;
import news.hilizi.form.NewsBase;
import news.hilizi.form.control.IconButton;

public class FavoritesPicForm extends NewsBase implements View.OnClickListener,
		View.OnTouchListener {
	public static final String NEWS_TITLE = "newsTitle";
	public static final String ARGS = "args";

	final int getNewsTag = 10001;
	final int getNewsPicTag = 10002;
	final int infoTag = 10003;
	final int delTag = 10004;// 删除提示
	ViewGroup bglayout;
	ViewGroup contentView;
	ViewGroup textandnumberLayout;
	ViewGroup commentLayout;
	ViewGroup shareLayout;
	ViewGroup downLayout;
	ViewGroup startLayout;
	ViewGroup vline1;
	ViewGroup vline2;
	ViewGroup vline3;
	ViewGroup vline4;

	ViewGroup blank1;
	ViewGroup blank2;
	ViewGroup blank3;
	ViewGroup blank4;
	ViewGroup blank5;
	ViewGroup blank6;
	ViewGroup blank7;
	ViewGroup blank8;
	ViewGroup blank9;

	IconButton navLeftBtn;
	IconButton navRightBtn;
	Button commentNum;
	RelativeLayout imageViewNewsPic;
	ImageView ivShowNewsPic;
	ImageView ivInfoButton;
	TextView textViewNewsInfo;
	TextView txtInfoButton;

	/**
	 * Description of the picture on screen; an empty textViewNewsInfo serves as the hidden state,
	 * and onClick switches between the two.
	 */
	String newsContent = "";

	protected Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getNewsTag:
				// 显示当前收藏的图片新闻
				if (msg.obj instanceof List<?>) {
					showNews((List<TblFavorites>) msg.obj);
				}
				break;
			case delTag:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						FavoritesPicForm.this);
				builder.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle("确认是否删除该新闻")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// favorites is the entry currently shown, set by showNews;
										// if nothing has loaded it is null and the screen simply
										// closes.
										if (favorites != null) {
											tblManager.delFavorites(favorites
													.getSerial());
										}
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

				break;
			}
		};
	};

	int currentNewsid = 0;
	TblFavorites favorites;
	ImgNewsResp resp;
	ImgNewsDetail detail;
	List<ImgeNewsImg> list;
	TblFavoritesManager tblManager;
	Bitmap bmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registeredForm(this);
		tblManager = new TblFavoritesManager(this);
		setRootView();
		// Released by showNewsPic after a picture is drawn, or directly by initNews when the table
		// has no picture favorites.
		lockedScreen(this);
		navLeftBtn = new IconButton(this, R.drawable.button_return, this);
		setNavLeft(navLeftBtn);
		navLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FavoritesPicForm.this.finish();
			}
		});

		navRightBtn = new IconButton(this);
		navRightBtn.setTextColor(Color.WHITE);
		navRightBtn.setText("删除");
		setNavRight(navRightBtn);
		navRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation dialog is raised through the handler, like the load.
				handler.sendEmptyMessage(delTag);
			}
		});

		contentView = (ViewGroup) View.inflate(this, R.layout.image_news_form,
				null);
		imageViewNewsPic = (RelativeLayout) contentView
				.findViewById(R.id.imageViewNewsPic);
		textViewNewsInfo = (TextView) contentView
				.findViewById(R.id.textViewNewsInfo);

		addContentView(contentView, true);
		// Touches on the scroll view feed onTouchEvent, which turns horizontal swipes into
		// previous/next.
		getContentScrollView().setOnTouchListener(this);
		
		setContentViewBackgroundColor(Color.BLACK);
		setColumnName("我的收藏");
		initNews();

		
	}

	private void initNews() {
		// The table is re-queried on every call, including each swipe, so totalCount follows the
		// current row count.
		List<TblFavorites> list = tblManager.getFavorites(TblFavorites.TYPE_PIC);
		totalCount = list.size();
		if (totalCount > 0) {
			Message msg = new Message();
			msg.what = getNewsTag;
			msg.obj = list;
			// Queued so showNews runs after onCreate; showNews writes to commentNum, ivInfoButton
			// and txtInfoButton, so initToolbarView must have assigned them by then.
			handler.sendMessage(msg);
		} else {
			releaseScreen();
		}
	}

	/**
	 * currentPicId selects the favorite to show; its image list holds only the saved picture's
	 * entry. An index past falist returns before showNewsPic, which is where the screen lock is
	 * released.
	 */
	private void showNews(List<TblFavorites> falist) {
		if (falist == null || !(falist.size() > currentPicId)) {
			return;
		}
		favorites = falist.get(currentPicId);
		// The JSON supplies only the text, while the picture comes from the bytes stored with the
		// favorite.
		resp = gson.fromJson(favorites.getFavoritesValue(), ImgNewsResp.class);
		detail = resp.getResp();
		list = detail.getInfo();

		if (totalCount > currentPicId) {
			showNewsPic(favorites.getPic());	
			// Only the first image entry's text is used; showNewsPic has already run with the
			// previous text, and showNews sets the new one below.
			newsContent = list.get(0).getNewsInfo();
		}

		// 设置收藏总条数
		commentNum.setText(String.valueOf(totalCount));

		// 设置新闻详细信息及显示和隐藏按钮
		textViewNewsInfo.setText(newsContent);

		// Every newly shown picture starts with its details visible and the down arrow.
		ivInfoButton.setImageResource(R.drawable.arow_below);

	}

	private void showNewsPic(byte[] bts) {
		// Kept so toolbarBtnClick can store these bytes in a new favorite.
		currentBts = bts;
		
		if (!(textViewNewsInfo.getText().equals(""))) {
			textViewNewsInfo.setText(newsContent);
		}
		// 设置按钮文字
		txtInfoButton.setText(" 查看详情 " + (currentPicId + 1)
				+ "/" + totalCount + "  ");
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		int _width = screenWidth;
		// Height keeps the aspect ratio at screen width, so one shrink ratio serves both sides: a
		// 960x720 image on a 480-wide screen gives height 360 and 960/480 = 2. Images narrower
		// than the screen give 0, which the decoder treats as 1.
		int _height = options.outHeight * _width / options.outWidth;
		options.inSampleSize = options.outWidth / _width;
		options.inJustDecodeBounds = false;
		// The previous bitmap is recycled before the next decode, so at most one is held.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		bmp = BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		bts = null;
		// The view is created once, from the first picture; each picture then sets its height, so
		// FIT_XY keeps its aspect ratio.
		if (ivShowNewsPic == null) {
			ivShowNewsPic = new ImageView(this);
			ivShowNewsPic.setLayoutParams(new ViewGroup.LayoutParams(_width, _height));
			ivShowNewsPic.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewNewsPic.addView(ivShowNewsPic);
		}
		ivShowNewsPic.getLayoutParams().height = _height;
		ivShowNewsPic.setImageBitmap(bmp);
		releaseScreen();
	}

	@Override
	protected void initToolbarView() {
		ViewGroup bglayout = new RelativeLayout(this);
		// A full-width background strip 50 px tall holds the inflated toolbar.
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
		// commentNum stays hidden, although showNews still writes the count into it.
		commentNum.setVisibility(View.INVISIBLE);
		textandnumberLayout = (ViewGroup) rootLayout
				.findViewById(R.id.textandnumberLayout);
		commentLayout = (ViewGroup) rootLayout
				.findViewById(R.id.commentLayout);
		shareLayout = (ViewGroup) rootLayout.findViewById(R.id.shareLayout);
		downLayout = (ViewGroup) rootLayout.findViewById(R.id.downLayout);
		startLayout = (ViewGroup) rootLayout.findViewById(R.id.startLayout);

		// Building this button also assigns ivInfoButton and txtInfoButton.
		View btn = getNumberButton(" 查看详情 ");
		textandnumberLayout.addView(btn);

		bglayout.setBackgroundResource(R.drawable.imagenews_toolbar_bg);
		bglayout.addView(rootLayout);
		toolbarView.addView(bglayout);
	}

	protected View getBlank() {
		TextView tv = new TextView(this);
		// A spacer one fortieth of the screen width, e.g. 12 px on a 480-wide screen.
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

	protected View getNumberButton(String text) {
		ViewGroup vg = (ViewGroup) View.inflate(this,
				R.layout.image_news_toolbar_button, null);
		RelativeLayout rl = (RelativeLayout) vg
				.findViewById(R.id.image_news_toolbar_button);

		// Held in fields so showNews, showNewsPic and onClick can later change the arrow and
		// label.
		ivInfoButton = (ImageView) vg.findViewById(R.id.iv01);
		txtInfoButton = (TextView) vg.findViewById(R.id.tv01);
		txtInfoButton.setText(text);
		// A click anywhere on the button goes to onClick.
		rl.setOnClickListener(this);

		return vg;
	}

	@Override
	public void onClick(View v) {
		// An empty text means hidden: the click restores the text with the down arrow, otherwise
		// it clears it and shows the up arrow.
		if (textViewNewsInfo.getText().equals("")) {
			textViewNewsInfo.setText(newsContent);
			ivInfoButton.setImageResource(R.drawable.arow_below);
		} else {
			textViewNewsInfo.setText("");
			ivInfoButton.setImageResource(R.drawable.arow_above);
		}
	}

	protected void onDestroy() {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
		super.onDestroy();
	}

	float x_temp01, x_temp02;
	float y_temp01, y_temp02;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The scroll view's touches go through the same swipe logic as the activity's own.
		return onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A swipe must cover more than a third of the screen width, e.g. 160 px on a 480-wide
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
			// A press that started at exactly x or y 0 leaves the start unset, and the swipe is
			// ignored.
			if (x_temp01 != 0 && y_temp01 != 0) {

				// A leftward move goes to the next favorite, unless the last one is shown or no
				// favorite has been parsed yet (list is set only by showNews).
				if (x_temp01 > x_temp02 + offset // 向左滑动
						&& currentPicId < totalCount - 1 // 不超过最后一条
						&& list != null) {
					lockedScreen(this);
					currentPicId++;
					// The reload ends in showNews displaying the entry at the new index.
					initNews();
				}

				// A rightward move goes back one entry, stopping at the first.
				if (x_temp01 + offset < x_temp02 // 向右滑动
						&& currentPicId > 0 // 设置最小值为第一条
						&& list != null) {
					lockedScreen(this);
					currentPicId--;
					initNews();
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	int totalCount = 0;// 收藏夹总条数
	/**
	 * Zero-based index into the list initNews loads, changed only by swipes.
	 */
	int currentPicId = 0;
	byte[] currentBts;
	/**
	 * Used as the stored value of favorites created by toolbarBtnClick.
	 */
	String mJson = "";

	View.OnClickListener toolbarBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Compares the view id with the zj_start drawable id, then builds a picture favorite
			// from currentNewsid, mJson and the last shown bytes, stores it and posts infoTag.
			case R.drawable.zj_start:
				TblFavorites obj = new TblFavorites();
				obj.setNewsid(currentNewsid);
				obj.setTypeid(TblFavorites.TYPE_PIC);
				obj.setFavoritesValue(mJson);
				obj.setPic(currentBts);
				TblFavoritesManager tm = new TblFavoritesManager(
						FavoritesPicForm.this);
				tm.addFavorites(obj);
				FavoritesPicForm.this.handler.sendEmptyMessage(infoTag);
				break;
			}
		}
	};

}
