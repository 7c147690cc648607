/*
 * Serializable wrapper holding one VoteList under resp; resp stays null until setResp runs.
 */
package news.hilizi.bean.hd;

import java.io.Serializable;

public class VoteResp implements Serializable{
	private static final long serialVersionUID = 1L;
	private VoteList resp;

	public void setResp(VoteList resp) {
		this.resp = resp;
	}

	public VoteList getResp() {
		return this.resp;
	}
}
