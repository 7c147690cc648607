/*
 * An IForm that the adapters ask to redraw once a row's picture arrives.
 */
package news.hilizi.form.control;

import news.hilizi.form.IForm;

public interface AdapterCaller extends IForm {
	public void notifyDataSetChanged();
}
