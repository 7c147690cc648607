/*
 * A plain holder for one grid cell: id, tableId, title, picture URL and decoded picture, each
 * stored and returned by its own getter and setter without checks.
 */
package news.hilizi.form.control;

import android.graphics.Bitmap;

/**
 * One cell of the 直击 grid; tableId tells a picture set (3) from a video (4).
 */
public class ZjListRowObj {
	private int id;
	private int tableId;
	private String title;
	private String picUrl;
	/**
	 * Null until setBm is called, so getBm can return null.
	 */
	private Bitmap bm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public String getTitle() {
		return title;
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
