/*
 * Composes and sends a microblog post through the T_API client, starting from text and an optional
 * picture file path given in the intent. The OAuth token and secret come from the default shared
 * preferences. A text watcher keeps the send button enabled only while the text fits the length
 * limit. A send press posts on a worker thread, with add_pic when a picture path remains and add
 * otherwise. The result comes back through sent(), which switches to the main thread to report it
 * and either closes the form or re-enables sending. Deleting the picture through its confirm
 * dialog clears the path, so later sends are text only.
 */
package news.hilizi.form.top;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;

import java.io.File;

import news.hilizi.R;

/**
 * 发表微博。
 */
public class QQShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra keys; only the content and picture-path keys are read by this activity.
	 */
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";

	public static final int WEIBO_MAX_LENGTH = 140;

	/**
	 * Treated as a file-system path (opened with File and decodeFile); empty means a text-only
	 * post.
	 */
	private String mPicPath = "";
	private String mContent = "";
	TextView share_dialog_title;
	private EditText mEdit;
	private FrameLayout mPiclayout;
	private Button mSend;
	/**
	 * Passed as the client IP argument of every API call below.
	 */
	private String clientIp="127.0.0.1";//IP
	OAuth oauth;
	T_API tapi;
	View waitLayout;
	/**
	 * Created while the activity is constructed, so runnables posted from sent() run on that
	 * thread rather than on the worker threads.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_mblog_view);

		Intent in = getIntent();
		mPicPath = in.getStringExtra(EXTRA_PIC_URI);
		mContent = in.getStringExtra(EXTRA_WEIBO_CONTENT);
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		oauth=new OAuth();
		// An empty string is stored when nothing was saved; the send branch treats an empty token
		// as not logged in and shows a toast instead of posting.
		oauth.setOauth_token(mPreferences.getString("qq_Oauth_token", ""));
		oauth.setOauth_token_secret(mPreferences.getString("qq_Oauth_secret", ""));
		share_dialog_title = (TextView)findViewById(R.id.share_dialog_title);
		share_dialog_title.setText("腾讯微博");
		Button close = (Button)findViewById(R.id.btnClose);
		close.setOnClickListener(this);
		mSend = (Button)findViewById(R.id.btnSend);
		mSend.setOnClickListener(this);
		ImageView picture = (ImageView)findViewById(R.id.ivDelPic);
		picture.setOnClickListener(this);
		waitLayout = findViewById(R.id.waitLayout);
		waitLayout.setVisibility(View.INVISIBLE);
		mEdit = (EditText)findViewById(R.id.etEdit);
		mEdit.addTextChangedListener( new TextWatcher() {
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) { }
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String mText = mEdit.getText().toString();
				// Example: 140 characters leaves send enabled, while 141 disables it until the
				// text is shortened.
				int len = mText.length();
				int left = 0;
				// disable sending while the text is over the length limit
				if (len <= WEIBO_MAX_LENGTH) {
					left = WEIBO_MAX_LENGTH - len;
					if (!mSend.isEnabled()) {
						mSend.setEnabled(true);
					}
				} else {
					left = len - WEIBO_MAX_LENGTH;
					if (mSend.isEnabled()) {
						mSend.setEnabled(false);
					}
				}
			}
		});
		// Set after the watcher is registered, so the watcher also fixes the initial enabled state
		// for prefilled content.
		mEdit.setText(mContent);
		mPiclayout = (FrameLayout)findViewById(R.id.flPic);
		// The picture frame is hidden when no path was given or the file is missing.
		if (TextUtils.isEmpty(mPicPath)) {
			mPiclayout.setVisibility(View.GONE);
		} else {
			mPiclayout.setVisibility(View.VISIBLE);
			File file = new File(mPicPath);
			if (file.exists()) {
				Bitmap pic = BitmapFactory.decodeFile(mPicPath);
				ImageView image = (ImageView)findViewById(R.id.ivImage);
				image.setImageBitmap(pic);
			} else {
				mPiclayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClose:
			finish();
			break;
		case R.id.btnSend:
			 // The text is captured at press time into the field the worker thread reads.
			 mContent = mEdit.getText().toString();
			 tapi=new T_API();
			// A new T_API is created on every press. The post runs on its own thread; on an
			// exception the activity stays open, shows the error and lets the user send again.
			if (!TextUtils.isEmpty(oauth.getOauth_token())) {
				// The wait layer stays visible and send stays disabled until sent() runs, so a
				// second press can't start another post meanwhile.
				waitLayout.setVisibility(View.VISIBLE);
				mSend.setEnabled(false);
				// The choice between add_pic and add depends on mPicPath at press time, after any
				// deletion through the picture dialog.
				if (!TextUtils.isEmpty(mPicPath)) {
					new Thread(new Runnable() {
						public void run() {

							try{
								// The response text in the "json" format is passed straight to
								// sent() to be shown.
								String s =tapi.add_pic(oauth,"json",mContent, clientIp, mPicPath);
								sent(s, true);
							}
							catch (Exception e) {
								e.printStackTrace();
								sent(e.toString(), false);
							}
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						public void run() {
							try{
								String result =tapi.add(oauth,"json",mContent, clientIp,"","");
								sent(result, true);
							}catch (Exception e) {
								e.printStackTrace();
								sent(e.toString(), false);
							}

						}
					}).start();
				}
			} else {
				Toast.makeText(this,  getString(R.string.please_login) , Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ivDelPic:
			// Deletion is confirmed first; cancel leaves both the frame and the path unchanged.
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.attention)
			.setMessage(R.string.del_pic)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mPiclayout.setVisibility(View.GONE);
					mPicPath = "";
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.create();
			dialog.show();
			break;
		}
	}

	/**
	 * Shows a post's answer on the main thread. A sent post closes the form; a failed one hides the
	 * wait layer and enables send again.
	 */
	private void sent(final String text, final boolean ok) {
		// The worker threads call this method, so toast and view updates are posted to the
		// handler.
		handler.post(new Runnable() {
			public void run() {
				// The API response text is shown as returned.
				Toast.makeText(QQShareActivity.this, text, Toast.LENGTH_LONG).show();
				if (ok) {
					finish();
				} else {
					waitLayout.setVisibility(View.INVISIBLE);
					mSend.setEnabled(true);
				}
			}
		});
	}
}
