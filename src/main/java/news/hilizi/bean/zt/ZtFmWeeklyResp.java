/*
 * Wraps one ZtFmWeeklyList under resp, null until setResp is called.
 */
package news.hilizi.bean.zt;

public class ZtFmWeeklyResp {
	private ZtFmWeeklyList resp;

	public void setResp(ZtFmWeeklyList resp) {
		this.resp = resp;
	}

	public ZtFmWeeklyList getResp() {
		return resp;
	}
}
