/*
 * Base activity for the app's screens: it reads the display metrics once and offers pixel scaling
 * from a 640-pixel-wide design, text measuring and network checks. Every instance shares a static
 * registry of open activities and a static overlay form. exit() and down() post messages to a
 * handler, which shows the confirm-exit and download notice dialogs. Confirming exit finishes
 * every registered activity. registeredForm must have run at least once before goHome or the exit
 * path, because both walk the registry.
 */
package news.hilizi.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import java.util.List;
import java.util.Vector;

import news.hilizi.R;
import news.hilizi.form.top.TopForm;

public class BaseForm extends Activity implements IForm {
	/**
	 * Reference design size in pixels; getScale maps values from this 640-pixel-wide layout onto
	 * the real screen width.
	 */
	protected int srcHeight = 960;
	protected int srcWidth = 640;
	protected float density = 1;
	protected int screenHeight;
	protected int screenWidth;
	protected DisplayMetrics metrics;
	protected Gson gson;
	protected static final String TAG = "hilizi_debug";
	/**
	 * Shared by every form: the transparent overlay activity that currently covers the screen. The
	 * release path of the handler finishes it and resets it to null.
	 */
	protected static Activity LOCKED_FORM = null;
	/**
	 * Registry of every activity passed to registeredForm, created lazily as a synchronized
	 * Vector; goHome and exitSystem walk it.
	 */
	protected static List<Activity> FORM_LIST = null;
	protected int replayCount = 3;//重试次数
	/**
	 * Reused by getFontHeight and getStringWidth; each call sets its text size again, so an
	 * earlier size never carries over.
	 */
	Paint paint;
	@Override
	public int getScale(int number) {
		if (metrics == null) {
			getWh();
		}
		return screenWidth * number / srcWidth;
	}

	/**
	 * Height of the top picture area: two fifths of the screen height, so 1280 gives 512.
	 */
	protected int getToppicHeight() {

		return screenHeight * 2 / 5;
	}

	/**
	 * Fills metrics, density and the screen size in pixels from the default display. Both callers
	 * check metrics for null first, so this runs at most once per instance.
	 */
	private void getWh() {
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}

	/**
	 * Metrics are read before super.onCreate, so screenWidth and screenHeight are already set when
	 * subclass onCreate code runs after calling up to this method.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (metrics == null) {
			getWh();
		}
		super.onCreate(savedInstanceState);
		gson = new Gson();
	}

	/**
	 * Line height in pixels at the given text size: descent minus ascent, where ascent is
	 * negative, rounded up so the full glyph extent fits.
	 */
	protected int getFontHeight(float fontSize) {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
	
	/**
	 * Advance width of str at the given size, truncated to whole pixels.
	 */
	protected int getStringWidth(String str, float fontSize) {
		if (paint == null) {
			paint = new Paint();
		}
		paint.setTextSize(fontSize);
		return (int)paint.measureText(str);
	}
	
	/**
	 * Adds the activity to the shared registry only once, so a repeated call is ignored and
	 * exitSystem finishes each activity a single time.
	 */
	protected void registeredForm(Activity activity) {
		if(FORM_LIST == null) {
			FORM_LIST = new Vector<Activity>();
		}
		if(!FORM_LIST.contains(activity)) {
			FORM_LIST.add(activity);
		}
	}

	/**
	 * Message codes handled by _handler; exit() and down() send the last two.
	 */
	private final int lockedScreen = 10003;
	private final int releaseScreen = 10004;
	private final int exitSystem = 10005;
	private final int alertInfo = 10006;
	/**
	 * Created during field initialization, so it handles messages on the thread that constructs
	 * the form; the dialogs below are built on that thread.
	 */
	private Handler _handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {  
			// Starts the overlay form from the activity carried in msg.obj, holding the same
			// TransparentForm.class monitor that the release path uses.
			case lockedScreen:
				synchronized (TransparentForm.class) {
					Intent intent = new Intent((Activity)msg.obj, TransparentForm.class);
					BaseForm.this.startActivity(intent);
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
				break;
			case releaseScreen:
				// Runs on a new thread because it can block. If no overlay is recorded yet, it
				// waits up to 30 seconds on the TransparentForm.class monitor; wait releases the
				// lock so LOCKED_FORM can be set and the monitor notified. It then finishes the
				// overlay and clears the field. If the field is still null after the wait, nothing
				// happens.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						synchronized (TransparentForm.class) {
							if(LOCKED_FORM == null) {
								try {
									TransparentForm.class.wait(30000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							if(LOCKED_FORM != null) {
								LOCKED_FORM.finish();
								overridePendingTransition(R.anim.fade, R.anim.hold);
								LOCKED_FORM = null;
							}
						}
					}
				});
				thread.start();
				break;
			case exitSystem:
				{
					// Non-cancelable confirm-exit dialog: only the positive button calls
					// exitSystem, and the negative one just closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseForm.this);
					builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("确认退出半岛晨报？")
					.setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							exitSystem();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			case alertInfo:
				{
					// Non-cancelable notice that the information has been downloaded, closed by
					// its single button.
					AlertDialog.Builder builder = new AlertDialog.Builder(BaseForm.this);
					builder.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle("已经下载信息").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				break;
			}
		}
	};
	/**
	 * Finishes every registered activity, then empties the registry so a later exit starts from an
	 * empty list.
	 */
	private void exitSystem() {
		for(final Activity form : FORM_LIST) {
			form.finish();
		}
		FORM_LIST.clear();
	}
	/**
	 * If any registered activity is a TopForm, finishing the given activity is all that is done.
	 * Otherwise a new TopForm is started with the fade transition.
	 */
	protected void goHome(Activity activity) {
		boolean hasTop = false;
		for(final Activity form : FORM_LIST) {
			if(form instanceof TopForm) {
				hasTop = true;
			}
		}
		if(hasTop) {
			activity.finish();
		}else {
			Intent intent = new Intent(activity, TopForm.class);
			activity.startActivity(intent);
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
	}
	protected void help() {
	}
	/**
	 * Goes through the handler rather than building the dialog here, so the dialog is always
	 * created on the handler's thread.
	 */
	protected void exit() {
		_handler.sendEmptyMessage(exitSystem);
	}
	/**
	 * Shows the download notice through the handler, in the same way as exit().
	 */
	protected void down() {
		_handler.sendEmptyMessage(alertInfo);
	}

	/** 判断是否显示图片 */
	protected boolean isShowPic(Context mContext) {
		// 获取网络的状态，是在WIFI下还是GPRS下
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean isWifi = false;
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			isWifi = true;
		}
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Traffic-saving switch from the default shared preferences; it reads as off when it was
		// never set.
		boolean isJieyueliuliang = settings.getBoolean(
				"setting_liuliangshezhi", false);
		/** 启用节约流量开关后不显示图片 */
		if (isJieyueliuliang) {
			// With traffic saving on, pictures show only on Wi-Fi, and with no active network they
			// do not show. With it off they always show.
			return isWifi;
		}
		return true;
	}
	protected boolean isOpenNet(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means offline; otherwise the active network's isAvailable() decides.
		if (connectivityManager.getActiveNetworkInfo() == null)
		{
			return false;
		}
		return connectivityManager.getActiveNetworkInfo().isAvailable();
	}
}
