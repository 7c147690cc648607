/*
 * Stores each new instance in the shared LOCKED_FORM and wakes one thread waiting on the class
 * monitor before showing its layout.
 */
package news.hilizi.form;

import android.os.Bundle;

import news.hilizi.R;

public class TransparentForm extends BaseForm{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		synchronized (TransparentForm.class) {
			TransparentForm.LOCKED_FORM = this;
			TransparentForm.class.notify();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparentform);
	}
}
