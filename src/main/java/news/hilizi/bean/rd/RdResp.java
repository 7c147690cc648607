/*
 * Wraps one RdList under resp, which is null until setResp runs.
 */
package news.hilizi.bean.rd;

public class RdResp {
    private RdList resp;

    public void setResp(RdList resp) {
        this.resp = resp;
    }

    public RdList getResp() {
        return resp;
    }
}
