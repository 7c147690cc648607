/*
 * A bare DialogPreference with just the constructor used when it is declared in preference XML.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class PreferenceUserPassDialog extends DialogPreference {

	public PreferenceUserPassDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
