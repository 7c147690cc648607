/*
 * Wraps one ZjVodList under resp, null until setResp is called.
 */
package news.hilizi.bean.zj;

public class ZjVodResp {
	private ZjVodList resp;

	public void setResp(ZjVodList resp) {
		this.resp = resp;
	}

	public ZjVodList getResp() {
		return resp;
	}
}
