/*
 * Downloads one image news item and then its pictures. run asks NewsManager for the item under
 * getNewsTag, passing this object as the caller, and setResponse parses the JSON reply and asks
 * for each listed picture under getNewsPicTag. The pool from getHttpPool is the only shared state.
 * setResponse shuts that pool down, so getHttpPool must have been called before any reply arrives.
 */
package news.hilizi.service;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.newsdetail.ImgNewsDetail;
import news.hilizi.bean.newsdetail.ImgNewsResp;
import news.hilizi.bean.newsdetail.ImgeNewsImg;
import news.hilizi.manager.NewsManager;
import news.hilizi.net.IHttpPrcCaller;

public class DownImgNews implements IHttpPrcCaller,Runnable{
	NewsManager mNewsManager;
	Context mContext;
	Gson gson;
	public static final int getNewsPicTag = 10001;
	public static final int getNewsTag = 10002;
	int currentNewsid;
	public DownImgNews(Context context,int newsid){
		currentNewsid = newsid;
		mContext = context;
		mNewsManager = new NewsManager(mContext);
		gson = new Gson();
	}

	ExecutorService httpPool;
	@Override
	public void run() {
		mNewsManager.getZJImageNewsResp(this, currentNewsid, getNewsTag);
	}
	@Override
	public void setResponse(ResponseObj response) {
		// A picture's reply, or a failed request (no JSON text), ends this download: its pool
		// runs what it holds and then lets its threads go.
		if (response.getTag() != getNewsTag || !(response.getBean() instanceof String)) {
			httpPool.shutdown();
			return;
		}
		ImgNewsResp resp = gson.fromJson(response.getBean().toString(), ImgNewsResp.class);
		ImgNewsDetail detail = resp.getResp();
		List<ImgeNewsImg> list = detail.getInfo();
		// An empty picture list requests nothing and falls straight through to the shutdown below.
		for(ImgeNewsImg img:list){
			String imgFile = img.getImgFiles();
			mNewsManager.getPic(this, imgFile, getNewsPicTag);
		}
		httpPool.shutdown();
		
	}

	@Override
	public ExecutorService getHttpPool() {
		// Built on first call; each later call returns the same pool, even after it has been shut
		// down.
		if(httpPool == null){
			httpPool = Executors.newFixedThreadPool(2);
		}
		return httpPool;
	}

}
