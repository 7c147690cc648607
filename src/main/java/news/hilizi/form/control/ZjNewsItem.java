package news.hilizi.form.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.R;
import news.hilizi.bean.ResponseObj;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

/**
 * A single news view showing a title, with its picture requested under tag 10005.
 */
public class ZjNewsItem implements IHttpPrcCaller {
	private final int zj_pic_tag = 10005;
	Context context;
	Gson gson;
	View root;
	TextView tvNewsTitle;
	ImageView ivNewsPic;
	String newsTitle;
	String picUrl;
	NewsManager nm = null;
	ExecutorService httpPool;
	/**
	 * Set once the picture's reply, or its failure, has come back.
	 */
	boolean picDone = false;

	public ZjNewsItem(Context context,String newsTitle,String picUrl) {
		this.context = context;
		gson = new Gson();
		root = View.inflate(this.context, R.layout.zjnews_item, null);
		tvNewsTitle = (TextView) root.findViewById(R.id.tvNewsTitle);
		ivNewsPic = (ImageView) root.findViewById(R.id.ivNewsPic);
		this.newsTitle = newsTitle;
		this.picUrl = picUrl;
		nm = new NewsManager(this.context);
		// The title is set and the picture is requested during construction.
		showZjNews();
	}

	protected void showZjNews() {
		tvNewsTitle.setText(newsTitle);
		nm.getPic(this, picUrl, zj_pic_tag);
	}
	
	protected void showZjNews(Bitmap bmp) {
		
	}

	public View getView() {
		// getView blocks the calling thread until the picture's reply has come back; setResponse
		// then notifies this object.
		synchronized (this) {
			try {
				while (!picDone)
					this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return root;
	}

	@Override
	public void setResponse(ResponseObj response) {
		// The reply carries the picture's bytes; a failed request carries no bytes and shows none.
		if (response.getBean() instanceof byte[]) {
			byte[] bts = (byte[]) response.getBean();
			showZjNews(BitmapFactory.decodeByteArray(bts, 0, bts.length));
		}
		synchronized (this) {
			picDone = true;
			this.notifyAll();
		}
	}

    @Override
    public ExecutorService getHttpPool() {
        if(httpPool == null){
        	// Two worker threads let two picture requests run at once.
        	httpPool = Executors.newFixedThreadPool(2);
        }
        return httpPool;
    }

}
