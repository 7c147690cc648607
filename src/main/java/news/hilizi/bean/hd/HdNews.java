/*
 * Describes one entry by an integer NewsID with title, info text, two picture strings, share URL,
 * add and end dates, and a comment count. Dates stay strings, so any ordering or comparison of
 * them is left to callers.
 */
package news.hilizi.bean.hd;

public class HdNews {

	private String NewsInfo;
	private String DefaultPic;
	/**
	 * Kept apart from DefaultPic; the two are set and read independently, and neither falls back
	 * to the other when null.
	 */
	private String L_DefaultPic;
	private String NewsTitle;
	/**
	 * Stored as given and not tied to any comment list here; it reads 0 until set.
	 */
	private int CommentTotal;
	private String EndDate;
	private String ShareURL;
	private String AddDate;
	private int NewsID;

	public void setDefaultPic(String DefaultPic) {
		this.DefaultPic = DefaultPic;
	}

	public String getDefaultPic() {
		return this.DefaultPic;
	}

	public void setL_DefaultPic(String L_DefaultPic) {
		this.L_DefaultPic = L_DefaultPic;
	}

	public String getL_DefaultPic() {
		return this.L_DefaultPic;
	}

	public void setNewsTitle(String NewsTitle) {
		this.NewsTitle = NewsTitle;
	}

	public String getNewsTitle() {
		return this.NewsTitle;
	}

	public void setCommentTotal(int CommentTotal) {
		this.CommentTotal = CommentTotal;
	}

	public int getCommentTotal() {
		return this.CommentTotal;
	}

	public void setEndDate(String EndDate) {
		this.EndDate = EndDate;
	}

	public String getEndDate() {
		return this.EndDate;
	}

	public void setShareURL(String ShareURL) {
		this.ShareURL = ShareURL;
	}

	public String getShareURL() {
		return this.ShareURL;
	}

	public void setAddDate(String AddDate) {
		this.AddDate = AddDate;
	}

	public String getAddDate() {
		return this.AddDate;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return this.NewsID;
	}

	public void setNewsInfo(String NewsInfo) {
		this.NewsInfo = NewsInfo;
	}

	public String getNewsInfo() {
		return this.NewsInfo;
	}
}
