/*
 * Accepts a TLS hostname when it equals a whitelisted host or is a subdomain of one, and otherwise
 * falls back to OkHttp's standard certificate-based hostname check.
 */
package com.xuhao.android.im.net;

import android.text.TextUtils;

import com.xuhao.android.im.utils.UrlUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

public class WhitelistHostnameVerifier implements HostnameVerifier {
	private String[] hosts;
	
	public WhitelistHostnameVerifier(String... hosts){
		this.hosts = hosts;
	}
	
	@Override
	public boolean verify(String hostname, SSLSession session) {
		if(hosts != null && hosts.length > 0){
			for (String host : hosts) {
				// Empty entries are skipped, so they can never match.
				if(!TextUtils.isEmpty(host)) {
					host = UrlUtils.getHostName(host);
					if (matchesHost(hostname, host)) {
						return true;
					}
				}
			}
		}
		// Reached with no whitelist or no match, so normal verification still decides.
		return OkHostnameVerifier.INSTANCE.verify(hostname, session);
	}

	private static boolean matchesHost(String hostname, String host) {
		if (hostname == null || TextUtils.isEmpty(host)) {
			return false;
		}
		String name = hostname.toLowerCase(java.util.Locale.US);
		String allowed = host.toLowerCase(java.util.Locale.US);
		// Lowercasing makes the match case-insensitive; with allowed example.com, api.example.com
		// matches but badexample.com does not because the dot is required.
		return name.equals(allowed) || name.endsWith("." + allowed);
	}

}
