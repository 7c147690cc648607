/*
 * Downloads the MP4 whose URL arrives in the ARGS extra into a shared folder and plays the file
 * with VodPlayer while it is still growing. Mp4Filedown reports progress through
 * setDownloadPercent, which posts a message that starts playback. VodPlayer reports position and
 * duration back, and setCurrentPosition pauses playback when it catches up with the download.
 * Static state is shared by every instance: mp4Hash holds the files played to the end, isDown
 * allows one download at a time, and isShutDown reports teardown. onDestroy stops the pool, resets
 * the flags and deletes the downloaded files.
 */
package news.hilizi.form.top;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.form.BaseForm;
import news.hilizi.form.control.IconButton;
import news.hilizi.form.control.VodPlayer;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.Mp4Filedown;

public class VodPlayForm extends BaseForm implements
		Mp4Filedown.FilewriteCallback, VodPlayer.VodPlayerCaller, View.OnClickListener {
	/**
	 * Key of the intent extra that holds the video URL; onCreate takes the local file name from
	 * the URL's last path segment.
	 */
	public static final String ARGS = "args";
	/**
	 * Base of the progress codes: setDownloadPercent posts MSG_TAG plus the percent, so 10000 to
	 * 10100. ID_LEFTBTN shares the value 10002 but is only used as a view id in onClick.
	 */
	static final int MSG_TAG = 10000;
	static final int ID_LEFTBTN = MSG_TAG + 2;
	static final int ALERT_MSG_TAG = 20001;
	/**
	 * Shared download folder; createDir makes it and clearDir empties it on destroy.
	 */
	static String filepath = Environment.getExternalStorageDirectory()
			+ "/hilizi/";
	/**
	 * Local paths of files played to the end. It is static, so every instance sees it, and
	 * initPlayer skips the download for any path listed here.
	 */
	protected static List<String> mp4Hash = new ArrayList<String>();
	SurfaceView vodView;
	ViewGroup vodViewLayout;
	ViewGroup vodViewMask;
	SeekBar vodplayBar;
	Button prev, pause, next;
	/**
	 * Last reported download percentage, 0 to 100; setCurrentPosition compares it with the play
	 * position and getBuffer returns it.
	 */
	int downloadPercent = 0;
	String filename = "";
	VodPlayer vodPlayer;
	ViewGroup topLayout, mediaLayout, leftButtonLayout, rightButtonLayout;
	/**
	 * pauseTag is true while the user has not paused and the button shows the pause icon; showTag
	 * is false once the top and media bars are hidden.
	 */
	boolean pauseTag = true, showTag = true;
	ExecutorService httpPool;
	/**
	 * Static, so at most one download is started across instances: set when a Mp4Filedown is
	 * queued and reset only in onDestroy.
	 */
	static boolean isDown = false;
	/**
	 * Returned by shutDown(); set true on destroy or on an exception, and false when a new
	 * download starts.
	 */
	static boolean isShutDown = false;
	View rootView;
	NewsManager mNewsManager;
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Error path from initPlayer and onException: msg.obj is the exception, and its
			// toString text is shown in a dialog that cannot be cancelled by back.
			case ALERT_MSG_TAG:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VodPlayForm.this);
				builder.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("无法打开该视频")
						.setCancelable(false)
						.setMessage(msg.obj.toString())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			// setDownloadPercent sends MSG_TAG + percent. So (re)starting playback happens only at 2
			// to 8 percent and at 100 percent, once for each such report.
			case MSG_TAG + 2:
			case MSG_TAG + 3:
			case MSG_TAG + 4:
			case MSG_TAG + 5:
			case MSG_TAG + 6:
			case MSG_TAG + 7:
			case MSG_TAG + 8:
			case MSG_TAG + 100:
				vodViewMask.setVisibility(View.INVISIBLE);
				vodPlayer.playUrl(filename);
				break;
			}
		};
	};
	String vodUrl;

	/**
	 * Returns the text after the last slash, so a URL ending in /v/a.mp4 gives a.mp4, with any
	 * query text kept.
	 */
	protected String getFileName(String path) {
		String[] names = path.split("/");
		return names[names.length - 1];
	}

	/**
	 * mkdir makes only the last level, so the external storage root must already exist.
	 */
	protected void createDir() {
		File filepathDir = new File(filepath);
		if (!filepathDir.exists()) {
			filepathDir.mkdir();
		}
	}

	/**
	 * Deletes the entries directly under filepath and forgets which files were complete, so a
	 * later instance downloads again.
	 */
	protected void clearDir() {
		File filepathDir = new File(filepath);
		File[] files = filepathDir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				file.delete();
			}
		}
		mp4Hash.clear();
		Log.i("VOD_PLAY", "mp4Hash clear ");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the screen stays on during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.vodplay, null);
		setContentView(rootView);
		createDir();
		vodUrl = getIntent().getStringExtra(ARGS);
		filename = filepath + getFileName(vodUrl);
		// Runs before vodPlayer and vodViewMask are assigned. This works because its message is
		// handled only after onCreate returns.
		initPlayer(filename);

		vodViewLayout = (ViewGroup) findViewById(R.id.vodViewLayout);
		// The surface is built in code at full width and two thirds as tall; a width of 480 gives
		// 480 by 320.
		vodView = new SurfaceView(this);
		vodView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 2
				/ 3));
		vodViewLayout.addView(vodView);
		vodplayBar = (SeekBar) findViewById(R.id.vodplayBar);
		vodPlayer = new VodPlayer(vodView, vodplayBar, this);

		prev = (Button) findViewById(R.id.prev);
		pause = (Button) findViewById(R.id.pause);
		next = (Button) findViewById(R.id.next);
		currentDur = (TextView) findViewById(R.id.currentDur);
		totalDur = (TextView) findViewById(R.id.totalDur);
		prev.setOnClickListener(this);
		pause.setOnClickListener(this);
		next.setOnClickListener(this);

		mediaLayout = (ViewGroup) findViewById(R.id.mediaLayout);
		topLayout = (ViewGroup) findViewById(R.id.topLayout);
		leftButtonLayout = (ViewGroup) findViewById(R.id.leftButtonLayout);
		rightButtonLayout = (ViewGroup) findViewById(R.id.rightButtonLayout);
		vodViewMask = (ViewGroup) findViewById(R.id.vodViewMask);
		IconButton navLeftBtn = new IconButton(this);
		// onClick switches on this view id; the zoom button below uses its drawable id the same
		// way.
		navLeftBtn.setId(ID_LEFTBTN);
		navLeftBtn.setText("完成");
		navLeftBtn.setOnClickListener(this);
		leftButtonLayout.addView(navLeftBtn);
		IconButton navRightBtn = new IconButton(this,
				R.drawable.media_zoom, this);
		navRightBtn.setId(R.drawable.media_zoom);
		navRightBtn.setOnClickListener(this);
		rightButtonLayout.addView(navRightBtn);
		// The show animation slides the top bar down from one own height above into place; the
		// hide animation runs the reverse.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		topLayout.setAnimation(mHiddenAction);
		topLayout.setAnimation(mShowAction);
		vodplayBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}

	/**
	 * A file already in mp4Hash is reported as 100 at once, so the handler plays it from disk.
	 * Otherwise a Mp4Filedown is queued on a two-thread pool that is created on first use, but
	 * only while the static isDown is clear.
	 */
	protected void initPlayer(String filmFile) {
		if (mp4Hash.contains(filmFile)) {
			Log.i("VOD_PLAY", "mp4Hash contains " + filmFile);
			setDownloadPercent(100);
		} else {
			if (httpPool == null) {
				httpPool = Executors.newFixedThreadPool(2);
			}
			try {
				// A null or empty URL starts no download, so no progress arrives and playback
				// never starts.
				if (vodUrl != null && !vodUrl.equals("") && !isDown) {
					isDown = true;
					isShutDown = false;
					Mp4Filedown down = new Mp4Filedown(vodUrl, filmFile, this);
					httpPool.execute(down);
				}
			} catch (IOException e) {
				Log.e("VOD_PLAY", e.toString());
				e.printStackTrace();
				android.os.Message msg = new android.os.Message();
				msg.obj = e;
				msg.what = ALERT_MSG_TAG;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The download pool is interrupted and isShutDown raised before the player and files are
		// torn down. isDown is reset so a later instance can start a download.
		if (httpPool != null) {
			httpPool.shutdownNow();
		}
		isShutDown = true;
		vodPlayer.onDestroy();
		isDown = false;
		clearDir();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the resource configuration, not newConfig. Landscape swaps the stored dimensions
		// for a full-screen surface and hides the bars. Portrait makes the surface a square of the
		// screen width, not the 2:3 size set in onCreate.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("info", "landscape");
			isPortrait = false;
			vodView.setLayoutParams(new RelativeLayout.LayoutParams(screenHeight, screenWidth));
			vodView
					.invalidate(new Rect(0, 0, screenHeight, screenWidth));
			showTag = false;
			mHiddenAction.start();
			topLayout.setVisibility(View.GONE);
			mediaLayout.setVisibility(View.GONE);
		} else {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				isPortrait = true;
				vodView
						.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
								screenWidth));
				vodView.invalidate(new Rect(0, 0, screenWidth,
						screenHeight));
				mShowAction.start();
				topLayout.setVisibility(View.VISIBLE);
				mediaLayout.setVisibility(View.VISIBLE);
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	boolean isPortrait = true;

	@Override
	public boolean isPortrait() {
		return isPortrait;
	}

	@Override
	public float[] getScreenSize() {
		return new float[] { screenWidth, screenHeight, density };
	}

	int videoWidth = 0;
	int videoHeight = 0;

	@Override
	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
	}

	@Override
	public boolean shutDown() {
		return isShutDown;
	}

	@Override
	public int getBuffer() {
		return downloadPercent;
	}

	private Animation mShowAction = null;

	private Animation mHiddenAction = null;

	boolean isPlaying = true;
	int offset = 20;
	int totalDuration = 0;
	int currentPosition = 0;

	@Override
	public void setCurrentPosition(int currentPosition) {
		Log.i("VOD_PLAY", String.format("currentPosition : %d", currentPosition));
		// Position reports that arrive before the first nonzero setTotalDuration are ignored,
		// since the percentage needs a duration.
		if (totalDuration != 0) {
			currentDur.setText(toMinString(currentPosition));
			this.currentPosition = currentPosition;
			// For a duration of 200000 ms at 50000 ms this gives 25. With 25 or less downloaded,
			// playback pauses behind the mask. It resumes only above 45, which is offset points
			// ahead, or at 100, so it does not flip back and forth at the edge.
			int playPercent = currentPosition * 100 / totalDuration;
			if (downloadPercent < 100 && downloadPercent <= playPercent
					&& isPlaying) {
				isPlaying = false;
				vodViewMask.setVisibility(View.VISIBLE);
				vodPlayer.pause();
			} else if (!isPlaying && (
					downloadPercent > (offset + playPercent) || downloadPercent == 100)) {
				vodViewMask.setVisibility(View.INVISIBLE);
				vodPlayer.play();
				isPlaying = true;
			}
		}
	}

	@Override
	public void setDownloadPercent(int percent) {
		Log.i("VOD_PLAY", String.format("duration : %d",
				percent));
		downloadPercent = percent;
		handler.sendEmptyMessage(MSG_TAG + percent);
	}

	@Override
	public void setTotalDuration(int duration) {
		Log.i("VOD_PLAY", String.format("totalDuration : %d", duration));
		// The label is set only while it still reads 0:00, so the first nonzero report fixes it;
		// totalDuration follows every report.
		if (totalDur.getText().equals("0:00")) {
			totalDur.setText(toMinString(duration));
		}
		totalDuration = duration;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pause:
			if (pauseTag) {
				v.setBackgroundResource(R.drawable.media_play);
				vodPlayer.pause();
				pauseTag = false;
			} else {
				v.setBackgroundResource(R.drawable.media_pause);
				pauseTag = true;
				// When the player status is false, initPlayer runs again. After onCompletion the
				// file is in mp4Hash, so this replays it from disk.
				if (vodPlayer.getPlayerStatus()) {
					vodPlayer.play();
				} else {
					initPlayer(filename);
				}
			}
			break;
		// The zoom button was given its drawable id as its view id; it hides both bars until the
		// next touch.
		case R.drawable.media_zoom:
			showTag = false;
			mHiddenAction.start();
			topLayout.setVisibility(View.GONE);
			mediaLayout.setVisibility(View.GONE);
			break;
		case ID_LEFTBTN:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// showTag is not set back to true here, so every touch after hiding restarts the show
		// animation.
		if (!showTag) {
			mShowAction.start();
			topLayout.setVisibility(View.VISIBLE);
			mediaLayout.setVisibility(View.VISIBLE);
		}
		return super.onTouchEvent(event);
	}

	TextView currentDur;
	TextView totalDur;

	/**
	 * Converts milliseconds to m:ss: 125000 gives 2:05, and 3725000 gives 62:05 because hours are
	 * not split out. The loop body runs at most once.
	 */
	private String toMinString(int time) {
		int mil = time / 1000;
		int m = 0;
		while (mil >= 60) {
			m = mil / 60;
			mil = mil % 60;
		}
		String mill;
		if (mil >= 10) {
			mill = "" + mil;
		} else {
			mill = "0" + mil;
		}
		return m + ":" + mill;
	}

	@Override
	public void onCompletion() {
		pause.setBackgroundResource(R.drawable.media_play);
		if (!mp4Hash.contains(filename)) {
			Log.i("VOD_PLAY", "add filename : " + filename);
			mp4Hash.add(filename);
		}
		pauseTag = false;
	}

	@Override
	public void onException(Exception ex) {
		if (httpPool != null) {
			httpPool.shutdownNow();
		}
		isShutDown = true;
		android.os.Message msg = new android.os.Message();
		msg.obj = ex;
		msg.what = ALERT_MSG_TAG;
		handler.sendMessage(msg);
	}
}
