/*
 * Carries one search hit as a title with two int identifiers; the ints read 0 and the title null
 * until their setters run.
 */
package news.hilizi.bean.search;

public class SearchNews {
	private String NewsTitle;
	private int NewsID;
	private int TableID;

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

	public void setTableID(int TableID) {
		this.TableID = TableID;
	}

	public int getTableID() {
		return TableID;
	}
}
