/*
 * Holds a page of ZjVodNews items with paging ints that start at 0 and a list that stays null
 * until setList.
 */
package news.hilizi.bean.zj;

import java.util.List;

public class ZjVodList {
	private int PageSize;
	private int Page;
	private int PageToal;

	private List<ZjVodNews> list;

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
	 * Stores the given reference; passing null leaves getList returning null.
	 */
	public void setList(List<ZjVodNews> list) {
		this.list = list;
	}

	public List<ZjVodNews> getList() {
		return list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return PageToal;
	}
}
