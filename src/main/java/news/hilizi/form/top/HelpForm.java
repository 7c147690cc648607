/*
 * Shows a full-screen help picture whose drawable resource id arrives as an int extra under ARGS,
 * and closes when that picture is tapped.
 */
package news.hilizi.form.top;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import news.hilizi.R;
import news.hilizi.form.BaseForm;

public class HelpForm extends BaseForm{
	public static final String ARGS="args";
	ViewGroup helpLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_form);
		// With no extra the id is 0, and setBackgroundResource(0) clears the background.
		int resid=this.getIntent().getIntExtra(ARGS, 0);
		helpLayout=(ViewGroup)findViewById(R.id.helpLayout);
		helpLayout.setBackgroundResource(resid);
		helpLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				HelpForm.this.finish();
			}});
	}
}
