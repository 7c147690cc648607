/*
 * Pairs a news title and default picture with reporter details: info, duty and email. All five
 * values are plain strings with no ID, parsing or format check, so an email or picture value is
 * stored and returned exactly as set, and unset ones read null.
 */
package news.hilizi.bean.hd;

public class AuthorNews {

	private String NewsTitle;
	private String DefaultPic;
	private String ReporterInfo;
	private String ReporterDuty;
	private String ReporterEmail;

	public void setReporterInfo(String ReporterInfo) {
		this.ReporterInfo = ReporterInfo;
	}

	public String getReporterInfo() {
		return this.ReporterInfo;
	}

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

	public void setReporterDuty(String ReporterDuty) {
		this.ReporterDuty = ReporterDuty;
	}

	public String getReporterDuty() {
		return this.ReporterDuty;
	}

	public void setReporterEmail(String ReporterEmail) {
		this.ReporterEmail = ReporterEmail;
	}

	public String getReporterEmail() {
		return this.ReporterEmail;
	}
}
