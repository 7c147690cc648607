/*
 * Wraps a single AboutContent under resp, which stays null until set.
 */
package news.hilizi.bean.about;

public class AboutResp {

	private AboutContent resp;

	public void setResp(AboutContent resp) {
		this.resp = resp;
	}

	public AboutContent getResp() {
		return this.resp;
	}
}
