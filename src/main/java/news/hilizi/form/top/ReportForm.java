/*
 * Shows a report form where the user enters a name, a contact and a message, may attach a photo or
 * video picked on the device, and submits it all through NewsManager. Clicks, picker results and
 * network replies are all turned into Handler messages, so dialogs and view changes run in
 * handleMessage on the UI thread. The picked file's path sits in mUrl and its preview in
 * mThumbnail until a submit or reset. The toolbar lists the interaction channels with channel 4
 * highlighted; tapping another channel opens that channel's form and closes this one.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.Util;
import news.hilizi.bean.ReportObj;
import news.hilizi.bean.ResponseObj;
import news.hilizi.form.RdBaseForm;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.TextButton;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * Acts as its own click listener for the toolbar and form buttons, and as the IHttpPrcCaller that
 * NewsManager reports back to through setResponse.
 */
public class ReportForm extends RdBaseForm implements View.OnClickListener,
		IHttpPrcCaller {

	EditText etLinker, etLinktype, etReport;
	ViewGroup btnLayout;
	TextButton btnSubmit, btnReset;
	ImageButton btnAddfile;
	NewsManager mNewsManager;
	IconButton navLeftBtn;
	/**
	 * These codes become msg.what in handler; submitTag is also handed to submitReport, so the
	 * reply carries it back through setResponse.
	 */
	final int getRdRespTag = 10001, submitTag = 10002, infoTag = 10003,
			resetTag = 10004, selectTag = 10005, showThumbnailsTag = 10006;
	ExecutorService httpPool;
	/**
	 * Index 0 starts an image pick with request code 1, and index 1 starts a video pick with
	 * request code 2.
	 */
	final CharSequence[] items = { "相片", "视频" };
	/**
	 * Channel 4 is this form's own toolbar entry, so onClick does nothing for its tag.
	 */
	int currentChannelId=4;
	/**
	 * Holds the file path found in onActivityResult; reset sets it back to an empty string, and
	 * submit sends whatever it holds as the filepath.
	 */
	String mUrl = "";
	Bitmap mThumbnail = null;


	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, so messages
	 * posted from worker threads through setResponse are still handled on the UI thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case submitTag:
				Log.i("ReportForm", msg.obj.toString());
				// Releases the lock taken by lockedScreen just before submitReport.
				releaseScreen();

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReportForm.this);
				builder.setTitle("海风日报提示您")
						.setIcon(android.R.drawable.ic_input_get)
						.setMessage("提交成功")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										// The dialog cannot be cancelled, so the form closes only
										// after the user confirms the success message.
										finish();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			// Shows the validation text that onClick put in msg.obj.
			case infoTag:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(
						ReportForm.this);
				builder2.setTitle("海风日报提示您")
						.setMessage(msg.obj.toString())
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert2 = builder2.create();
				alert2.show();
				break;
			case resetTag:
				etLinker.setText("");
				etLinktype.setText("");
				etReport.setText("");
				mUrl = "";
				btnAddfile.setImageResource(R.drawable.addfile);
				if (mThumbnail != null) {
					mThumbnail.recycle();
				}
				break;
			case selectTag:
				AlertDialog.Builder builder3 = new AlertDialog.Builder(
				ReportForm.this);
						builder3.setTitle("选择文件");
						builder3.setItems(items, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int item) {
						        // The request code tells onActivityResult whether to sample a
						        // photo or fetch a video frame.
						        if(item==0)
						        {
							        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("image/*");
									Intent wrapperIntent = Intent.createChooser(
											intent, null);
									startActivityForResult(wrapperIntent, 1);
									dialog.cancel();
						        }else if(item==1)
						        {
						        	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.setType("video/*");
									Intent wrapperIntent = Intent.createChooser(
											intent, null);
									startActivityForResult(wrapperIntent, 2);
									dialog.cancel();
						        }
						    }
						});
						AlertDialog alert3 = builder3.create();
						alert3.show();
				break;
			case showThumbnailsTag:
				btnAddfile.setImageBitmap(mThumbnail);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCurrentName("互动");
		super.onCreate(savedInstanceState);
		
		setRootView();
		View view = View.inflate(this, R.layout.report, null);

		etLinker = (EditText) view.findViewById(R.id.etLinker);
		etLinktype = (EditText) view.findViewById(R.id.etLinktype);
		etReport = (EditText) view.findViewById(R.id.etReport);

		btnLayout = (ViewGroup) view.findViewById(R.id.btnLayout);

		btnAddfile = (ImageButton) view.findViewById(R.id.btnAddfile);
		btnAddfile.setTag("btnAddfile");
		btnAddfile.setOnClickListener(this);

		// Both buttons share these params, and weight 1 on each gives them equal shares of the
		// row's spare width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		btnSubmit = new TextButton(this);
		btnSubmit.setLayoutParams(lp);
		btnSubmit.setText(" 提 交 ");
		btnSubmit.setTag("btnSubmit");
		btnSubmit.setOnClickListener(this);
		
		btnReset = new TextButton(this);
		btnReset.setLayoutParams(lp);
		btnReset.setOnClickListener(this);
		btnReset.setTag("btnReset");
		btnReset.setText(" 重 置 ");

		btnLayout.addView(btnSubmit);
		btnLayout.addView(btnReset);
		
		addContentView(view, true);
		
		registeredForm(this);

		navLeftBtn = new IconButton(this, R.drawable.home, this);
		setNavLeftButton(navLeftBtn);
		// Replaces the listener given to the IconButton constructor, so the home button only
		// closes this form.
		navLeftBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		mNewsManager = new NewsManager(this);
		initChannel();
		setColumnName("海风互动");

	}

	private void initChannel() {
		toBtnlist(mNewsManager.getHdChannel(), currentChannelId);
	}

	/**
	 * Builds one Button per channel row, using channel[0] as the numeric id and channel[1] as the
	 * label, with equal spacers before, between and after the buttons.
	 */
	private void toBtnlist(Vector<String[]> vs, int currentId) {
		List<View> lb = new ArrayList<View>(vs.size());
		Button btn;
       
		Bitmap bmp=BitmapFactory.decodeResource(this.getResources(), R.drawable.top_toolbar_button_focus);

		// Spreads the leftover width over size+1 gaps; for example, with a 480 px screen, 100 px
		// buttons and 4 channels, (480 - 400) / 5 = 16 px per spacer.
		int paddingWidth = (screenWidth - (bmp.getWidth() * vs.size()))
				/ (vs.size() + 1);
		
		lb.add(getPadding(paddingWidth));
		
		for (int i = 0; i < vs.size(); i++) {
			String[] channel = vs.get(i);
			btn = new Button(this);
			int id = Integer.parseInt(channel[0]);
			btn.setId(id);
			btn.setLayoutParams(new ViewGroup.LayoutParams(bmp.getWidth(), bmp.getHeight()));
			// Only the button whose id matches currentId gets the focused background and white
			// text.
			if (id == currentId) {
				this.currentChannelId =id;
				btn.setBackgroundResource(R.drawable.top_toolbar_button_focus);
				btn.setTextColor(Color.WHITE);
			} else {
				btn.setBackgroundResource(R.drawable.top_sy_toolbar_button);
			}
			btn.setPadding(0, 0, 0, 0);
			btn.setTextSize(14);
			// The id is stored as a string tag because onClick dispatches on tags "1" to "4".
			btn.setTag(String.valueOf(id));
			btn.setText(channel[1]);
			btn.setOnClickListener(this);
			lb.add(btn);
			lb.add(getPadding(paddingWidth));
		}
		
		addToolbarBtns(lb);
	}
	/**
	 * Returns an empty TextView whose only job is to take up the given width.
	 */
	private View getPadding(int width)
	{
		TextView tv=new TextView(this);
		tv.setWidth(width);
		return tv;
	}

	/**
	 * Channel tags 1 and 2 open HdForm with the matching currentid, and tag 3 opens AuthorForm;
	 * each of these also finishes this form. All other tags belong to the form's own buttons.
	 */
	public void onClick(View v) {
		if (v.getTag().equals("1")) {
			Intent intent = new Intent(getSelf(), HdForm.class);
			intent.putExtra("currentid", 1);
			getSelf().startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		} else if (v.getTag().equals("2")) {
			Intent intent = new Intent(getSelf(), HdForm.class);
			intent.putExtra("currentid", 2);
			getSelf().startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		} else if (v.getTag().equals("3")) {
			Intent intent = new Intent(getSelf(), AuthorForm.class);
			getSelf().startActivity(intent);
			this.overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
		} else if (v.getTag().equals("4")) {
			// this form's own channel, nothing to do
		} else {
			if (v.getTag().equals("btnReset")) {
				handler.sendEmptyMessage(resetTag);
			} else if (v.getTag().equals("btnAddfile")) {
				handler.sendEmptyMessage(selectTag);
			} else if (v.getTag().equals("btnSubmit")){
				// Fields are checked in the order name, contact, message; the first empty one
				// triggers a dialog, and nothing is sent.
				String strLinker = etLinker.getText().toString();
				String strLinktype = etLinktype.getText().toString();
				String strReport = etReport.getText().toString();
				if (strLinker == null || strLinker.equals("")) {
					Message msg = new Message();
					msg.what = infoTag;
					msg.obj = "请填写姓名";
					handler.sendMessage(msg);
				} else if (strLinktype == null || strLinktype.equals("")) {
					Message msg = new Message();
					msg.what = infoTag;
					msg.obj = "请填写联系方式";
					handler.sendMessage(msg);
				} else if (strReport == null || strReport.equals("")) {
					Message msg = new Message();
					msg.what = infoTag;
					msg.obj = "请留言";
					handler.sendMessage(msg);
				} else {
					// The screen stays locked until the submitTag reply reaches the handler.
					lockedScreen(this);
					ReportObj obj = new ReportObj();
					obj.setLinker(strLinker);
					obj.setPhone(strLinktype);
					obj.setContent(strReport);
					obj.setFilepath(mUrl);
					mNewsManager.submitReport(this, submitTag, obj);
				}

			}
		}
	}

	@Override
	protected Context getSelf() {
		return this;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the picker is cancelled, and in that case the previous path and
		// thumbnail are kept.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// The DATA column turns the content Uri into a file path, and the same column is
				// read for both photos and videos.
				String[] proj = { MediaStore.Images.Media.DATA };

				// 好像是android多媒体数据库的封装接口，具体的看Android文档
				Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null,
						null);

				// 获得用户选择的图片的索引值
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				actualimagecursor.moveToFirst();

				// 最后根据索引值获取图片路径
				String img_path = actualimagecursor
						.getString(actual_image_column_index);
				actualimagecursor.close();
				mUrl = img_path;
				// The old preview is recycled before a new one replaces it.
				if (mThumbnail != null) {
					mThumbnail.recycle();
				}
				if(requestCode==1)
				{
					// The photo is read at about the thumbnail's 130 px, not at full size.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(img_path, options);
					// A bounds-only pass gives the size. For example, for a 3000x2000 photo, 3000
					// / 130 = 23, which BitmapFactory rounds down to 16, giving about 187x125. A
					// photo under 130 px gives 0, which is treated as 1.
					options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 130;
					options.inJustDecodeBounds = false;
					mThumbnail = BitmapFactory.decodeFile(img_path, options);
				}else
				{
					// Asks Util for a 130 by 130 frame of the chosen video.
					mThumbnail = Util.getVideoThumbnail(this.getContentResolver(), img_path, 130, 130);
				}
				// The preview is set on the button through the handler.
				handler.sendEmptyMessage(showThumbnailsTag);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The thumbnail bitmap and the request pool belong to this form, so they are freed here.
		if (mThumbnail != null) {
			mThumbnail.recycle();
		}
		if (httpPool != null) {
			httpPool.shutdown();
		}
		// The superclass teardown runs only after this form's own resources are released.
		super.onDestroy();
	}
}
