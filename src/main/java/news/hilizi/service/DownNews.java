/*
 * Downloads one news item and its default picture. run asks NewsManager for the item at newsUrl,
 * with its id, under getNewsTag, passing this object as the caller. setResponse parses the reply
 * as NewsResp and requests the single D_DefaultPic picture under getNewsPicTag. It then shuts down
 * the pool that getHttpPool creates, so that pool must exist before any reply.
 */
package news.hilizi.service;

import android.content.Context;

import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.newsdetail.NewsDetail;
import news.hilizi.bean.newsdetail.NewsResp;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class DownNews implements IHttpPrcCaller, Runnable{
	NewsManager mNewsManager;
	Context mContext;
	String newsUrl;
	Gson gson;
	public static final int getNewsPicTag = 10001;
	public static final int getNewsTag = 10002;
	ExecutorService httpPool;
	int currentNewsid;
	public DownNews(Context context,int newsid,String newsUrl){
		currentNewsid = newsid;
		this.newsUrl = newsUrl;
		mContext = context;
		mNewsManager = new NewsManager(mContext);
		gson = new Gson();
	}
	
	@Override
	public void setResponse(ResponseObj response) {
		// A picture's reply, or a failed request (no JSON text), ends this download: its pool
		// runs what it holds and then lets its threads go.
		if (response.getTag() != getNewsTag || !(response.getBean() instanceof String)) {
			httpPool.shutdown();
			return;
		}
		NewsResp newsResp = gson.fromJson(response.getBean().toString(), NewsResp.class);
		NewsDetail newsDetail = newsResp.getResp();
		mNewsManager.getPic(this, newsDetail.getD_DefaultPic(), getNewsPicTag);
		// shutdown lets tasks already submitted finish, but the pool rejects anything submitted
		// after this point.
		httpPool.shutdown();
	}
	@Override
	public ExecutorService getHttpPool() {
		if(httpPool == null){
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}
	@Override
	public void run() {
		mNewsManager.getNewsResp(this, newsUrl, getNewsTag, currentNewsid);
	}

}
