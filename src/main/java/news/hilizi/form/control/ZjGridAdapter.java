/*
 * Feeds a grid of topic news rows, showing each row's title, a type icon and its picture, and
 * fetching missing pictures through NewsManager. getView requests a picture with the row's
 * position as the request tag. setResponse, called back with the reply, decodes the bytes into
 * that row and asks the owner, through AdapterCaller, to refresh the grid on the handler's thread.
 * getHttpPool hands out a single-thread pool, which restartHttpPool and shutHttpPool replace or
 * stop.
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
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class ZjGridAdapter extends BaseAdapter  implements IHttpPrcCaller{
	/**
	 * Counts refresh requests posted to the handler; only every second one refreshes the grid.
	 */
	int postCount = 0;
	ZjNewsItem newsItem;
	Context context;
	List<ZjListRowObj> listobj;
	Handler handler;
	ExecutorService httpPool;
	int bmpWidth;
	AdapterCaller mAdapterCaller;

	NewsManager mNewsManager;
	public ZjGridAdapter(Context context,Handler handler,List<ZjListRowObj> listobj,int width,AdapterCaller mAdapterCaller){
		this.context = context;
		this.listobj = listobj;
		this.handler = handler;
		this.bmpWidth = width;
		mNewsManager = new NewsManager(this.context);
		this.mAdapterCaller = mAdapterCaller;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ZjListRowObj obj = listobj.get(position);
		ViewObj vo;
		if(convertView == null){
			// A new row view gets a ViewObj holder in its tag, so recycled views skip the
			// findViewById lookups.
			convertView = View.inflate(context, R.layout.zjnews_item2, null);
			vo = new ViewObj();
			vo.setIvIcon((ImageView)convertView.findViewById(R.id.ivIcon));
			vo.setIvNewsPic((ImageView)convertView.findViewById(R.id.ivNewsPic));
			vo.setTvNewsTitle((TextView)convertView.findViewById(R.id.tvNewsTitle));
			convertView.setTag(vo);
		}else{
			vo = (ViewObj) convertView.getTag();
		}
		
		vo.getTvNewsTitle().setText(obj.getTitle());
		if(obj.getTableId() == 3){
			vo.getIvIcon().setImageResource(R.drawable.zj_pic_icon);
		}else{
			vo.getIvIcon().setImageResource(R.drawable.zj_play);
		}
		// Set even when the bitmap is null, so a recycled view does not keep the previous row's
		// picture.
		vo.getIvNewsPic().setImageBitmap(obj.getBm());
		// A request is issued when a row with a non-empty URL is bound and has no bitmap yet, so a
		// refresh after a picture arrives asks for no more.
		if(obj.getBm() == null && obj.getPicUrl() != null && !obj.getPicUrl().equals("")){
			mNewsManager.getPic(this, obj.getPicUrl(), position);
		}
		return convertView;
	}

	@Override
	public void setResponse(ResponseObj response) {
		if(response == null || response.getBean() == null){
			return;
		}
		
		if(response.getBean() instanceof byte[]){
			byte[] bts = (byte[]) response.getBean();
			final Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length);
			// the tag carries the list position of the requested picture
			if(listobj.size() > response.getTag()){
				listobj.get(response.getTag()).setBm(bm);
			}
			bts = null;
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					postCount++;
					// With replies 1, 2 and 3, only the second refreshes the grid; the third row's
					// bitmap is stored but shows only at the next refresh.
					if(postCount %2 == 0){
						mAdapterCaller.notifyDataSetChanged();
					}
				}
			});
			try {
				// Holds the thread that delivered the reply for half a second before it returns.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

	protected class ViewObj{
    	TextView tvNewsTitle;
    	ImageView ivNewsPic;
    	ImageView ivIcon;
    	public ImageView getIvNewsPic() {
			return ivNewsPic;
		}
		public void setIvNewsPic(ImageView ivNewsPic) {
			this.ivNewsPic = ivNewsPic;
		}
		public ImageView getIvIcon() {
			return ivIcon;
		}
		public void setIvIcon(ImageView ivIcon) {
			this.ivIcon = ivIcon;
		}
		public TextView getTvNewsTitle() {
			return tvNewsTitle;
		}
		public void setTvNewsTitle(TextView tvNewsTitle) {
			this.tvNewsTitle = tvNewsTitle;
		}
    }
	@Override
	public ExecutorService getHttpPool() {
		if(httpPool == null){
        	httpPool = Executors.newFixedThreadPool(1);
        }
        return httpPool;
	}
	public void restartHttpPool() {
		if(httpPool != null && !httpPool.isShutdown()){
			// shutdownNow interrupts the running request and drops queued ones, so pictures
			// requested before a restart may never arrive.
			httpPool.shutdownNow();
		}
		httpPool = Executors.newFixedThreadPool(1);
	}
	public void shutHttpPool() {
		if(httpPool != null && !httpPool.isShutdown()){
			httpPool.shutdownNow();
		}
	}
}
