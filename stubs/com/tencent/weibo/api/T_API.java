/*
 * Stand-in for the Tencent Weibo SDK's post API (sharing service, not to be had here). A post with
 * an access token answers success in the service's JSON form, echoing the text that was sent.
 */
package com.tencent.weibo.api;

import com.google.gson.JsonObject;
import com.tencent.weibo.beans.OAuth;

import java.io.File;

public class T_API {

	public String add(OAuth oauth, String format, String content, String clientip, String jing,
			String wei) throws Exception {
		return post(oauth, content, null);
	}

	public String add_pic(OAuth oauth, String format, String content, String clientip,
			String picpath) throws Exception {
		if (!new File(picpath).isFile()) {
			throw new Exception("no picture at " + picpath);
		}
		return post(oauth, content, picpath);
	}

	private String post(OAuth oauth, String content, String picpath) throws Exception {
		if (oauth.getOauth_token() == null || oauth.getOauth_token().equals("")) {
			throw new Exception("not signed in");
		}
		JsonObject data = new JsonObject();
		data.addProperty("text", content);
		if (picpath != null) {
			data.addProperty("pic", new File(picpath).getName());
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("ret", 0);
		ret.addProperty("msg", "ok");
		ret.add("data", data);
		return ret.toString();
	}
}
