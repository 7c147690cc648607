/*
 * Pairs a WeeklyName string with an int WeeklyID; the ID defaults to 0 and the name to null.
 */
package news.hilizi.bean.zt;

public class ZtWeekly {
	private String WeeklyName;
	private int WeeklyID;

	public void setWeeklyName(String WeeklyName) {
		this.WeeklyName = WeeklyName;
	}

	public String getWeeklyName() {
		return WeeklyName;
	}

	public void setWeeklyID(int WeeklyID) {
		this.WeeklyID = WeeklyID;
	}

	public int getWeeklyID() {
		return WeeklyID;
	}
}
