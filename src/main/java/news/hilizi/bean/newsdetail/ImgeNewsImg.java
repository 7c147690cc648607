/*
 * One entry of the Info list held by ImgNewsDetail, with String fields and an int RemarkID; each
 * accessor only stores or returns its value, with no validation.
 */
package news.hilizi.bean.newsdetail;

public class ImgeNewsImg {
    private String NewsTitle;
    private int RemarkID;
    private String ImgFiles;
    private String ShareURL;
    private String NewsInfo;

    public void setNewsTitle(String NewsTitle) {
        this.NewsTitle = NewsTitle;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    /**
     * RemarkID is an int here, while NewsDetail and VodNewsDetail keep their RemarkID as a String.
     */
    public void setRemarkID(int RemarkID) {
        this.RemarkID = RemarkID;
    }

    public int getRemarkID() {
        return RemarkID;
    }

    public void setImgFiles(String ImgFiles) {
        this.ImgFiles = ImgFiles;
    }

    public String getImgFiles() {
        return ImgFiles;
    }

    public void setShareURL(String ShareURL) {
        this.ShareURL = ShareURL;
    }

    public String getShareURL() {
        return ShareURL;
    }

    public void setNewsInfo(String NewsInfo) {
        this.NewsInfo = NewsInfo;
    }

    public String getNewsInfo() {
        return NewsInfo;
    }
}
