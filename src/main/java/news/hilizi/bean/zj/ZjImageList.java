/*
 * Holds a page of ZjImageNews items plus paging ints; the shape matches ZjAllList and ZjVodList
 * except for the element type of the list.
 */
package news.hilizi.bean.zj;

import java.util.List;

public class ZjImageList {
	private int PageSize;
	private int Page;
	private int PageToal;

	private List<ZjImageNews> list;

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
	 * Keeps the caller's list itself, so edits to it are seen by getList.
	 */
	public void setList(List<ZjImageNews> list) {
		this.list = list;
	}

	public List<ZjImageNews> getList() {
		return list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return PageToal;
	}
}
