/*
 * Wraps one RdChannelList under resp, which stays null until setResp is called.
 */
package news.hilizi.bean.rd;

public class RdChannelResp {
    private RdChannelList resp;

    public void setResp(RdChannelList resp) {
        this.resp = resp;
    }

    public RdChannelList getResp() {
        return resp;
    }
}
