/*
 * One choice in VoteDetail's list: its text in the VoteOption field, an int ID and an int
 * SubTotal. Each is stored and returned unchanged, and each int is 0 until set.
 */
package news.hilizi.bean.newsdetail;

public class VoteOption {
    private String VoteOption;
    private int ID;
    private int SubTotal;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setSubTotal(int SubTotal) {
        this.SubTotal = SubTotal;
    }

    public int getSubTotal() {
        return SubTotal;
    }

    public void setVoteOption(String VoteOption) {
        this.VoteOption = VoteOption;
    }

    public String getVoteOption() {
        return VoteOption;
    }
}
