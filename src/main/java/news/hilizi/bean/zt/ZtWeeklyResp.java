/*
 * Wraps one ZtWeeklyList under resp, null until setResp is called.
 */
package news.hilizi.bean.zt;

public class ZtWeeklyResp {
	private ZtWeeklyList resp;

	public void setResp(ZtWeeklyList resp) {
		this.resp = resp;
	}

	public ZtWeeklyList getResp() {
		return resp;
	}
}
