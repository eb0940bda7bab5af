/*
 * Posts a request with no body to the version URL, with 5-second connect and read timeouts, and
 * copies the "versionInfo" JSON object into the caller's model as strings.
 */
package com.telradex.cuotiben.version;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本
 * 
 */
public class CheckVersion {
	CheckVersionModel model;
	Context context;

	public CheckVersionModel checkVersion(String url, CheckVersionModel model,
			Context context) throws JSONException {
		this.model = model;
		this.context = context;
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000);
			// Any network, parse or missing-key exception lands in the catch below, which leaves
			// the model's fields as they were.
			HttpResponse response = httpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
				if (result != null) {
					JSONObject versionObject = new JSONObject(result)
							.getJSONObject("versionInfo");
					if (versionObject != null) {
						// The opt getters fill absent keys with 0 or "", so
						// {"code":100,"size":2048} yields code "100", size "2048", desc "" and
						// version "0".
						model.setCode("" + versionObject.optInt("code"));
						model.setDesc("" + versionObject.optString("desc"));
						model.setDownloadUrl("" + versionObject.optString("downloadUrl"));
						model.setSize("" + versionObject.optLong("size"));
						model.setSizeStr("" + versionObject.optString("sizeStr"));
						model.setVersion("" + versionObject.optInt("version"));
					}
				} else {
					// Only the local reference becomes null; a caller still holding the same model
					// object sees its fields unchanged.
					model = null;
				}
			} else {
				model = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}
}
