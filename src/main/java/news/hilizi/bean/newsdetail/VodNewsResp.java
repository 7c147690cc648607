/*
 * Wraps one VodNewsDetail under resp, which stays null until setResp is called.
 */
package news.hilizi.bean.newsdetail;

public class VodNewsResp {
    private VodNewsDetail resp;

    public void setResp(VodNewsDetail resp) {
        this.resp = resp;
    }

    public VodNewsDetail getResp() {
        return resp;
    }
}
