/*
 * Mutable holder for one video-news record. It has the same CommentTotal, NextID, PreID, NewsID,
 * NewsTitle, DefaultPic, ShareURL, AddDate and RemarkID fields as NewsDetail, plus DefaultVod,
 * VideoSour, VideoInfo and VodLength. The two classes share no supertype, so code that handles
 * both must read each one on its own. The accessors only store and return values; nothing is
 * validated or parsed.
 */
package news.hilizi.bean.newsdetail;

public class VodNewsDetail {
    private int CommentTotal;
    private int NextID;
    private String VideoInfo;
    /**
     * RemarkID is a String, as in NewsDetail, not an int as in ImgeNewsImg.
     */
    private String RemarkID;
    private int PreID;
    private String AddDate;
    private String NewsTitle;
    private String DefaultPic;
    private String DefaultVod;
    private String ShareURL;
    private String VideoSour;
    /**
     * VodLength is kept as a String, so a caller must parse it before doing any arithmetic; an
     * unset value is null.
     */
    private String VodLength;
    /**
     * NewsID is a primitive int, so an unset value reads as 0 rather than null.
     */
    private int NewsID;

    public void setDefaultPic(String DefaultPic) {
        this.DefaultPic = DefaultPic;
    }

    public String getDefaultPic() {
        return DefaultPic;
    }

    public void setPreID(int PreID) {
        this.PreID = PreID;
    }

    public int getPreID() {
        return PreID;
    }

    public void setDefaultVod(String DefaultVod) {
        this.DefaultVod = DefaultVod;
    }

    public String getDefaultVod() {
        return DefaultVod;
    }

    public void setVodLength(String VodLength) {
        this.VodLength = VodLength;
    }

    public String getVodLength() {
        return VodLength;
    }

    public void setVideoSour(String VideoSour) {
        this.VideoSour = VideoSour;
    }

    public String getVideoSour() {
        return VideoSour;
    }

    public void setShareURL(String ShareURL) {
        this.ShareURL = ShareURL;
    }

    public String getShareURL() {
        return ShareURL;
    }

    public void setNewsID(int NewsID) {
        this.NewsID = NewsID;
    }

    public int getNewsID() {
        return NewsID;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setCommentTotal(int CommentTotal) {
        this.CommentTotal = CommentTotal;
    }

    public int getCommentTotal() {
        return CommentTotal;
    }

    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setVideoInfo(String VideoInfo) {
        this.VideoInfo = VideoInfo;
    }

    public String getVideoInfo() {
        return VideoInfo;
    }

    public void setNextID(int NextID) {
        this.NextID = NextID;
    }

    public int getNextID() {
        return NextID;
    }

    public void setRemarkID(String RemarkID) {
        this.RemarkID = RemarkID;
    }

    public String getRemarkID() {
        return RemarkID;
    }
}
