/*
 * Holds a page of SyNews items with paging ints and a ClsID, all stored as given; a PageSize of 10
 * with a list of 3 is accepted as is.
 */
package news.hilizi.bean.sy;

import java.util.List;

public class SyList {
	private int PageSize;
	private int Page;
	private int PageToal;
	private int ClsID;

	private List<SyNews> list;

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
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setList(List<SyNews> list) {
		this.list = list;
	}

	public List<SyNews> getList() {
		return list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return PageToal;
	}

	public void setClsID(int ClsID) {
		this.ClsID = ClsID;
	}

	public int getClsID() {
		return ClsID;
	}
}
