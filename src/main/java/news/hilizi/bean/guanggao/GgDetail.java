/*
 * Holds a PlaPic string with its integer width and height, PlaID and AppID integers, and a PlaUrl
 * string. Integer fields read 0 when never set, and setPlaUrl assigns the field directly, where
 * the other setters go through this.
 */
package news.hilizi.bean.guanggao;

public class GgDetail {

	private String PlaPic;
	private int PicWidth;
	private int PicHeight;
	private int PlaID;
	private int AppID;
	private String PlaUrl;

	public void setPicWidth(int PicWidth) {
		this.PicWidth = PicWidth;
	}

	public int getPicWidth() {
		return this.PicWidth;
	}

	public void setPlaID(int PlaID) {
		this.PlaID = PlaID;
	}

	public int getPlaID() {
		return this.PlaID;
	}

	public void setAppID(int AppID) {
		this.AppID = AppID;
	}

	public int getAppID() {
		return this.AppID;
	}

	public void setPlaPic(String PlaPic) {
		this.PlaPic = PlaPic;
	}

	public String getPlaPic() {
		return this.PlaPic;
	}

	public void setPicHeight(int PicHeight) {
		this.PicHeight = PicHeight;
	}

	public int getPicHeight() {
		return this.PicHeight;
	}

	public String getPlaUrl() {
		return PlaUrl;
	}

	public void setPlaUrl(String plaUrl) {
		PlaUrl = plaUrl;
	}
}
