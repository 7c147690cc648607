/*
 * Carries one entry with picture, title, date text, NewsID and info string; its fields and
 * accessors match ZtNews and SyNews one for one, and each value set by a setter is read back
 * unchanged by the matching getter.
 */
package news.hilizi.bean.zt;

public class ZtFmWeekly {
	private String L_DefaultPic;
	private String NewsTitle;
	private String AddDate;
	private int NewsID;
	private String NewsInfo;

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

	public void setNewsInfo(String NewsInfo) {
		this.NewsInfo = NewsInfo;
	}

	public String getNewsInfo() {
		return NewsInfo;
	}
}
