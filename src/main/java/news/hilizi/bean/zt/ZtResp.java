/*
 * Wraps one ZtList under resp, null until setResp is called.
 */
package news.hilizi.bean.zt;

public class ZtResp {
	private ZtList resp;

	public void setResp(ZtList resp) {
		this.resp = resp;
	}

	public ZtList getResp() {
		return resp;
	}
}
