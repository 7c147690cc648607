/*
 * Holds a list of AuthorNews entries exactly as passed, without copying.
 */
package news.hilizi.bean.hd;

import java.util.List;

public class AuthorList {

	private List<AuthorNews> list;

	public void setList(List<AuthorNews> list) {
		this.list = list;
	}

	public List<AuthorNews> getList() {
		return this.list;
	}
}
