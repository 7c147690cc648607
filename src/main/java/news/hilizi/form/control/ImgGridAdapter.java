/*
 * Fills a grid of picture cells from image rows and downloads each missing picture through
 * NewsManager. getView asks for a picture while a row has none. setResponse decodes the returned
 * bytes at reduced size, stores the bitmap on the row at the tagged position and posts a redraw to
 * the AdapterCaller on the handler. Requests use a lazily made one-thread pool that
 * restartHttpPool swaps for a new one.
 */
package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class ImgGridAdapter extends BaseAdapter implements IHttpPrcCaller{
	final int getNewsPicTag = 10002;
	Context context;
	Handler handler;
	List<ImgListRowObj> listobj;
	AdapterCaller mAdapterCaller;
	NewsManager mNewsManager;
	ExecutorService httpPool;
	public ImgGridAdapter(Context context, Handler handler,
			List<ImgListRowObj> listobj, AdapterCaller mAdapterCaller) {
		this.context = context;
		this.listobj = listobj;
		this.handler = handler;
		this.mNewsManager=new NewsManager(this.context);
		this.mAdapterCaller=mAdapterCaller;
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
		Log.i("VOD_PLAY", String.format("fuck android position : %d", position));
		ImgListRowObj obj = listobj.get(position);
		ViewObj vo = null;
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.imagenewsmore_item, null);
			vo = new ViewObj();
			vo.ivNewsPic=(ImageView)convertView.findViewById(R.id.newsPic);
			convertView.setTag(vo);
		} else {
			vo = (ViewObj) convertView.getTag();
		}
		vo.ivNewsPic.setImageBitmap(obj.getBm());
		// The request is tagged with the position, which setResponse uses as the list index. A row
		// whose picture has loaded asks for it no more, so the refresh it causes ends there.
		if (obj.getBm() == null && obj.getPicUrl() != null && !obj.getPicUrl().equals(""))
			mNewsManager.getPic(this, obj.getPicUrl(), position);
		return convertView;
	}

	@Override
	public void setResponse(ResponseObj response) {
		if (response != null && response.getBean() != null) {
			if (response.getBean() instanceof byte[]) {
				byte[] bts = ((byte[]) response.getBean());
				// The picture is read at about the cell's 90 px, not at full size.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeByteArray(bts, 0, bts.length,options);
				// The first pass reads only the size, and dividing the longer side by 90 gives the
				// sample step, e.g. 900×600 gives 10. Results below 1, from pictures under 90 px,
				// are treated by the decoder as 1.
				options.inSampleSize=Math.max(options.outWidth, options.outHeight)/90;
				options.inJustDecodeBounds=false;
				final Bitmap bm = BitmapFactory.decodeByteArray(bts, 0, bts.length,options);
				listobj.get(response.getTag()).setBm(bm);
				bts = null;				
			    handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the handler's thread and redraws through the AdapterCaller after
						// every picture, not only every second one.
						mAdapterCaller.notifyDataSetChanged();						
					}
				});
				try {
					// Holds the delivering thread 200 ms after each picture.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	protected class ViewObj {
		ImageView ivNewsPic;
	}
	
	@Override
	public ExecutorService getHttpPool(){
		if(httpPool==null){
			httpPool=Executors.newFixedThreadPool(1);			
		}
		return httpPool;
	}
	public void restartHttpPool() {
		// shutdownNow drops queued picture requests and interrupts the current one; without this,
		// getHttpPool would keep handing out the old pool.
		if(httpPool!=null&&!httpPool.isShutdown()){
			httpPool.shutdownNow();
		}
		httpPool=Executors.newFixedThreadPool(1);
	}
}
