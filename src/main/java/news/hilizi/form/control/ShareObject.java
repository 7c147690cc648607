/*
 * A plain holder for one share; the picture is kept as raw bytes rather than a Bitmap, and like
 * the strings it may stay null.
 */
package news.hilizi.form.control;

/**
 * What the share dialog sends: title, text, link and an optional picture.
 */
public class ShareObject {
	private String mTitle;
	private String mInfo;
	private String mShareUrl;
	/**
	 * The array reference is stored as passed, so later changes to that array show here too.
	 */
	private byte[] mFile;

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmInfo() {
		return mInfo;
	}

	public void setmInfo(String mInfo) {
		this.mInfo = mInfo;
	}

	public String getmShareUrl() {
		return mShareUrl;
	}

	public void setmShareUrl(String mShareUrl) {
		this.mShareUrl = mShareUrl;
	}

	public byte[] getmFile() {
		return mFile;
	}

	public void setmFile(byte[] mFile) {
		this.mFile = mFile;
	}

}
