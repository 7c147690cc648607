/*
 * Holds a page of ZtNews items plus nine separately named ZtTopNews slots, Top1 to Top9, along
 * with paging ints and a WeeklyID. The slots are independent fields, not an array, so each needs
 * its own setter call and any unset slot reads null. The paging ints start at 0 and are not
 * checked against the list.
 */
package news.hilizi.bean.zt;

import java.util.List;

public class ZtList {
	/**
	 * Each slot is its own field, so code cannot loop over them by index; adding a slot means a
	 * new field with its own getter and setter.
	 */
	private ZtTopNews Top1;
	private ZtTopNews Top2;
	private ZtTopNews Top3;
	private ZtTopNews Top4;
	private ZtTopNews Top5;
	private ZtTopNews Top6;
	private ZtTopNews Top7;
	private ZtTopNews Top8;
	private ZtTopNews Top9;
	private int PageSize;
	private int Page;
	private int PageToal;
	private int WeeklyID;

	private List<ZtNews> list;

	public void setTop1(ZtTopNews Top1) {
		this.Top1 = Top1;
	}

	public ZtTopNews getTop1() {
		return Top1;
	}

	public void setTop2(ZtTopNews Top2) {
		this.Top2 = Top2;
	}

	public ZtTopNews getTop2() {
		return Top2;
	}

	public void setTop3(ZtTopNews Top3) {
		this.Top3 = Top3;
	}

	public ZtTopNews getTop3() {
		return Top3;
	}

	public void setTop4(ZtTopNews Top4) {
		this.Top4 = Top4;
	}

	public ZtTopNews getTop4() {
		return Top4;
	}

	public void setTop5(ZtTopNews Top5) {
		this.Top5 = Top5;
	}

	public ZtTopNews getTop5() {
		return Top5;
	}

	public void setTop6(ZtTopNews Top6) {
		this.Top6 = Top6;
	}

	public ZtTopNews getTop6() {
		return Top6;
	}

	public void setTop7(ZtTopNews Top7) {
		this.Top7 = Top7;
	}

	public ZtTopNews getTop7() {
		return Top7;
	}

	public void setTop8(ZtTopNews Top8) {
		this.Top8 = Top8;
	}

	public ZtTopNews getTop8() {
		return Top8;
	}

	public void setTop9(ZtTopNews Top9) {
		this.Top9 = Top9;
	}

	public ZtTopNews getTop9() {
		return Top9;
	}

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
	 * Stores the given list reference directly, so later changes to that list also change what
	 * getList returns.
	 */
	public void setList(List<ZtNews> list) {
		this.list = list;
	}

	public List<ZtNews> getList() {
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
