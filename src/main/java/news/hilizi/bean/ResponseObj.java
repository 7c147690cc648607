/*
 * Pairs an int tag and an optional URL with a payload held through a soft reference; the
 * two-argument constructor leaves the URL null.
 */
package news.hilizi.bean;

import java.lang.ref.SoftReference;

public class ResponseObj {
	private int tag;
	private SoftReference<Object> bean = null;
	private String url;

	public ResponseObj(int tag, Object bean) {
		this.tag = tag;
		this.bean = new SoftReference<Object>(bean);
	}

	public ResponseObj(int tag, String url, Object bean) {
		this.tag = tag;
		this.bean = new SoftReference<Object>(bean);
		this.url = url;

	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * Returns null when the payload was null or the garbage collector has cleared it, so callers
	 * must check every result.
	 */
	public Object getBean() {
		return bean == null ? null : bean.get();
	}

	public void setBean(Object bean) {
		this.bean = new SoftReference<Object>(bean);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
