/*
 * Carries one element of ZtList's list: picture string, title, date text, int NewsID and info
 * string. The fields match ZtFmWeekly's exactly, yet the two are separate types, so one cannot be
 * passed where the other is expected.
 */
package news.hilizi.bean.zt;

public class ZtNews {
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
