/*
 * Wraps one ZjImageList under resp, null until setResp is called.
 */
package news.hilizi.bean.zj;

public class ZjImageResp {
	private ZjImageList resp;

	public void setResp(ZjImageList resp) {
		this.resp = resp;
	}

	public ZjImageList getResp() {
		return resp;
	}
}
