/*
 * Serializable holder for a VoteNews list kept as passed; serializing it also needs a serializable
 * List implementation.
 */
package news.hilizi.bean.hd;

import java.io.Serializable;
import java.util.List;

public class VoteList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<VoteNews> list;

	public void setList(List<VoteNews> list) {
		this.list = list;
	}

	public List<VoteNews> getList() {
		return this.list;
	}
}
