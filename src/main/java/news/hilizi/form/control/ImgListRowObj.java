/*
 * Pairs a picture's id and URL with its Bitmap once loaded; bm stays null until setBm is called.
 * title can be set but has no getter, so this class never reads it back.
 */
package news.hilizi.form.control;

import android.graphics.Bitmap;

/**
 * One picture of a picture set's grid.
 */
public class ImgListRowObj {
	private int id;
	private String title;
	private String picUrl;
	private Bitmap bm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

}
