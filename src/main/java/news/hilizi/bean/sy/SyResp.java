/*
 * Wraps one SyList in its resp field, which stays null until setResp.
 */
package news.hilizi.bean.sy;

public class SyResp {
	private SyList resp;

	public void setResp(SyList resp) {
		this.resp = resp;
	}

	public SyList getResp() {
		return resp;
	}
}
