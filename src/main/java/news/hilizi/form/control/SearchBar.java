/*
 * A search field from the searchbar layout, wired by the constructor either to a TextWatcher that
 * sees each edit or to an editor-action listener that sees keyboard actions.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import news.hilizi.R;

public class SearchBar extends RelativeLayout {
	Context context;
	ViewGroup vg;
	EditText et;

	public SearchBar(Context context, TextWatcher textWatcher) {
		super(context);
		this.context = context;
		vg = (ViewGroup) View.inflate(this.context, R.layout.searchbar, this);
		et = (EditText) vg.findViewById(R.id.editText1);
		et.addTextChangedListener(textWatcher);
	}

	/**
	 * Overrides the view's clearFocus so that only the inner field gives up focus.
	 */
	public void clearFocus() {
		et.clearFocus();
	}

	public SearchBar(Context context, TextView.OnEditorActionListener listener) {
		super(context);
		this.context = context;
		vg = (ViewGroup) View.inflate(this.context, R.layout.searchbar, this);
		et = (EditText) vg.findViewById(R.id.editText1);
		et.setOnEditorActionListener(listener);

	}
	
	public void setHint(String str){
		et.setHint(str);
	}
}
