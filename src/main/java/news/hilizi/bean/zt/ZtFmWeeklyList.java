/*
 * Holds a page of ZtFmWeekly items along with paging ints and a WeeklyID, each stored as given and
 * read back through its getter.
 */
package news.hilizi.bean.zt;

import java.util.List;

public class ZtFmWeeklyList {
	private int PageSize;
	private int Page;
	private int PageToal;
	/**
	 * Only a stored int; nothing here looks it up against ZtWeekly entries.
	 */
	private int WeeklyID;

	private List<ZtFmWeekly> list;

	public void setPageSize(int PageSize) {
		this.PageSize = PageSize;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPage(int Page) {
		this.Page = Page;
	}

	public int getPage() {
		return Page;
	}

	/**
	 * Keeps the passed reference, not a copy.
	 */
	public void setList(List<ZtFmWeekly> list) {
		this.list = list;
	}

	public List<ZtFmWeekly> getList() {
		return list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return PageToal;
	}

	public void setWeeklyID(int WeeklyID) {
		this.WeeklyID = WeeklyID;
	}

	public int getWeeklyID() {
		return WeeklyID;
	}
}
