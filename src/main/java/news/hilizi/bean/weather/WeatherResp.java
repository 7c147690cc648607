/*
 * Wraps a single WeatherNews in resp, not a list, null until set.
 */
package news.hilizi.bean.weather;

public class WeatherResp {
	private WeatherNews resp;

	public void setResp(WeatherNews resp) {
		this.resp = resp;
	}

	public WeatherNews getResp() {
		return resp;
	}
}
