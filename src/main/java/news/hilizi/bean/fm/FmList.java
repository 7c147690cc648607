/*
 * Holds the FmNews items as a list, kept as passed without copying.
 */
package news.hilizi.bean.fm;

import java.util.List;

public class FmList {

	private List<FmNews> list;

	public void setList(List<FmNews> list) {
		this.list = list;
	}

	public List<FmNews> getList() {
		return this.list;
	}
}
