/*
 * Wraps one ZjAllList under resp, null until setResp is called.
 */
package news.hilizi.bean.zj;

public class ZjAllResp {
	private ZjAllList resp;

	public void setResp(ZjAllList resp) {
		this.resp = resp;
	}

	public ZjAllList getResp() {
		return resp;
	}
}
