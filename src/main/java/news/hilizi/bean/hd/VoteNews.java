/*
 * Describes one vote entry with the same picture, title, comment count, end date, share URL and
 * NewsID fields as HdNews, adding VoteInfo, RemarkID and Total in place of info text and add date.
 * It implements Serializable so it can be written inside a serialized VoteList.
 */
package news.hilizi.bean.hd;

import java.io.Serializable;

public class VoteNews implements Serializable {
	/**
	 * Fixed version ID; changing it, or the types of the fields, stops previously serialized
	 * copies from reading back.
	 */
	private static final long serialVersionUID = 1L;

	private String DefaultPic;
	private int RemarkID;
	private String VoteInfo;
	private String L_DefaultPic;
	private String NewsTitle;
	private int CommentTotal;
	private String EndDate;
	private String ShareURL;
	/**
	 * An integer kept apart from CommentTotal; the two are set independently and both read 0 until
	 * set.
	 */
	private int Total;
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

	public void setRemarkID(int RemarkID) {
		this.RemarkID = RemarkID;
	}

	public int getRemarkID() {
		return this.RemarkID;
	}

	public void setVoteInfo(String VoteInfo) {
		this.VoteInfo = VoteInfo;
	}

	public String getVoteInfo() {
		return this.VoteInfo;
	}

	public void setShareURL(String ShareURL) {
		this.ShareURL = ShareURL;
	}

	public String getShareURL() {
		return this.ShareURL;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return this.NewsID;
	}

	public void setTotal(int Total) {
		this.Total = Total;
	}

	public int getTotal() {
		return this.Total;
	}
}
