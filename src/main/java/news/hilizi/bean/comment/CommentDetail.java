/*
 * Holds one comment's text, IP and add date, all as plain strings with no parsing or validation;
 * fields that are never set stay null.
 */
package news.hilizi.bean.comment;

public class CommentDetail {

	private String CommentInfo;
	private String IP;
	private String AddDate;

	public void setCommentInfo(String CommentInfo) {
		this.CommentInfo = CommentInfo;
	}

	public String getCommentInfo() {
		return this.CommentInfo;
	}

	public void setIP(String IP) {
		this.IP = IP;
	}

	public String getIP() {
		return this.IP;
	}

	public void setAddDate(String AddDate) {
		this.AddDate = AddDate;
	}

	public String getAddDate() {
		return this.AddDate;
	}
}
