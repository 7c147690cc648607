/*
 * Wraps one MediaPlayer for one SurfaceView. playUrl resets the player and prepares the file
 * asynchronously; onPrepared sizes the surface, seeks back to the saved position and starts
 * playback through play(). While the player is playing, a main-thread ticker polls it once a
 * second to move the SeekBar and report the position to the caller. The status flag is set only in
 * onPrepared and is cleared on reset, completion, error and destroy, and every call into the
 * player checks it first.
 */
package news.hilizi.form.control;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * Plays a local MP4 on a SurfaceView while the file is still being written. Each playUrl reopens
 * the file as it now stands and resumes from the last position.
 */
public class VodPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

	public interface VodPlayerCaller {
		public boolean isPortrait();

		/** width, height and density of the screen */
		public float[] getScreenSize();

		public void setVideoSize(int width, int height);

		/** downloaded percentage */
		public int getBuffer();

		public void setCurrentPosition(int currentPosition);

		public void setTotalDuration(int duration);

		public void onCompletion();
	}

	SurfaceView mSurfaceView;
	SeekBar mSeekBar;
	VodPlayerCaller mCaller;
	MediaPlayer mMediaPlayer;
	/**
	 * Bound to the main looper, so the ticker's SeekBar and caller updates run on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	boolean surfaceReady = false;
	boolean status = false;
	/**
	 * Milliseconds. It is saved on pause and before each reset, then sought back to in onPrepared.
	 */
	int position = 0;

	Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (status && mMediaPlayer.isPlaying()) {
				position = mMediaPlayer.getCurrentPosition();
				int duration = mMediaPlayer.getDuration();
				if (duration > 0) {
					// For example, max 1000, position 30000 and duration 120000 give progress 250;
					// a zero duration leaves the bar where it was.
					mSeekBar.setProgress(mSeekBar.getMax() * position / duration);
				}
				// getBuffer is a percentage: 40 with max 1000 gives a secondary progress of 400.
				mSeekBar.setSecondaryProgress(mSeekBar.getMax() * mCaller.getBuffer() / 100);
				mCaller.setCurrentPosition(position);
			}
			// Reposts itself even while paused, so it keeps running until removeCallbacks stops
			// it.
			mHandler.postDelayed(this, 1000);
		}
	};

	public VodPlayer(SurfaceView surfaceView, SeekBar seekBar, VodPlayerCaller caller) {
		mSurfaceView = surfaceView;
		mSeekBar = seekBar;
		mCaller = caller;
		mSurfaceView.getHolder().addCallback(this);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
	}

	public void playUrl(String path) {
		if (status) {
			// Reads the position only while prepared, because reset below discards it.
			position = mMediaPlayer.getCurrentPosition();
		}
		status = false;
		mHandler.removeCallbacks(ticker);
		try {
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			// The surface may not exist yet; in that case surfaceCreated attaches it later.
			if (surfaceReady) {
				mMediaPlayer.setDisplay(mSurfaceView.getHolder());
			}
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("VOD_PLAY", e.toString());
		}
	}

	public void play() {
		if (status) {
			mMediaPlayer.start();
			// Removing before posting keeps repeated play calls from stacking several tickers.
			mHandler.removeCallbacks(ticker);
			mHandler.post(ticker);
		}
	}

	public void pause() {
		if (status && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			position = mMediaPlayer.getCurrentPosition();
		}
	}

	/** false before the first start, after completion and after an error */
	public boolean getPlayerStatus() {
		return status;
	}

	public void onDestroy() {
		status = false;
		mHandler.removeCallbacks(ticker);
		mMediaPlayer.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		status = true;
		int width = mp.getVideoWidth();
		int height = mp.getVideoHeight();
		if (width > 0 && height > 0) {
			mCaller.setVideoSize(width, height);
			float[] screen = mCaller.getScreenSize();
			ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
			if (mCaller.isPortrait()) {
				lp.width = (int) screen[0];
				// Portrait fits the width: screen 1080 and video 640x360 give a height of
				// 1080*360/640 = 607.
				lp.height = lp.width * height / width;
			} else {
				// Landscape fits the height to screen[0] instead: 1080 with 640x360 gives a width
				// of 1920.
				lp.height = (int) screen[0];
				lp.width = lp.height * width / height;
			}
			mSurfaceView.setLayoutParams(lp);
		}
		mCaller.setTotalDuration(mp.getDuration());
		// Resumes where the previous file stopped, since playUrl reopens the growing file from the
		// start.
		if (position > 0) {
			mp.seekTo(position);
		}
		play();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		status = false;
		// Cleared so that the next playUrl starts from the beginning.
		position = 0;
		mHandler.removeCallbacks(ticker);
		mSeekBar.setProgress(mSeekBar.getMax());
		mCaller.onCompletion();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("VOD_PLAY", "error " + what + "," + extra);
		status = false;
		mHandler.removeCallbacks(ticker);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Recorded so that a later playUrl knows it can attach the display right away.
		surfaceReady = true;
		mMediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
