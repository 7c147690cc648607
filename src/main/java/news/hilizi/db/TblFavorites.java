/*
 * Plain holder for one favorites row in tbl_favorites, carrying its type, news id, display value,
 * optional picture bytes and related URLs.
 */
package news.hilizi.db;

public class TblFavorites {
    /**
     * Values for typeid; TblFavoritesManager.getFavorites filters by this number.
     */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_PIC = 2;
    public static final int TYPE_VOD = 3;
    
    /**
     * Autoincrement key assigned by the database; only rows read through getFavorites have it set,
     * and delFavorites needs it.
     */
    private int serial;
    
    private int typeid;     // 收藏类型，1：新闻，2：图库，3：视频
    
    /**
     * Used by TblFavoritesManager as the duplicate check, independent of typeid.
     */
    private int newsid;
    
    /**
     * Stored as a nullable blob; the setter keeps the array reference as is, without copying.
     */
    private byte[] pic;
    
    private String favoritesValue;
    
    private String newsUrl;
    
    private String commentUrl;
    
    private String commentOkUrl;

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getCommentOkUrl() {
        return commentOkUrl;
    }

    public void setCommentOkUrl(String commentOkUrl) {
        this.commentOkUrl = commentOkUrl;
    }

    public byte[] getPic() {
        return pic;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getNewsid() {
        return newsid;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public String getFavoritesValue() {
        return favoritesValue;
    }

    public void setFavoritesValue(String favoritesValue) {
        this.favoritesValue = favoritesValue;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
    
}
