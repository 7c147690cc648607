/*
 * Receives a finished request's result and supplies the pool that jobs run on.
 */
package news.hilizi.net;

import java.util.concurrent.ExecutorService;

import news.hilizi.bean.ResponseObj;

public interface IHttpPrcCaller {
	public void setResponse(ResponseObj response);
	public ExecutorService getHttpPool();
}
