/*
 * Shows news rows of title, summary and picture, and loads each row's picture through NewsManager
 * as it is drawn. Each request carries the row position. setResponse decodes the bytes at full
 * size, rounds them with Util.roundNoBorder when the response has an address, keeps the bitmap if
 * the row had none and posts a redraw to the AdapterCaller on the handler. Requests run on a
 * lazily made one-thread pool that restartHttpPool replaces.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import news.hilizi.form.top.ZtTopForm;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class RdListAdapter extends BaseAdapter implements IHttpPrcCaller {
	int postCount = 0;
	Context context;
	List<RdListRowObj> listobj;
	ListView listview;
	Handler handler;
	ExecutorService httpPool;
	NewsManager mNewsManager;
	AdapterCaller mAdapterCaller;

	public RdListAdapter(Context context, Handler handler,
			List<RdListRowObj> listobj, ListView listview,
			AdapterCaller mAdapterCaller) {
		this.context = context;
		this.mNewsManager = new NewsManager(context);
		this.listobj = listobj;
		this.listview = listview;
		this.handler = handler;
		this.mAdapterCaller = mAdapterCaller;
	}

	@Override
	public int getCount() {
		return this.listobj.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listobj.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RdListRowObj obj = this.listobj.get(position);
		ViewObj vo = null;
		if (convertView == null) {
			vo = new ViewObj();
			// ZtForm and ZtTopForm share one layout, AuthorForm gets another and every other
			// context gets rdnews_item; the layout is fixed at inflate time, so a recycled view
			// keeps it.
			if (this.context instanceof ZtForm || this.context instanceof ZtTopForm) {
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
		if (obj != null && vo != null) {
			vo.title.setText(obj.getTitle());
			vo.content.setText(obj.getContent());
			vo.pic.setImageBitmap(obj.getBm());

			// A fetch is asked for on each draw of a row with a picture address, even one already
			// holding its bitmap; a row without an address has its image cleared.
			if (obj.getPicUrl() != null && !obj.getPicUrl().equals(""))
				mNewsManager.getPic(this, obj.getPicUrl(), position);
			else
				vo.pic.setImageBitmap(null);
		}
		return convertView;
	}

	@Override
	public void setResponse(ResponseObj response) {
		if (response != null && response.getBean() != null) {
			if (response.getBean() instanceof byte[]) {
				byte[] bts = ((byte[]) response.getBean());
				Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
				bts = null;
				if (response.getUrl() != null && !response.getUrl().equals("")) {
					bm = Util.roundNoBorder(this.context, bm, 5,
							response.getUrl());
				}
				// The tag is the row position; the size check skips responses whose row is gone,
				// and the null check keeps the first bitmap and discards later duplicates.
				if (this.listobj.size() > response.getTag()) {
					RdListRowObj row = this.listobj.get(response.getTag());
					if (row.getBm() == null) {
						row.setBm(bm);
						// refresh the list only on every second loaded picture
						this.handler.post(new Runnable() {
							@Override
							public void run() {
								// The counter changes only on the handler's thread; e.g. the 2nd,
								// 4th and 6th stored pictures trigger a redraw through the
								// AdapterCaller.
								RdListAdapter.this.postCount++;
								if (RdListAdapter.this.postCount % 2 == 0) {
									RdListAdapter.this.mAdapterCaller
											.notifyDataSetChanged();
								}
							}
						});
					}

				}
				try {
					// Holds the delivering thread 500 ms after each picture.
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
			// One thread, so queued tasks run one after another.
			this.httpPool = Executors.newFixedThreadPool(1);
		}
		return this.httpPool;
	}

	public void restartHttpPool() {
		if (this.httpPool != null && !this.httpPool.isShutdown()) {
			// shutdownNow drops queued requests and interrupts the running one before a fresh pool
			// replaces it.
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
