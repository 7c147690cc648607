/*
 * Holds only a list of ZtWeekly entries, with no paging fields, kept by reference.
 */
package news.hilizi.bean.zt;

import java.util.List;

public class ZtWeeklyList {
	private List<ZtWeekly> list;

	public void setList(List<ZtWeekly> list) {
		this.list = list;
	}

	public List<ZtWeekly> getList() {
		return list;
	}
}
