/*
 * Holds one text value, read and written through plain accessors.
 */
package news.hilizi.bean.about;

public class AboutContent {

	private String Content;

	public void setContent(String Content) {
		this.Content = Content;
	}

	public String getContent() {
		return this.Content;
	}
}
