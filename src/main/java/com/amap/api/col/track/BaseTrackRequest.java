/*
 * Shared base for the track HTTP requests. It supplies a fixed header set and returns null for the
 * body, the form parameters and the empty result. It also offers a helper that normalises a query
 * string so subclasses can sign it.
 */
package com.amap.api.col.track;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class BaseTrackRequest<T, V> extends AbstractHttpRequest<T, V> {

	public BaseTrackRequest(Context context, T param) {
		super(context, param);
	}

	@Override
	public byte[] getRequestBody() {
		return null;
	}

	@Override
	public Map<String, String> getRequestParams() {
		return null;
	}

	@Override
	public Map<String, String> getRequestHeaders() {
		// Headers are rebuilt on every call, and X-INFO is derived from the context given to the
		// constructor.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("Content-Type", " application/json");
		headerMap.put("Accept-Encoding", "gzip");
		headerMap.put("User-Agent", SdkConstants.USER_AGENT);
		headerMap.put("X-INFO", SignUtil.getXInfo(context));
		headerMap.put("platinfo", String.format(Locale.US, "platform=Android" +
				"&sdkversion=%s&product=%s", "2.0.0", "sctx"));
		headerMap.put("logversion", "2.1");

		return headerMap;
	}

	@Override
	protected V getEmptyResult() {
		return null;
	}

	/**
	 * 将参数按&拆分并排序，逐个解码后重新拼接
	 * @param key
	 * @return
	 */
	public String sortAndDecode(String key) {
		// Example: "b=2&a=%20" sorts to ["a=%20", "b=2"], then decodes and joins to "a= &b=2". An
		// empty key yields just "&", which is not longer than one character, so the original key
		// is returned unchanged.
		String[] pairs = key.split("&");
		Arrays.sort(pairs);
		StringBuffer valueStrings = new StringBuffer();
		for (String value : pairs) {
			valueStrings.append(decodeUrlValue(value)).append("&");
		}
		String keyString = valueStrings.toString();
		keyString = keyString.length() > 1 ? (String) keyString.subSequence(0, keyString.length() - 1) : key;
		return keyString;
	}

	/**
	 * 按UTF-8对URL参数进行解码，失败时返回空串
	 *
	 */
	protected String decodeUrlValue(String key) {
		// A null key stays null, and any decoding failure becomes an empty string rather than an
		// exception.
		String keyResult = null;
		if (key != null) {
			try {
				keyResult = URLDecoder.decode(key, "utf-8");
			} catch (UnsupportedEncodingException e) {
				keyResult = "";
			} catch (Exception e) {
				keyResult = "";
			}
		}
		return keyResult;
	}

}
