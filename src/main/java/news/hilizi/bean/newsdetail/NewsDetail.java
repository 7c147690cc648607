/*
 * Mutable holder for one news article: int fields CommentTotal, NextID, PreID and NewsID, and
 * String fields for the rest, including RemarkID and AddDate. Every accessor pair just stores or
 * returns its field, so nothing is checked, trimmed or parsed, and AddDate stays a raw String.
 * Unset ints read as 0 and unset Strings as null, and a caller cannot tell an unset int from a
 * real 0.
 */
package news.hilizi.bean.newsdetail;

public class NewsDetail {
    private int CommentTotal;
    private int NextID;
    private String NewsSour;
    private String NewsTitle;
    private String NewsInfo;
    private int PreID;
    private String AddDate;
    private String DefaultPic;
    private String D_DefaultPic;
    private String ShareURL;
    /**
     * RemarkID is a String here, although ImgeNewsImg keeps it as an int, so moving a value
     * between those classes needs a conversion.
     */
    private String RemarkID;
    private int NewsID;

    public void setNewsSour(String NewsSour) {
        this.NewsSour = NewsSour;
    }

    public String getNewsSour() {
        return NewsSour;
    }


    public void setDefaultPic(String DefaultPic) {
        this.DefaultPic = DefaultPic;
    }

    public String getDefaultPic() {
        return DefaultPic;
    }


    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setCommentTotal(int CommentTotal) {
        this.CommentTotal = CommentTotal;
    }

    public int getCommentTotal() {
        return CommentTotal;
    }

    public void setRemarkID(String RemarkID) {
        this.RemarkID = RemarkID;
    }

    public String getRemarkID() {
        return RemarkID;
    }

    public void setNextID(int NextID) {
        this.NextID = NextID;
    }

    public int getNextID() {
        return NextID;
    }

    public void setPreID(int PreID) {
        this.PreID = PreID;
    }

    public int getPreID() {
        return PreID;
    }

    public void setShareURL(String ShareURL) {
        this.ShareURL = ShareURL;
    }

    public String getShareURL() {
        return ShareURL;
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

    /**
     * D_DefaultPic is separate from DefaultPic; setting one leaves the other unchanged.
     */
    public void setD_DefaultPic(String D_DefaultPic) {
        this.D_DefaultPic = D_DefaultPic;
    }

    public String getD_DefaultPic() {
        return D_DefaultPic;
    }
}
