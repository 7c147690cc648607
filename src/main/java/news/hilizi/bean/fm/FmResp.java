/*
 * Wraps one FmList under resp, which stays null until it is set.
 */
package news.hilizi.bean.fm;

public class FmResp {

	private FmList resp;

	public void setResp(FmList resp) {
		this.resp = resp;
	}

	public FmList getResp() {
		return this.resp;
	}
}
