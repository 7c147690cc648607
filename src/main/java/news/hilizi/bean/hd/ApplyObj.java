/*
 * A plain holder for one sign-up: setters store values unchecked, the two int fields start at 0
 * and the strings at null.
 */
package news.hilizi.bean.hd;

/**
 * 活动报名: what ApplyForm fills in and NewsManager.submitApply posts.
 */
public class ApplyObj {
	/**
	 * The id of the activity being signed up for; in the sign-up test it is posted as NewsID 901.
	 */
	private int newsid;
	private String linker;
	/**
	 * A numeric code, not text; with the girl button checked, the posted record carries 2.
	 */
	private int sex;
	private String phone;
	private String email;
	private String content;

	public int getNewsid() {
		return newsid;
	}

	public void setNewsid(int newsid) {
		this.newsid = newsid;
	}

	public String getLinker() {
		return linker;
	}

	public void setLinker(String linker) {
		this.linker = linker;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
