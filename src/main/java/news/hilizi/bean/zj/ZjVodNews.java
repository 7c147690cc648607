/*
 * Carries one entry with a picture string, a title, a date held as plain text and an int NewsID;
 * AddDate is stored and returned without parsing or format checks.
 */
package news.hilizi.bean.zj;

public class ZjVodNews {
	private String L_DefaultPic;
	private String NewsTitle;
	private String AddDate;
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

	public void setAddDate(String AddDate) {
		this.AddDate = AddDate;
	}

	public String getAddDate() {
		return AddDate;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return NewsID;
	}
}
