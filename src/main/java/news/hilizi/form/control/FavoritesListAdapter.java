/*
 * Shows saved articles as rows of title, summary and picture, and fetches pictures through
 * NewsManager as rows are drawn. Each request carries the row position. setResponse gets the bytes
 * back, passes them through Util.Scale and Util.roundNoBorder with a size of 120, stores the
 * bitmap on that row and posts a refresh to the handler. Fetch work uses a one-thread pool made on
 * demand, which restartHttpPool replaces.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.Util;
import news.hilizi.bean.ResponseObj;
import news.hilizi.form.top.AuthorForm;
import news.hilizi.form.top.ZtForm;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class FavoritesListAdapter extends BaseAdapter implements
		IHttpPrcCaller {
	int postCount = 0;
	Context context;
	List<RdListRowObj> listobj;
	ListView listview;
	Handler handler;
	ExecutorService httpPool;
	NewsManager mNewsManager;

	public FavoritesListAdapter(Context context, Handler handler,
			List<RdListRowObj> listobj, ListView listview) {
		this.context = context;
		this.mNewsManager = new NewsManager(context);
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
		if (convertView == null) {
			vo = new ViewObj();
			// ZtForm and AuthorForm get their own layouts and any other context gets rdnews_item.
			// The choice is made only at inflate time, so a recycled view keeps its layout.
			if (this.context instanceof ZtForm) {
				convertView = View.inflate(this.context, R.layout.ztnews_itme,
						null);
			} else if (this.context instanceof AuthorForm) {
				convertView = View.inflate(this.context, R.layout.author_item,
						null);
			} else {
				convertView = View.inflate(this.context, R.layout.rdnews_item,
						null);
			}
			vo.title = (TextView) convertView.findViewById(R.id.textViewTitle);
			vo.content = (TextView) convertView
					.findViewById(R.id.textViewContent);
			vo.pic = (ImageView) convertView.findViewById(R.id.imageViewPic);
			convertView.setTag(vo);
		} else {
			vo = (ViewObj) convertView.getTag();
		}
		vo.title.setText(obj.getTitle());
		vo.content.setText(obj.getContent());
		vo.pic.setImageBitmap(obj.getBm());

		// A request goes out whenever a row with a picture address is drawn, even if its bitmap is
		// already set; setResponse then drops the duplicate because the row's bitmap is no longer
		// null.
		if (obj.getPicUrl() != null && !obj.getPicUrl().equals("")) {
			mNewsManager.getPic(FavoritesListAdapter.this,
					obj.getPicUrl(), position);
		}

		return convertView;
	}

	@Override
	public void setResponse(ResponseObj response) {
		if (response != null && response.getBean() != null) {
			if (response.getBean() instanceof byte[]) {
				byte[] bts = ((byte[]) response.getBean());
				Bitmap bm = Util.Scale(bts, 120);
				bts = null;
				bm = Util.roundNoBorder(context, bm, 120, 120, 5, response.getUrl());
				// The tag is the row position; the size check skips responses for rows no longer
				// in the list, e.g. tag 5 after the list shrank to 3 rows.
				if (this.listobj.size() > response.getTag()) {
					RdListRowObj row = this.listobj.get(response.getTag());
					if (row.getBm() == null) {
						row.setBm(bm);
						// refresh the list only on every second loaded picture
						handler.post(new Runnable() {
							@Override
							public void run() {
								// postCount changes only inside these posted runnables, on the
								// handler's thread; e.g. the 2nd and 4th stored pictures refresh,
								// while the 1st and 3rd wait for the next one.
								postCount++;
								if (postCount % 2 == 0) {
									FavoritesListAdapter.this.notifyDataSetChanged();
								}
							}
						});
					}

				}
				try {
					// Keeps the delivering thread busy for 500 ms after each picture.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public ExecutorService getHttpPool() {
		if (this.httpPool == null) {
			this.httpPool = Executors.newFixedThreadPool(1);
		}
		return this.httpPool;
	}

	public void restartHttpPool() {
		if (this.httpPool != null && !this.httpPool.isShutdown()) {
			// shutdownNow drops queued tasks and interrupts the running one; a fresh one-thread
			// pool replaces it, so queued tasks again run one after another.
			this.httpPool.shutdownNow();
		}
		this.httpPool = Executors.newFixedThreadPool(1);
	}

	protected class ViewObj {
		TextView title;
		TextView content;
		ImageView pic;

		public TextView getTitle() {
			return title;
		}

		public void setTitle(TextView title) {
			this.title = title;
		}

		public TextView getContent() {
			return content;
		}

		public void setContent(TextView content) {
			this.content = content;
		}

		public ImageView getPic() {
			return pic;
		}

		public void setPic(ImageView pic) {
			this.pic = pic;
		}
	}
}
