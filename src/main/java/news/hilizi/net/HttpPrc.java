/*
 * Runnable job that picks the picture, text or upload fetcher by its data type and hands the
 * result, or the caught exception wrapped in a ResponseObj, to the caller.
 */
package news.hilizi.net;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import news.hilizi.bean.ResponseObj;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class HttpPrc extends AbstractHttpPrc{
	public static final int DATA_TYPE_STR = 0;
	public static final int DATA_TYPE_PIC = DATA_TYPE_STR + 1;
	public static final int DATA_TYPE_FILE = DATA_TYPE_PIC + 1;
	
	int mTag;
	protected int mType = DATA_TYPE_STR;
	public HttpPrc(IHttpPrcCaller caller,Context context,String url, List<BasicNameValuePair> lb,int type,int tag) {
		super(caller, context, url, lb);
		mType = type;
		mTag = tag;
	}

	@Override
	public void run() {
		ResponseObj ro;
		try {
			// With no caller or an unknown type nothing runs and no response is delivered.
			if (mType == DATA_TYPE_PIC && mCaller != null) {
				ro = httpCall(mUrl, mTag);
				mCaller.setResponse(ro);
			}else if (mType == DATA_TYPE_STR && mCaller != null) {
				ro = httpCall(mUrl, mLb,mTag);
				mCaller.setResponse(ro);
			}else if (mType == DATA_TYPE_FILE && mCaller != null) {
				ro = httpPostFile(mUrl, mLb,mTag);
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
		}
	}
}
