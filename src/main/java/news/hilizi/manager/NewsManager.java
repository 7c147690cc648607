/*
 * Builds request URLs and parameter lists for the news service's endpoints and hands them to one
 * HttpPrcFactory, passing the stored Context into each call. The three synchronous getters call
 * execHttpPrcSyn with session id 0, unwrap the result through parseResponseObj and parse the JSON
 * text with the shared Gson. The asynchronous methods pass the caller and sessionid through to
 * execHttpPrc or its picture or file variants and return at once, so the result goes to the
 * caller. The channel tables are built in memory with no request.
 */
package news.hilizi.manager;

import android.content.Context;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import news.hilizi.bean.ReportObj;
import news.hilizi.bean.ResponseObj;
import news.hilizi.bean.about.AboutResp;
import news.hilizi.bean.fm.FmResp;
import news.hilizi.bean.hd.ApplyObj;
import news.hilizi.bean.rd.RdResp;
import news.hilizi.net.HttpPrcFactory;
import news.hilizi.net.IHttpPrcCaller;

import org.apache.http.message.BasicNameValuePair;

/**
 * 数据管理器，目前纯数据，未做缓存
 */
public class NewsManager {
	/**
	 * One factory per manager carries every request, synchronous and asynchronous, from this
	 * class.
	 */
	HttpPrcFactory mHttpPrcFactory = new HttpPrcFactory();
	/**
	 * Reused by the synchronous getters only; asynchronous responses reach the caller unparsed.
	 */
	Gson mGson = new Gson();
	Context context;

	/**
	 * The context is stored unchanged and forwarded to each factory call; the channel-table
	 * methods never read it.
	 */
	public NewsManager(Context context) {
		this.context = context;
	}

	public final static String FM_URL = "http://app.newsdesk.example/json/FM_NewsList.asp";
	public final static String RD_URL = "http://app.newsdesk.example/json/RD_NewsList.asp";
	/**
	 * The city is fixed in the URL, so getWeatherResp takes no city argument.
	 */
	public final static String WEATHER_URL = "http://app.newsdesk.example/json/Weather.asp?City=dalian";

	/**
	 * 同步获取精要电子报
	 */
	public FmResp getFmRespSyn() throws Exception {
		String url = FM_URL;
		// Synchronous calls pass null params and 0 as the session id. Any failure comes back as
		// the Exception that parseResponseObj rethrows.
		String ret_str = parseResponseObj(mHttpPrcFactory.execHttpPrcSyn(
				context, url, null, 0));
		// Gson returns null for an empty body instead of throwing, so callers may receive null
		// here.
		return mGson.fromJson(ret_str, FmResp.class);
	}

	/**
	 * 同步获取关于
	 */
	public String getAbout() throws Exception {
		String url = "http://app.newsdesk.example/json/aboutus.asp";
		String ret_str = parseResponseObj(mHttpPrcFactory.execHttpPrcSyn(
				context, url, null, 0));
		AboutResp resp = mGson.fromJson(ret_str, AboutResp.class);
		// Only the content text is returned, read through AboutResp.getResp().getContent().
		return resp.getResp().getContent();
	}

	/**
	 * 异步获取精要电子报
	 */
	public void getFmResp(IHttpPrcCaller caller, int sessionid) {
		// Same endpoint as getFmRespSyn; the parsed result is left to the caller.
		String url = FM_URL;
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 同步获取直播电子报
	 */
	public RdResp getRdRespSyn(int channelID, int page) throws Exception {
		String url = RD_URL;
		// Here channelID and page are sent as name/value pairs, while getRdResp puts them in the
		// query string; for example channelID 5 and page 2 give pairs ChannelID=5 and Page=2.
		BasicNameValuePair bn1 = new BasicNameValuePair("ChannelID",
				String.valueOf(channelID));
		BasicNameValuePair bn2 = new BasicNameValuePair("Page",
				String.valueOf(page));
		List<BasicNameValuePair> lb = new Vector<BasicNameValuePair>();
		lb.add(bn1);
		lb.add(bn2);

		String ret_str = parseResponseObj(mHttpPrcFactory.execHttpPrcSyn(
				context, url, lb, 0));
		return mGson.fromJson(ret_str, RdResp.class);
	}

	/**
	 * 异步获取直播电子报
	 */
	public void getRdResp(IHttpPrcCaller caller, int channelID, int page,
			int sessionid) {
		// For example channelID 3 and page 1 give "...RD_NewsList.asp?ChannelID=3&Page=1"; the
		// sessionid is passed through unchanged.
		String url = String.format(
				"http://app.newsdesk.example/json/RD_NewsList.asp?ChannelID=%d&Page=%d",
				channelID, page);

		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getWeatherResp(IHttpPrcCaller caller, int sessionid) {
		String url = WEATHER_URL;
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 获取图片
	 * 
	 * @param caller
	 * @param url
	 * @param sessionid
	 */
	public void getPic(IHttpPrcCaller caller, String url, int sessionid) {
		// Goes through the picture variant execHttpPicPrc, with the url used exactly as given.
		mHttpPrcFactory.execHttpPicPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 直播频道信息
	 * 
	 * @param caller
	 * @param sessionid
	 */
	public void getRdChannelResp(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.newsdesk.example/json/RD_Channel.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 新闻详情
	 * 
	 * @param caller
	 * @param baseurl
	 * @param sessionid
	 * @param newsid
	 */
	public void getNewsResp(IHttpPrcCaller caller, String baseurl,
			int sessionid, int newsid) {
		// baseurl becomes part of the format pattern, so any % in it is read as a format
		// specifier; for example baseurl "x.asp" and newsid 42 give "x.asp?NewsID=42".
		String url = String.format(baseurl + "?NewsID=%d", newsid);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 生活频道信息
	 */
	public Vector<String[]> getSyChannel() {
		// Each entry is {id, label} with the id held as a string; the order here is the display
		// order.
		Vector<String[]> vs = new Vector<String[]>();
		String[] channel1 = { "1", "资讯" };
		String[] channel2 = { "2", "公告" };
		String[] channel3 = { "3", "生活" };
		vs.add(channel1);
		vs.add(channel2);
		vs.add(channel3);
		return vs;
	}

	/**
	 * 生活列表
	 */
	public void getSyResp(IHttpPrcCaller caller, int channelID, int page,
			int sessionid) {
		// channelID travels as ClsID after Page; for example page 2 and channelID 3 give
		// "?Page=2&ClsID=3".
		String url = String.format(
				"http://app.newsdesk.example/json/SY_NewsList.asp?Page=%d&ClsID=%d",
				page, channelID);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 掌间频道信息
	 */
	public Vector<String[]> getZjChannel() {
		Vector<String[]> vs = new Vector<String[]>();
		// The ids run 0, 4, 3, so a position in the list is not the id; callers must read element
		// 0 of each entry.
		String[] channel1 = { "0", "全部" };
		String[] channel2 = { "4", "视频" };
		String[] channel3 = { "3", "图片" };
		vs.add(channel1);
		vs.add(channel2);
		vs.add(channel3);
		return vs;
	}

	/**
	 * 掌间全部列表
	 */
	public void getZJNewsAllList(IHttpPrcCaller caller, int page, int sessionid) {
		// Only the page number is sent; list pages for images and videos use their own endpoints
		// below.
		String url = String.format(
				"http://app.newsdesk.example/json/ZJ_NewsAllList.asp?Page=%d", page);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 掌间图片新闻列表
	 */
	public void getZJImageResp(IHttpPrcCaller caller, int page, int sessionid) {
		String url = String.format(
				"http://app.newsdesk.example/json/ZJ_NewsImgList.asp?Page=%d", page);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 掌间视频新闻列表
	 */
	public void getZJVodResp(IHttpPrcCaller caller, int page, int sessionid) {
		String url = String.format(
				"http://app.newsdesk.example/json/ZJ_VodList.asp?Page=%d", page);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 掌间图片新闻详情
	 */
	public void getZJImageNewsResp(IHttpPrcCaller caller, int newsId,
			int sessionid) {
		// The detail endpoints take only the news id.
		String url = String.format(
				"http://app.newsdesk.example/json/ZJ_NewsImgDetail.asp?NewsID=%d",
				newsId);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 掌间视频新闻详情
	 */
	public void getZJVodNewsResp(IHttpPrcCaller caller, int newsId,
			int sessionid) {
		String url = String.format(
				"http://app.newsdesk.example/json/ZJ_VodDetail.asp?NewsID=%d", newsId);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 掌间图文 - 发表评论
	 */
	public void postZjImgComment(IHttpPrcCaller caller, int newsId,
			String info, int sessionid) {
		// info is URL-encoded before it is placed in the query, so "a b&c" becomes "a+b%26c" and
		// its & cannot start a new parameter.
		String url = String
				.format("http://app.newsdesk.example/json/ZJ_NewsImgCommentOK.asp?NewsID=%d&CommentInfo=%s",
						newsId, encodeParam(info));

		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 专题请求专题列表
	 * 
	 * @param caller
	 * @param sessionid
	 */
	public void getZtWeeklyResp(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.newsdesk.example/json/GD_Weekly.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 专题-精要电子报
	 * 
	 * @param caller
	 * @param channelID
	 * @param page
	 * @param sessionid
	 */
	public void getZtFmWeeklyResp(IHttpPrcCaller caller, int channelID,
			int page, int sessionid) {
		// channelID is sent as WeeklyID, after Page in the query string.
		String url = String
				.format("http://app.newsdesk.example/json/GD_FM_NewsList.asp?Page=%d&WeeklyID=%d",
						page, channelID);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 专题-频道
	 * 
	 * @param caller
	 * @param channelID
	 * @param page
	 * @param sessionid
	 */
	public void getZtResp(IHttpPrcCaller caller, int channelID, int page,
			int sessionid) {
		// Same parameter layout as getZtFmWeeklyResp but on the general list endpoint.
		String url = String
				.format("http://app.newsdesk.example/json/GD_NewsList.asp?Page=%d&WeeklyID=%d",
						page, channelID);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 互动 hd频道
	 */
	public Vector<String[]> getHdChannel() {
		// Four entries; ids 1 to 4 match list positions 0 to 3.
		Vector<String[]> vs = new Vector<String[]>();
		String[] channel1 = { "1", "投票" };
		String[] channel2 = { "2", "活动" };
		String[] channel3 = { "3", "名记" };
		String[] channel4 = { "4", "报料" };

		vs.add(channel1);
		vs.add(channel2);
		vs.add(channel3);
		vs.add(channel4);
		return vs;
	}

	/**
	 * 互动-活动
	 * 
	 * @param caller
	 * @param sessionid
	 */
	public void getHdResp(IHttpPrcCaller caller, int sessionid) {
		// No paging or channel arguments are sent for the activity or vote lists.
		String url = "http://app.newsdesk.example/json/HD_HD_NewsList.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 互动-投票
	 * 
	 * @param caller
	 * @param sessionid
	 */
	public void getVoteResp(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.newsdesk.example/json/HD_VoteList.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getVoteDetailResp(IHttpPrcCaller caller, int sessionid,
			int newsid) {
		// The vote form is fetched by NewsID; its result page is fetched by
		// getVoteDetailResultResp below.
		String url = String.format(
				"http://app.newsdesk.example/json/HD_VoteAdd.asp?NewsID=%d", newsid);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getVoteDetailResultResp(IHttpPrcCaller caller, int sessionid,
			int newsid) {
		String url = String.format(
				"http://app.newsdesk.example/json/HD_VoteResult.asp?NewsID=%d",
				newsid);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	/**
	 * 提交投票
	 * 
	 * @param caller
	 * @param sessionid
	 * @param optionsid
	 */
	public void submitVote(IHttpPrcCaller caller, int sessionid, int optionsid) {

		String url = "http://app.newsdesk.example/json/HD_VoteAddOK.asp";
		// The chosen option id goes as a single pair named ID, not in the URL.
		List<BasicNameValuePair> lb = new ArrayList<BasicNameValuePair>();
		lb.add(new BasicNameValuePair("ID", String.valueOf(optionsid)));
		mHttpPrcFactory.execHttpPrc(caller, context, url, lb, sessionid);
	}

	/**
	 * 提交报名
	 * 
	 * @param caller
	 * @param sessionid
	 * @param obj
	 */
	public void submitApply(IHttpPrcCaller caller, int sessionid, ApplyObj obj) {

		String url = "http://app.newsdesk.example/json/SignOK.asp";
		List<BasicNameValuePair> lb = new ArrayList<BasicNameValuePair>();
		// Six pairs in this order, with renamed keys: getLinker to UserName, getSex to UserSex,
		// getPhone to Tel, getEmail to Mail and getContent to MessageInfo; String.valueOf turns
		// each getter result into text.
		lb.add(new BasicNameValuePair("NewsID", String.valueOf(obj.getNewsid())));
		lb.add(new BasicNameValuePair("UserName", String.valueOf(obj
				.getLinker())));
		lb.add(new BasicNameValuePair("UserSex", String.valueOf(obj.getSex())));
		lb.add(new BasicNameValuePair("Tel", String.valueOf(obj.getPhone())));
		lb.add(new BasicNameValuePair("Mail", String.valueOf(obj.getEmail())));
		lb.add(new BasicNameValuePair("MessageInfo", String.valueOf(obj
				.getContent())));
		mHttpPrcFactory.execHttpPrc(caller, context, url, lb, sessionid);
	}

	public void submitReport(IHttpPrcCaller caller, int sessionid,
			ReportObj obj) {
		String url = "http://app.newsdesk.example/json/ReportOK.asp";
		List<BasicNameValuePair> lb = new ArrayList<BasicNameValuePair>();
		// The getter values go in directly without String.valueOf; ReportGPS is always sent with
		// no location text.
		lb.add(new BasicNameValuePair("ReportName", obj.getLinker()));
		lb.add(new BasicNameValuePair("ReportTel", obj.getPhone()));
		lb.add(new BasicNameValuePair("ReportInfo", obj.getContent()));
		lb.add(new BasicNameValuePair("ReportFiles", obj.getFilepath()));
		lb.add(new BasicNameValuePair("ReportGPS", ""));

		// Goes through execHttpFilePrc rather than execHttpPrc, with ReportFiles carrying the path
		// from obj.getFilepath().
		mHttpPrcFactory.execHttpFilePrc(caller, context, url, lb, sessionid);
		
	}

	public void getAuthorResp(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.newsdesk.example/json/ReporterList.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void submitComment(IHttpPrcCaller caller, int sessionid,
			String baseurl, int newsid, String comment) {
		// baseurl is used as is; NewsID and CommentInfo go as pairs, and comment is not
		// URL-encoded here, unlike postZjImgComment which puts it in the query.
		String url = baseurl;
		
		List<BasicNameValuePair> lb = new ArrayList<BasicNameValuePair>();
		lb.add(new BasicNameValuePair("NewsID", String.valueOf(newsid)));
		lb.add(new BasicNameValuePair("CommentInfo", comment));
		
		mHttpPrcFactory.execHttpPrc(caller, context, url, lb, sessionid);
	}

	public void getComment(IHttpPrcCaller caller, int sessionid,
			String baseurl, int newsid, int page) {
		// Page comes before NewsID, and the same % rule as getNewsResp applies to baseurl; page 1
		// and newsid 7 give baseurl + "?Page=1&NewsID=7".
		String url = String.format(
				baseurl + "?Page=%d&NewsID=%d", page, newsid);
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void searchNews(IHttpPrcCaller caller, int sessionid, int page,
			String keyword) {
		// keyword is encoded first, so a null keyword is sent as the text "null" and spaces become
		// "+".
		String url = String.format(
				"http://app.newsdesk.example/json/NewsList.asp?Page=%d&KeyWord=%s",
				page, encodeParam(keyword));

		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getGg(IHttpPrcCaller caller, int sessionid, String url) {
		// The ad url is used exactly as given.
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getFmGg(IHttpPrcCaller caller, int sessionid) {
		// The fixed ad endpoints live on a second host, one per section: FM, RD, SY and ZT.
		String url = "http://app.adfeed.example/adjson/bdcb/Phone_FM.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getRdGg(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.adfeed.example/adjson/bdcb/Phone_RD.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getSyGg(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.adfeed.example/adjson/bdcb/Phone_SY.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	public void getZtGg(IHttpPrcCaller caller, int sessionid) {
		String url = "http://app.adfeed.example/adjson/bdcb/Phone_ZT.asp";
		mHttpPrcFactory.execHttpPrc(caller, context, url, null, sessionid);
	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into "null" before encoding; UTF-8 is a charset every Java
			// platform must support, so the catch block turns a checked exception into an
			// unchecked one.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 分析数据
	 * 
	 * Unwraps a factory result: an Exception stored as the bean is rethrown as is, and any other
	 * bean's toString() is taken as the response text. A null bean is not checked here and fails
	 * with a NullPointerException.
	 */
	private String parseResponseObj(ResponseObj ro) throws Exception {
		if (ro.getBean() instanceof Exception) {
			throw ((Exception) ro.getBean());
		} else {
			return ro.getBean().toString();
		}
	}
}
