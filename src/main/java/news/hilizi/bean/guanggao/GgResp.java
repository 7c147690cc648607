/*
 * Wraps a single GgDetail under resp, which stays null until set.
 */
package news.hilizi.bean.guanggao;

public class GgResp {

	private GgDetail resp;

	public void setResp(GgDetail resp) {
		this.resp = resp;
	}

	public GgDetail getResp() {
		return this.resp;
	}
}
