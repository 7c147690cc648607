/*
 * Holds one comment's author, time and text as strings; time is kept as given and not parsed, so
 * its format is whatever the caller stored.
 */
package news.hilizi.form.control;

/**
 * One comment of a comment list.
 */
public class CommentRowObj {
	private String author;
	private String time;
	private String content;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
