/*
 * Holds a list of RdChannel entries; setList keeps the given list reference without copying it.
 */
package news.hilizi.bean.rd;

import java.util.List;

public class RdChannelList {
    private List<RdChannel> list;

    public void setList(List<RdChannel> list) {
        this.list = list;
    }

    public List<RdChannel> getList() {
        return list;
    }
}
