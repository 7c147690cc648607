package news.hilizi.bean.hd;

import java.util.List;

/**
 * getList returns the stored reference itself, or null when never set.
 */
public class VoteList {

	private List<VoteNews> list;

	public void setList(List<VoteNews> list) {
		this.list = list;
	}

	public List<VoteNews> getList() {
		return this.list;
	}
}
