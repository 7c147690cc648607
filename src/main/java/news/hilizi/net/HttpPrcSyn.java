/*
 * Text-request job for the synchronous path. It always uses the text fetcher, stores the result or
 * the wrapped exception on the caller, then notifies the caller's monitor.
 */
package news.hilizi.net;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import news.hilizi.bean.ResponseObj;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 同步的http提交方式
 */
public class HttpPrcSyn extends AbstractHttpPrc{
	int mTag;
	public HttpPrcSyn(IHttpPrcCaller caller,Context context,String url, List<BasicNameValuePair> lb,int tag) {
		super(caller, context, url, lb);
		mTag = tag;
	}

	@Override
	public void run() {
		ResponseObj ro;
		try {
			if (mCaller != null) {
				ro = httpCall(mUrl, mLb,mTag);
				mCaller.setResponse(ro);
			}
		} catch (ClientProtocolException e) {
			if (mCaller != null) {
				ro = new ResponseObj(mTag, e);
				mCaller.setResponse(ro);
			}
		} catch (IOException e) {
			if (mCaller != null) {
				ro = new ResponseObj(mTag, e);
				mCaller.setResponse(ro);
			}
		}finally{
			if (mCaller != null) {
				synchronized (mCaller) {
					mCaller.notify();
				}
			}
		}
	}
	
}
