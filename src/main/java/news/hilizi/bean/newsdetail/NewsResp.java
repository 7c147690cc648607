/*
 * Wraps a single NewsDetail under resp, which is null until setResp runs.
 */
package news.hilizi.bean.newsdetail;

public class NewsResp {
    private NewsDetail resp;

    public void setResp(NewsDetail resp) {
        this.resp = resp;
    }

    public NewsDetail getResp() {
        return resp;
    }

}
