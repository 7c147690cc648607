/*
 * Carries one list row's values: the text, the thumbnail URL and its decoded Bitmap, and the URLs
 * for the story, its comments and posting a comment. Every field is a plain value with a getter
 * and a setter, except viewType, which can only be written.
 */
package news.hilizi.form.control;

import android.graphics.Bitmap;

/**
 * One row of the news lists: the text shown, the thumbnail and where the row leads.
 */
public class RdListRowObj {
	/**
	 * serial and id are separate ints, and nothing here ties one to the other.
	 */
	private int serial;
	private int id;
	private int channelId;
	private int viewType;
	private String title;
	private String content;
	private String picUrl;
	/**
	 * Null until setBm is called; picUrl is kept beside it as a plain string.
	 */
	private Bitmap bm;
	private String email;
	private String newsUrl;
	private String commentUrl;
	private String commentOkUrl;

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * Write-only: with no getter, nothing reads this value through this class.
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getCommentUrl() {
		return commentUrl;
	}

	public void setCommentUrl(String commentUrl) {
		this.commentUrl = commentUrl;
	}

	public String getCommentOkUrl() {
		return commentOkUrl;
	}

	public void setCommentOkUrl(String commentOkUrl) {
		this.commentOkUrl = commentOkUrl;
	}

}
