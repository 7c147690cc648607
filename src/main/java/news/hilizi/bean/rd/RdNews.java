/*
 * One item in an RdList page: an int NewsID plus String title, info, date and L_DefaultPic fields,
 * each stored and returned unchanged. Unlike NewsDetail it has no DefaultPic, only L_DefaultPic.
 * AddDate stays an unparsed String, and every String is null until set.
 */
package news.hilizi.bean.rd;

public class RdNews {
    private int NewsID;
    private String NewsInfo;
    private String L_DefaultPic;
    private String NewsTitle;
    private String AddDate;

    public void setL_DefaultPic(String L_DefaultPic) {
        this.L_DefaultPic = L_DefaultPic;
    }

    public String getL_DefaultPic() {
        return L_DefaultPic;
    }

    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setNewsID(int NewsID) {
        this.NewsID = NewsID;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setNewsInfo(String NewsInfo) {
        this.NewsInfo = NewsInfo;
    }

    public String getNewsInfo() {
        return NewsInfo;
    }
}
