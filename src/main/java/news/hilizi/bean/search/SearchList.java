/*
 * Holds one page of search results: paging ints, the keyword and a list of SearchNews items, each
 * set and read through plain accessors with no check tying one value to another.
 */
package news.hilizi.bean.search;

import java.util.List;

public class SearchList {
	private int PageSize;
	private int Page;
	private String KeyWord;
	private int PageToal;

	private List<SearchNews> list;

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

	public void setKeyWord(String KeyWord) {
		this.KeyWord = KeyWord;
	}

	public String getKeyWord() {
		return KeyWord;
	}

	/**
	 * Stores the given reference without copying, so later changes to the caller's list show
	 * through getList.
	 */
	public void setList(List<SearchNews> list) {
		this.list = list;
	}

	public List<SearchNews> getList() {
		return list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return PageToal;
	}
}
