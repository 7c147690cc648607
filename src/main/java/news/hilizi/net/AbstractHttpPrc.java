/*
 * Base for runnable HTTP jobs. Subclasses hold a caller, a URL and form parameters, and their run
 * method calls one of three fetchers. Picture downloads go through a picture cache keyed by URL,
 * and text requests go through a content cache keyed by URL plus encoded parameters; both write
 * the cache after each network read. File uploads post multipart data and never touch either
 * cache. replayCount is instance state, so its value carries across the recursive retries of one
 * picture fetch.
 */
package news.hilizi.net;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import news.hilizi.bean.ResponseObj;
import news.hilizi.db.TblCache;
import news.hilizi.db.TblCacheManager;
import news.hilizi.db.TblPicCache;
import news.hilizi.db.TblPicCacheManager;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class AbstractHttpPrc implements  Runnable{
	static String TAG = "HttpPrc";
	IHttpPrcCaller mCaller;
	List<BasicNameValuePair> mLb;
	String mUrl;
	TblCacheManager tblCacheManager;
	TblPicCacheManager tblPicCacheManager;
	/**
	 * Counts network attempts in the picture fetcher. Only that path changes it, and it is reset
	 * to 0 once a body is accepted.
	 */
	int replayCount = 0;
	
	public AbstractHttpPrc(IHttpPrcCaller caller,Context context,String url, List<BasicNameValuePair> lb) {
		mCaller = caller;
		mUrl = url;
		mLb = lb;
		// Each job builds its own content-cache manager, while the picture-cache manager comes
		// from getInstance.
		tblCacheManager = new TblCacheManager(context);
		tblPicCacheManager = TblPicCacheManager.getInstance(context);
	}
	
	
	/**
	 * Returns picture bytes for httpurl. A cached entry is returned without touching the network;
	 * otherwise the body is read fully into memory, stored under the URL and returned.
	 */
	protected ResponseObj httpCall(String httpurl, int tag) throws IOException{
		ResponseObj ro = null;
		try{
			TblPicCache tblPicCache = tblPicCacheManager.getTblPicCache(httpurl);
			if (tblPicCache == null) {
				// Counted before connecting, so every network attempt adds one, including retries
				// after an empty body or an OutOfMemoryError.
				replayCount++;
				URL url = new URL(httpurl);  
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setConnectTimeout(30 * 1000);
	            conn.setReadTimeout(10 * 1000);
	            conn.setDoInput(true);
	            conn.setDoOutput(false);
	            conn.setRequestMethod("GET");
	            conn.setRequestProperty("Connection", "Keep-Alive");
	            conn.connect();
	            InputStream is = conn.getInputStream();
	            ByteArrayOutputStream out = new ByteArrayOutputStream();  
	            byte[] buf=new byte[1024];
				while(true){
			        int rd=is.read(buf,0,buf.length);
			        if (rd <= -1) {
			            break;
			        }
			        out.write(buf,0,rd);
				}
				out.flush();
				buf = out.toByteArray();
				out.close();
	            is.close();
	            // An empty body is retried by recursion, up to three attempts in all. With empty
	            // reads, replayCount goes to 1 and 2 and each is retried; at 3 the empty result is
	            // accepted and the counter is reset.
	            if (buf.length == 0 && replayCount < 3) {
	            	return httpCall(httpurl, tag);
	            }else {
					replayCount = 0;
				}
	            tblPicCache = new TblPicCache();
	            tblPicCache.setPicName(httpurl);
				// An empty body that reached the attempt limit is still cached, just without
				// picture bytes.
				if (buf.length > 0) {
					tblPicCache.setPic(buf);
				}
				tblPicCache.setLongTime(1);
				tblPicCacheManager.addTblCache(tblPicCache);
				ro= new ResponseObj(tag, httpurl, buf);
			}else {
				byte[] bts = tblPicCache.getPic();
				ro= new ResponseObj(tag, httpurl, bts);
			}
		}catch (OutOfMemoryError e) {
			// Drops any stored entry so that the retry goes to the network instead of the cache.
			if (httpurl != null && !httpurl.equals("")) {
				tblPicCacheManager.deleteTblCache(httpurl);
			}
			System.gc();
			// Each try downloads anew, so after three the error goes back like a failed download.
			if (replayCount >= 3) {
				throw new IOException(e.toString());
			}
			return httpCall(httpurl, tag);
		}
		return ro;
	}
	
	/**
	 * Fetches text: a POST with a UTF-8 form body when lb is given, a GET otherwise. The body is
	 * decoded as UTF-8, cached under the key and returned.
	 */
	protected ResponseObj httpCall(String url, List<BasicNameValuePair> lb,int tag) throws ClientProtocolException, IOException{
		String t = null;
		// The form parameters are part of the cache key, so each set of them keeps its own reply.
		String key = lb == null ? url : url + "?" + URLEncodedUtils.format(lb, "utf-8");
		// URLs containing Vote, OK.asp or Comment.asp never read from the cache, so each such
		// request reaches the server; its reply is still written to the cache below.
		if (url.indexOf("Vote") == -1 && url.indexOf("OK.asp") == -1 && url.indexOf("Comment.asp") == -1) {
			TblCache tblCache = tblCacheManager.getTblCache(key);
			if (tblCache != null) {
				return  new ResponseObj(tag, tblCache.getContent());
			}
		}
		TblCache tblCache = new TblCache();
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setSocketBufferSize(httpParameters, 1024);
		// Only the 50-second connect timeout is set here; no read timeout is configured.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 50000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpUriRequest httpr = null;
		if (lb != null) {
			httpr = new HttpPost(url);
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(lb,"utf-8");
			((HttpPost)httpr).setEntity(entity);
		}else {
			httpr = new HttpGet(url);
		}
		HttpResponse httpRet = httpclient.execute(httpr);
		// An error page is a failed request: it is neither returned as a reply nor cached.
		if (httpRet.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(httpRet.getStatusLine().toString());
		}
		InputStream is = httpRet.getEntity().getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		byte[] buf=new byte[1024];
		while(true){
	        int rd=is.read(buf,0,buf.length);
	        if (rd <= -1) {
	            break;
	        }
	        out.write(buf,0,rd);
		}
		out.flush();
		buf = out.toByteArray();
		t = new String(buf,"utf-8");
		Log.i(TAG, t.length() + " : " + t);
		out.close();
        is.close();
        // The key matches the lookup above, for example u?id=5 for URL u with the single pair
        // id=5, so the next equal request is served from the cache.
        tblCache.setCacheKey(key);
        tblCache.setContent(t);
        tblCache.setLongTime(1);
        tblCache.setUpdateTime(System.currentTimeMillis());
        tblCacheManager.addTblCache(tblCache);
        return new ResponseObj(tag, t);
	}
	
	/**
	 * post提交文件
	 * @param url  提交地址 
	 * @param lb   post 数据包
	 * @param tag  响应标签
	 * @return     提交结果
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	protected ResponseObj httpPostFile(String url, List<BasicNameValuePair> lb,int tag) throws ClientProtocolException, IOException{
		// Uploads through commons-httpclient multipart. lb must not be null, since it is iterated
		// directly.
		PostMethod postMethod = new PostMethod(url);
		List<Part> list = new ArrayList<Part>();
		for (BasicNameValuePair p : lb) { 
			// Any pair with a null or empty value is skipped, whatever its name. A ReportFiles
			// value is a local path whose last segment names the part, so /sdcard/a.jpg gives
			// a.jpg; other pairs become UTF-8 string parts.
			if (p.getName().equals("ReportFiles") ||p.getValue() == null || p.getValue().equals("")) {
				if (p.getValue() == null || p.getValue().equals("")) {
					continue;
				}
				String filename = p.getValue().substring(p.getValue().lastIndexOf("/") + 1);
				FilePart filePart = new FilePart(filename,new File(p.getValue()));
				list.add(filePart);
			}else {
				StringPart sp = new StringPart(p.getName(), p.getValue(),"utf-8");
				list.add(sp);
			}
		}
		Part[] parts = new Part[list.size()];
		int i = 0;
		for (Part p : list) {
			parts[i++] = p;
		}
		postMethod.getParams().setContentCharset("utf-8");
		MultipartRequestEntity mrp = new MultipartRequestEntity(parts, postMethod.getParams()); 
		postMethod.setRequestEntity(mrp); 
		org.apache.commons.httpclient.HttpClient httpclient = new org.apache.commons.httpclient.HttpClient();
		int result = httpclient.executeMethod(postMethod);
		// Only the HTTP status code, as text, is returned; the response body is not read.
		return new ResponseObj(tag, result + "");
	}
}
