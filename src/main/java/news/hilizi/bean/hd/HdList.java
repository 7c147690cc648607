/*
 * Holds a list of HdNews entries as passed, without copying.
 */
package news.hilizi.bean.hd;

import java.util.List;

public class HdList {

	private List<HdNews> list;

	public void setList(List<HdNews> list) {
		this.list = list;
	}

	public List<HdNews> getList() {
		return this.list;
	}
}
