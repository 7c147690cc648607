/*
 * Holds one page of ZjAllNews items with PageSize, Page and PageToal ints, which default to 0 and
 * are not tied to the list's length.
 */
package news.hilizi.bean.zj;

import java.util.List;

public class ZjAllList {
	private int PageSize;
	private int Page;
	private int PageToal;

	private List<ZjAllNews> list;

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
	 * Stores the reference passed in, without copying it.
	 */
	public void setList(List<ZjAllNews> list) {
		this.list = list;
	}

	public List<ZjAllNews> getList() {
		return list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return PageToal;
	}
}
