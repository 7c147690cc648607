/*
 * One page of RdNews items, held alongside int Page, PageSize, PageToal and ChannelID fields. No
 * code here checks that the list length fits PageSize or that Page lies within PageToal, since
 * every field is set on its own.
 */
package news.hilizi.bean.rd;

import java.util.List;

public class RdList {
    private int PageSize;
    private int Page;
    private int ChannelID;
    private List<RdNews> list;
    private int PageToal;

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

    public void setChannelID(int ChannelID) {
        this.ChannelID = ChannelID;
    }

    public int getChannelID() {
        return ChannelID;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show through getList.
     */
    public void setList(List<RdNews> list) {
        this.list = list;
    }

    public List<RdNews> getList() {
        return list;
    }

    public void setPageToal(int PageToal) {
        this.PageToal = PageToal;
    }

    public int getPageToal() {
        return PageToal;
    }
}
