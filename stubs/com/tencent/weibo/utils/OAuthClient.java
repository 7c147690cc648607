/*
 * Stand-in for the Tencent Weibo SDK's OAuth client (sign-in service, not to be had here). The
 * request and access tokens are made locally; an access token needs the request token and the
 * verifier that the callback brought.
 */
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

public class OAuthClient {

	public OAuth requestToken(OAuth oauth) throws Exception {
		oauth.setOauth_token(UUID.randomUUID().toString());
		oauth.setOauth_token_secret("");
		oauth.setStatus(0);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		if (oauth.getOauth_token() == null || oauth.getOauth_token().equals("")
				|| oauth.getOauth_verifier() == null || oauth.getOauth_verifier().equals("")) {
			oauth.setStatus(1);
			throw new Exception("no request token or verifier");
		}
		oauth.setOauth_token(UUID.nameUUIDFromBytes(
				(oauth.getOauth_token() + oauth.getOauth_verifier()).getBytes()).toString());
		oauth.setOauth_token_secret(UUID.randomUUID().toString());
		oauth.setStatus(0);
		return oauth;
	}
}
