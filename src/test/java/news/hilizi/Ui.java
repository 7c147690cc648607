package news.hilizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import news.hilizi.db.DbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Test helpers. Replies come on the app's own thread pools: run the main looper until they have been shown. */
public final class Ui {
	private Ui() {
	}

	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits a while with the main looper running, so that late replies are handled too. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1500;
		until("a while", () -> System.currentTimeMillis() > end);
	}

	/** Asserts that the form opened nothing but its screen locks (TransparentForm). */
	public static void onlyLocksOpened(android.app.Activity form) {
		for (android.content.Intent started; (started = shadowOf(form).getNextStartedActivity()) != null;) {
			if (!news.hilizi.form.TransparentForm.class.getName().equals(started.getComponent().getClassName())) {
				throw new AssertionError("opened " + started);
			}
		}
	}

	/** The app's database is the process's own and outlives a test: empty its tables. */
	public static void emptyDatabase() {
		SQLiteDatabase db = DbManager.getInstance(RuntimeEnvironment.getApplication())
				.getSQLiteDatabase();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'tbl_%'", null);
		while (c.moveToNext()) {
			db.delete(c.getString(0), null, null);
		}
		c.close();
	}

	/** The app's own buttons (IconButton, TextButton) fire from onInterceptTouchEvent. */
	public static void tap(ViewGroup button) {
		long t = SystemClock.uptimeMillis();
		button.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A finger moving across the form from fromX to toX. */
	public static void swipe(android.app.Activity form, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		form.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		form.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Waits for a showing alert dialog and presses its positive button. */
	public static AlertDialog yes() {
		until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** The text of the first TextView in the view's tree, as on the app's own buttons. */
	public static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = text(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	static boolean serverAnswers() {
		try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 80)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Runs the job with the stand-in server stopped, then starts it again. */
	public static void withServerStopped(Runnable job) throws Exception {
		new ProcessBuilder("pkill", "-f", "stubs/server.py").start().waitFor();
		until("the server to stop", () -> !serverAnswers());
		try {
			job.run();
		} finally {
			new ProcessBuilder("python3", "stubs/server.py").redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			until("the server to start", Ui::serverAnswers);
		}
	}
}
