/*
 * Wraps one VoteDetail under resp, which stays null until setResp is called.
 */
package news.hilizi.bean.newsdetail;

public class VoteDetailResp {
    private VoteDetail resp;

    public void setResp(VoteDetail resp) {
        this.resp = resp;
    }

    public VoteDetail getResp() {
        return resp;
    }
}
