/*
 * Wraps one HdList under resp, which stays null until it is set.
 */
package news.hilizi.bean.hd;

public class HdResp {

	private HdList resp;

	public void setResp(HdList resp) {
		this.resp = resp;
	}

	public HdList getResp() {
		return this.resp;
	}
}
