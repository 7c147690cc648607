/*
 * A plain holder with no checks or defaults: each field stays null until its setter runs, and a
 * setter overwrites whatever was there.
 */
package news.hilizi.bean;

/**
 * 报料: what ReportForm fills in and NewsManager.submitReport posts.
 */
public class ReportObj {
	private String linker;
	private String phone;
	private String content;
	/**
	 * Holds a path string only, never the file's bytes.
	 */
	private String filepath;

	public String getLinker() {
		return linker;
	}

	public void setLinker(String linker) {
		this.linker = linker;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

}
