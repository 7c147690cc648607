/*
 * Stand-in for the Sina Weibo Android SDK's Weibo entry point (sign-in and sharing service, not
 * to be had here). The OAuth dance is played locally: a request token, then an access token pair
 * made from it and the verifier. Sharing answers success.
 */
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class Weibo {
	public static String APP_KEY = "stand-in-app-key";
	public static String APP_SECRET = "stand-in-app-secret";
	public static String URL_AUTHENTICATION = "http://api.weibo.example/oauth/authorize";

	private static Weibo instance;
	private String consumerKey;
	private RequestToken requestToken;
	private String verifier;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String key, String secret) {
		consumerKey = key;
	}

	public RequestToken getRequestToken(Context context, String key, String secret,
			String callbackUrl) throws WeiboException {
		if (key == null || !key.equals(consumerKey)) {
			throw new WeiboException("consumer not set up");
		}
		requestToken = new RequestToken(UUID.randomUUID().toString());
		return requestToken;
	}

	public void addOauthverifier(String verifier) {
		this.verifier = verifier;
	}

	public AccessToken generateAccessToken(Context context, RequestToken token)
			throws WeiboException {
		RequestToken rt = token != null ? token : requestToken;
		if (rt == null || verifier == null || verifier.equals("")) {
			throw new WeiboException("no request token or verifier");
		}
		accessToken = new AccessToken(UUID.nameUUIDFromBytes((rt.getToken() + verifier).getBytes())
				.toString(), UUID.randomUUID().toString());
		return accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public boolean share2weibo(Activity activity, String token, String secret, String content,
			String picPath) throws WeiboException {
		if (token == null || token.equals("") || secret == null || secret.equals("")) {
			throw new WeiboException("not signed in");
		}
		Log.i("Weibo", "share2weibo: " + content);
		return true;
	}
}
