/*
 * Holds one weather entry: a city name, an image string, and low and high values as ints; each
 * value is stored as given, with no link enforced between Low and High.
 */
package news.hilizi.bean.weather;

public class WeatherNews {
	private int Low;
	private String Img;
	private int High;
	private String City;

	public void setLow(int Low) {
		this.Low = Low;
	}

	public int getLow() {
		return Low;
	}

	public void setImg(String Img) {
		this.Img = Img;
	}

	public String getImg() {
		return Img;
	}

	public void setHigh(int High) {
		this.High = High;
	}

	public int getHigh() {
		return High;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getCity() {
		return City;
	}
}
