/*
 * Tints an ImageView with one shared lighting filter while it is pressed or focused, and clears
 * the tint on release, cancel or focus loss. Other views are left alone.
 */
package news.hilizi.form.control;

import android.graphics.LightingColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DYButtonOnTouch implements View.OnFocusChangeListener, View.OnTouchListener {
	final static LightingColorFilter colorFilter = new LightingColorFilter(
			0x000EEEFF, 0xFF0000AA);

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof ImageView) {
			if (hasFocus) {
				((ImageView) v).setColorFilter(colorFilter);
			} else {
				((ImageView) v).setColorFilter(null);
			}
			v.invalidate();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v instanceof ImageView) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((ImageView) v).setColorFilter(colorFilter);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				((ImageView) v).setColorFilter(null);
			}
			v.invalidate();
		}
		// Returning false leaves the touch unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
