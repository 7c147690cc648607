/*
 * Carries one page of comments for a news item: its title and ID, paging counters and the
 * CommentDetail list. The counters are stored as given, and nothing checks them against the list
 * size or against each other.
 */
package news.hilizi.bean.comment;

import java.util.List;

public class CommentList {

	private String NewsTitle;
	private int PageSize;
	private int Page;
	private int AllCount;
	/**
	 * The field and its accessors keep the PageToal spelling, so callers must use getPageToal and
	 * setPageToal.
	 */
	private int PageToal;
	private int NewsID;
	private List<CommentDetail> list;

	public void setNewsTitle(String NewsTitle) {
		this.NewsTitle = NewsTitle;
	}

	public String getNewsTitle() {
		return this.NewsTitle;
	}

	public void setPageSize(int PageSize) {
		this.PageSize = PageSize;
	}

	public int getPageSize() {
		return this.PageSize;
	}

	public void setPage(int Page) {
		this.Page = Page;
	}

	public int getPage() {
		return this.Page;
	}

	public void setAllCount(int AllCount) {
		this.AllCount = AllCount;
	}

	public int getAllCount() {
		return this.AllCount;
	}

	public void setList(List<CommentDetail> list) {
		this.list = list;
	}

	public List<CommentDetail> getList() {
		return this.list;
	}

	public void setPageToal(int PageToal) {
		this.PageToal = PageToal;
	}

	public int getPageToal() {
		return this.PageToal;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return this.NewsID;
	}
}
