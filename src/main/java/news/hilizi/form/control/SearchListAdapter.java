/*
 * Lists search results as bare titles in search_item rows, reading from the caller's list on each
 * draw. It fetches no pictures and sets no other row text, so summaries and bitmaps on the rows go
 * unused here.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import news.hilizi.R;

public class SearchListAdapter extends BaseAdapter {
	int postCount = 0;
	Context context;
	List<RdListRowObj> listobj;
	ListView listview;
	Handler handler;

	public SearchListAdapter(Context context, Handler handler,
			List<RdListRowObj> listobj, ListView listview) {
		this.context = context;
		this.listobj = listobj;
		this.listview = listview;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return listobj.size();
	}

	@Override
	public Object getItem(int position) {
		return listobj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RdListRowObj obj = listobj.get(position);
		ViewObj vo = null;
		// A row view is inflated only when none is given for reuse; its title view is cached in
		// the ViewObj tag so recycled rows skip the lookup.
		if (convertView == null) {
			vo = new ViewObj();
			convertView = View.inflate(this.context,
					R.layout.search_item, null);			
			vo.title = (TextView) convertView.findViewById(R.id.textViewTitle);
			convertView.setTag(vo);
		} else {
			vo = (ViewObj) convertView.getTag();
		}
		vo.title.setText(obj.getTitle());
		return convertView;
	}

	protected class ViewObj {
		TextView title;

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}
	}
}
