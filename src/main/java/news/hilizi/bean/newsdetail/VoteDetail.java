/*
 * Holds a vote's title, end date, share link, an int Total and a list of VoteOption entries, each
 * stored and returned unchanged. No code here derives Total from the options' SubTotal values;
 * each one is set on its own.
 */
package news.hilizi.bean.newsdetail;

import java.util.List;

public class VoteDetail {
    private String EndDate;
    private String NewsTitle;
    private String ShareURL;
    private int Total;
    private List<VoteOption> list;

    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    /**
     * The list is kept by reference and not copied.
     */
    public void setList(List<VoteOption> list) {
        this.list = list;
    }

    public List<VoteOption> getList() {
        return list;
    }

    public void setShareURL(String ShareURL) {
        this.ShareURL = ShareURL;
    }

    public String getShareURL() {
        return ShareURL;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotal() {
        return Total;
    }
}
