/*
 * Pairs an int ChannelID with a ChannelName String; the ID is 0 and the name null until set.
 */
package news.hilizi.bean.rd;

public class RdChannel {
    private int ChannelID;
    private String ChannelName;

    public void setChannelID(int ChannelID) {
        this.ChannelID = ChannelID;
    }

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public String getChannelName() {
        return ChannelName;
    }
}
