/*
 * Feeds a list view from a list of comment rows, each shown as author, time and content text in a
 * comment_item view. The list is held by reference, so changes to it appear once the caller
 * notifies the adapter.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import news.hilizi.R;

public class CommentListAdapter extends BaseAdapter {
	List<CommentRowObj> listObj;
	Context context;

	public CommentListAdapter(Context context, List<CommentRowObj> listobj) {
		this.listObj = listobj;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listObj.size();
	}

	@Override
	public Object getItem(int position) {
		return listObj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentRowObj obj = listObj.get(position);
		ViewObj vo = null;
		// A new row view is inflated only when none is offered for reuse; its three text views are
		// cached in a ViewObj tag so recycled rows skip the lookups.
		if (convertView == null) {
			vo = new ViewObj();
			convertView = View.inflate(this.context, R.layout.comment_item, null);
			vo.author=(TextView)convertView.findViewById(R.id.tvAuthor);
			vo.time=(TextView)convertView.findViewById(R.id.tvTime);
			vo.content=(TextView)convertView.findViewById(R.id.tvContent);
			convertView.setTag(vo);
		} else {
			vo = (ViewObj) convertView.getTag();
		}
		vo.author.setText(obj.getAuthor());
		vo.time.setText(obj.getTime());
		vo.content.setText(obj.getContent());
		
		return convertView;
	}
	
	
	protected class ViewObj {
		TextView content;
		TextView time;
		TextView author;
	}
}
