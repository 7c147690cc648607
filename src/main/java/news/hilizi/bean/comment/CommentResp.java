/*
 * Wraps one CommentList page under resp, which stays null until set.
 */
package news.hilizi.bean.comment;

public class CommentResp {

	private CommentList resp;

	public void setResp(CommentList resp) {
		this.resp = resp;
	}

	public CommentList getResp() {
		return this.resp;
	}
}
