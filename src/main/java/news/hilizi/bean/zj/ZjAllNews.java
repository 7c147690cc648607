/*
 * Carries one entry with a picture string, a title and two int identifiers, TableID and NewsID; it
 * has the same TableID and NewsID pair as SearchNews but adds L_DefaultPic.
 */
package news.hilizi.bean.zj;

public class ZjAllNews {
	private String L_DefaultPic;
	private String NewsTitle;
	private int TableID;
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

	public void setTableID(int TableID) {
		this.TableID = TableID;
	}

	public int getTableID() {
		return TableID;
	}

	public void setNewsID(int NewsID) {
		this.NewsID = NewsID;
	}

	public int getNewsID() {
		return NewsID;
	}
}
