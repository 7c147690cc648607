/*
 * Carries one entry with only a picture string, a title and an int NewsID; unlike ZjAllNews it has
 * no TableID.
 */
package news.hilizi.bean.zj;

public class ZjImageNews {
	private String L_DefaultPic;
	private String NewsTitle;
	private int NewsID;

	public void setL_DefaultPic(String L_DefaultPic) {
		this.L_DefaultPic = L_DefaultPic;
	}

	public String getL_DefaultPic() {
		return L_DefaultPic;
	}

	public void setNewsTitle(String NewsTitle) {
		this.NewsTitle = NewsTitle;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return NewsID;
	}
}
