/*
 * Describes one entry by an integer NewsID plus title, info text, default picture and share URL
 * strings. Accessors store and return values unchanged, so an unset string reads null and an unset
 * NewsID reads 0.
 */
package news.hilizi.bean.fm;

public class FmNews {

	private String NewsInfo;
	private String DefaultPic;
	private String NewsTitle;
	private String ShareURL;
	private int NewsID;

	public void setDefaultPic(String DefaultPic) {
		this.DefaultPic = DefaultPic;
	}

	public String getDefaultPic() {
		return this.DefaultPic;
	}

	public void setNewsTitle(String NewsTitle) {
		this.NewsTitle = NewsTitle;
	}

	public String getNewsTitle() {
		return this.NewsTitle;
	}

	public void setShareURL(String ShareURL) {
		this.ShareURL = ShareURL;
	}

	public String getShareURL() {
		return this.ShareURL;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return this.NewsID;
	}

	public void setNewsInfo(String NewsInfo) {
		this.NewsInfo = NewsInfo;
	}

	public String getNewsInfo() {
		return this.NewsInfo;
	}
}
