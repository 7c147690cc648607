/*
 * Starts requests on a thread pool. The three asynchronous methods wrap their arguments in an
 * HttpPrc of the matching type and submit it to the caller's own pool; the caller later receives
 * the ResponseObj. The synchronous method makes the factory its own caller, runs an HttpPrcSyn on
 * the shared static pool and blocks on its own monitor until that job notifies.
 */
package news.hilizi.net;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import news.hilizi.bean.ResponseObj;

import org.apache.http.message.BasicNameValuePair;

public class HttpPrcFactory implements IHttpPrcCaller{

	/**
	 * One two-thread pool shared by every factory instance.
	 */
	public static ExecutorService exec = Executors.newFixedThreadPool(2);
	ResponseObj mResponse;
	
	public HttpPrcFactory(){}
	
	public void execHttpPrc(IHttpPrcCaller caller,Context context,String url, List<BasicNameValuePair> lb,int tag) {
		HttpPrc httpPrc = new HttpPrc(caller, context, url, lb, HttpPrc.DATA_TYPE_STR, tag);
		// If the caller is null, or its pool is missing or shut down, the job is not submitted and
		// no response ever arrives.
		if (caller != null && caller.getHttpPool() != null && !caller.getHttpPool().isShutdown()) {
			caller.getHttpPool().execute(httpPrc);
		}
	}
	
	public void execHttpFilePrc(IHttpPrcCaller caller,Context context,String url, List<BasicNameValuePair> lb,int tag) {
		HttpPrc httpPrc = new HttpPrc(caller, context, url, lb, HttpPrc.DATA_TYPE_FILE, tag);
		if (caller != null && caller.getHttpPool() != null && !caller.getHttpPool().isShutdown()) {
			caller.getHttpPool().execute(httpPrc);
		}
	}
	
	public void execHttpPicPrc(IHttpPrcCaller caller,Context context,String url, List<BasicNameValuePair> lb,int tag) {
		// Picture jobs ignore lb and fetch only the URL.
		HttpPrc httpPrc = new HttpPrc(caller,context, url, lb, HttpPrc.DATA_TYPE_PIC,tag);
		if (caller != null && caller.getHttpPool() != null && !caller.getHttpPool().isShutdown()) {
			caller.getHttpPool().execute(httpPrc);
		}
	}

/**
 * 同步函數,等待请求完成后返回结果
 * @param context
 * @param url
 * @param lb 参数
 * @param tag 标示
 * @return
 * @throws Exception
 */
	public ResponseObj execHttpPrcSyn(Context context,String url, List<BasicNameValuePair> lb,int tag) throws Exception{
		HttpPrcSyn httpPrcSyn = new HttpPrcSyn(this, context, url, lb, tag);
		synchronized (this) {
			// 在持有锁时提交任务,避免任务在wait之前就已notify
			exec.execute(httpPrcSyn);
			try {
				this.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Holds the response that the job stored before notifying; after an interrupt it is
		// whatever was last set on this factory.
		return mResponse;
	}
	
	@Override
	public void setResponse(ResponseObj response) {
		mResponse = response;
	}

	@Override
	public ExecutorService getHttpPool() {
		return exec;
	}
}
