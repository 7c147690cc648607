/*
 * Wraps a single SearchList under one resp field, null until set.
 */
package news.hilizi.bean.search;

public class SearchResp {
	private SearchList resp;

	public void setResp(SearchList resp) {
		this.resp = resp;
	}

	public SearchList getResp() {
		return resp;
	}
}
