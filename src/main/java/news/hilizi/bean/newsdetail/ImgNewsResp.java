/*
 * Wraps one ImgNewsDetail under resp, which stays null until setResp is called.
 */
package news.hilizi.bean.newsdetail;

public class ImgNewsResp {
    private ImgNewsDetail resp;

    public void setResp(ImgNewsDetail resp) {
        this.resp = resp;
    }

    public ImgNewsDetail getResp() {
        return resp;
    }
}
