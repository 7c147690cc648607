/*
 * Serves as the type of ZtList's Top1 to Top9 slots, using DefaultPic rather than the L_DefaultPic
 * of ZtNews, with a title, an int NewsID and an info string but no date.
 */
package news.hilizi.bean.zt;

public class ZtTopNews {

	private String DefaultPic;
	private String NewsTitle;

	private int NewsID;
	private String NewsInfo;

	public void setDefaultPic(String DefaultPic) {
		this.DefaultPic = DefaultPic;
	}

	public String getDefaultPic() {
		return DefaultPic;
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

	public void setNewsInfo(String NewsInfo) {
		this.NewsInfo = NewsInfo;
	}

	public String getNewsInfo() {
		return NewsInfo;
	}
}
