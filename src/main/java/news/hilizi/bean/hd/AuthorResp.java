/*
 * Wraps one AuthorList under resp, which stays null until it is set.
 */
package news.hilizi.bean.hd;

public class AuthorResp {

	private AuthorList resp;

	public void setResp(AuthorList resp) {
		this.resp = resp;
	}

	public AuthorList getResp() {
		return this.resp;
	}
}
