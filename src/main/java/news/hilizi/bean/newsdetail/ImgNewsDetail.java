/*
 * Mutable holder for an image-news record: int fields CommentTotal, NextID, PreID and ID, an
 * AddDate kept as an unparsed String, and a list of ImgeNewsImg entries in Info. Each setter
 * stores its argument and each getter returns it, with no checks or conversion; unset ints read as
 * 0 and unset references as null.
 */
package news.hilizi.bean.newsdetail;

import java.util.List;

public class ImgNewsDetail {
    private int CommentTotal;
    private int NextID;
    private int PreID;
    private int ID;
    private List<ImgeNewsImg> Info;
    private String AddDate;

    public void setCommentTotal(int CommentTotal) {
        this.CommentTotal = CommentTotal;
    }

    public int getCommentTotal() {
        return CommentTotal;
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

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show through
     * getInfo.
     */
    public void setInfo(List<ImgeNewsImg> Info) {
        this.Info = Info;
    }

    public List<ImgeNewsImg> getInfo() {
        return Info;
    }

    public void setAddDate(String AddDate) {
        this.AddDate = AddDate;
    }

    public String getAddDate() {
        return AddDate;
    }
}
