/*
 * An image view made clickable and focusable, with one DYButtonOnTouch that tints it while pressed
 * or focused.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.widget.ImageView;

public class DYButton extends ImageView {
	DYButtonOnTouch btnBg;

	public DYButton(Context context) {
		super(context);
		defaultValue();
	}

	private void defaultValue() {
		this.btnBg = new DYButtonOnTouch();
		this.setClickable(true);
		this.setFocusable(true);
		this.setOnTouchListener(btnBg);
		this.setOnFocusChangeListener(btnBg);
	}
}
