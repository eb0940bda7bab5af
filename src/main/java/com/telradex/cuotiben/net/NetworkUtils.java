/*
 * Sends HTTP GET and POST requests through Apache HttpClient and turns each outcome into a
 * response string or a NetworkConnectionException with a type code. executeGet and executePost
 * call requestStream. requestStream calls executeRequest, which builds the request, adds a
 * custom_UA header and an optional Range header, and runs it on a new client with 20-second
 * timeouts; requestStream then maps the status class to a body stream or an exception. The Request
 * object supplies the URL and gets back the status, an error message on one path, and the body
 * text. It also checks Wi-Fi and mobile connectivity and downloads raw bytes.
 */
package com.telradex.cuotiben.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.telradex.cuotiben.controller.ConfigureManager;
import com.telradex.cuotiben.exception.ContextIsNull;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具类
 * 
 * 
 */
public class NetworkUtils {

	public static final String METHOD_GET = "GET";
	public static final String METHOD_POST = "POST";
	/**
	 * In milliseconds (20 000 ms), used for both the connect timeout and the socket read timeout.
	 */
	public static final int CONNECTION_TIMEOUT = 20 * 1000;

	/**
	 * Wi-Fi is checked first, and mobile data only when Wi-Fi is not both available and connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isWifiConnected(context) || isMobileConnected(context);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo returns null for a network type the device lacks, so null counts as not
		// connected.
		return ni != null && ni.isAvailable() && ni.isConnected();
	}

	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return ni != null && ni.isAvailable() && ni.isConnected();
	}

	/**
	 * Get请求
	 * @param request
	 * @param params
	 * @return
	 * @throws NetworkConnectionException
	 * @throws IOException
	 * @throws ContextIsNull
	 */
	public static String executeGet(Request request, HashMap<String, String> params) throws NetworkConnectionException,
			IOException, ContextIsNull {
		String response = "";
		// With null params nothing is sent and the empty string is returned; an empty map still
		// sends the request, with the URL unchanged.
		if (params != null) {
			// The query-appended URL is stored back into the request, because executeRequest reads
			// the URL from there.
			request.setUrl(NetworkUtils.buildUrl(request.getUrl(), params));
			InputStream ins = requestStream(request, NetworkUtils.METHOD_GET, null, null);
			if (ins != null) {
				// The body text goes to setTag, and the String it returns is trimmed and returned;
				// a null stream yields the empty string.
				return request.setTag(Utility.inputStreamToString(ins)).trim();
			} else {
				return response;
			}
		}
		return response;
	}

	/**
	 * 以POST方式请求数据
	 * 
	 * @param request
	 * @param params
	 *            GET参数拼接在Url地址，POST参数必须使用NameValuePair
	 * @return
	 * @throws Exception
	 */
	public static String executePost(Request request, HashMap<String, String> params) throws Exception {
		// POST parameters travel as a form body, not in the URL; a null or empty map sends a POST
		// with no body.
		InputStream ins = requestStream(request, NetworkUtils.METHOD_POST, params, null);
		if (ins != null) {
			return request.setTag(Utility.inputStreamToString(ins)).trim();
		} else {
			return "";
		}
	}

	/**
	 * 以流方式获取请求数据
	 * 
	 * @param request
	 * @param method
	 * @param params
	 * @param range
	 * @return
	 * @throws NetworkConnectionException
	 * @throws ContextIsNull
	 */
	public static InputStream requestStream(Request request, String method, HashMap<String, String> params, String range)
			throws NetworkConnectionException, ContextIsNull {
		HttpResponse response = executeRequest(request, method, params, range);
		// A null response is treated as a connection failure.
		if (response == null) {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_CONNECTED_FAIL);
		}
		int responseCode = response.getStatusLine().getStatusCode();
		// The status is recorded on the request before branching, so callers can read it even when
		// an exception follows.
		request.setStatus(responseCode);
		// Integer division picks the status class: 206 / 100 = 2 returns the body, 302 gives 3,
		// 404 gives 4 and 503 gives 5; anything else, such as a 1xx status, is a plain connection
		// failure.
		if (responseCode / 100 == 2) {
			try {
				// The stream is returned open for the caller to read, as executeGet and
				// executePost do through Utility.inputStreamToString.
				return response.getEntity().getContent();
			} catch (Exception ex) {
				ex.printStackTrace();
				// This is the only failure path that records a message on the request.
				request.setMessage(ex.toString());
				throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_CONNECTED_FAIL);
			}
		} else if (responseCode / 100 == 3) {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_HTTP_REDIRECTION_EXCEPTION);
		} else if (responseCode / 100 == 4) {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_HTTP_CLIENT_EXCEPTION);
		} else if (responseCode / 100 == 5) {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_HTTP_SERVER_EXCEPTION);
		} else {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_CONNECTED_FAIL);
		}
	}

	/**
	 * 以HttpClient方式执行请求
	 * 
	 * @param request
	 * @param method
	 * @param params
	 * @param range
	 * @return
	 * @throws NetworkConnectionException
	 * @throws ContextIsNull
	 */
	public static HttpResponse executeRequest(Request request, String method, HashMap<String, String> params, String range)
			throws NetworkConnectionException, ContextIsNull {
		String url = request.getUrl();
		 Log.debug("jiangbiaoRequest Url = " + url);
		// A null or empty URL fails before any client is built.
		if (TextUtils.isEmpty(url)) {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_MALFORMED_URL);
		}

		try {
			HttpUriRequest httpRequest = null;
			// 设置请求方式，Get、Post等
			if (method.equals(METHOD_GET)) {
				httpRequest = new HttpGet(url);
			} else {
				// Any method string other than "GET" is sent as a POST.
				httpRequest = new HttpPost(url);
				// Each map entry becomes one UTF-8 form field in the map's iteration order; for
				// example, {a=1, b=x y} is sent as a=1&b=x+y.
				if (params != null && params.size() > 0) {
					Set<Map.Entry<String, String>> entrySet = params.entrySet();
					Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
					List<NameValuePair> entitys = new ArrayList<NameValuePair>();
					while (iterator.hasNext()) {
						Map.Entry<String, String> entry = iterator.next();
						String key = entry.getKey();
						String value = entry.getValue();
						NameValuePair nvp = new BasicNameValuePair(key, value);
						entitys.add(nvp);
					}
					HttpEntity httpEntity = new UrlEncodedFormEntity(entitys, "UTF-8");
					((HttpPost) httpRequest).setEntity(httpEntity);
				}
			}
			// The cast holds because HttpGet and HttpPost both extend HttpRequestBase.
			addCustomHeaders((HttpRequestBase) httpRequest);
			// Range is set only when it is non-empty, for example "bytes=1000-" to resume from
			// byte 1000; executeGet and executePost pass null, so they never send it.
			if (!TextUtils.isEmpty(range)) {
				// 支持断点续传
				((HttpRequestBase) httpRequest).setHeader("Range", range);
			}
			// A new client with the settings from createHttpClient is built for every call.
			HttpClient httpclient = createHttpClient();
			return httpclient.execute(httpRequest);
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_UNKNOWN_HOST);
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_TIME_OUT);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_CONNECTED_FAIL);
		}
	}

	/**
	 * Builds a single custom_UA header. The screen and video values are fixed; manufacturer, model
	 * and OS release come from Build, and each becomes "Unknown" when it is empty. The app version
	 * has no such fallback.
	 */
	private static void addCustomHeaders(HttpRequestBase request) {
		String manufacturer = Build.MANUFACTURER;
		String phoneModel = Build.MODEL;
		String sysVer = Build.VERSION.RELEASE;
		String softVersion = ConfigureManager.getFullVersion(); // 当前的版本

		String sFactory = TextUtils.isEmpty(manufacturer) ? "Unknown" : manufacturer;
		String sModel = TextUtils.isEmpty(phoneModel) ? "Unknown" : phoneModel;
		String sSysVer = TextUtils.isEmpty(sysVer) ? "Unknown" : sysVer;

		// Example result:
		// SCREEN=480.854;VIDEO=176.144_160;FACTORY=<maker>;MODEL=<model>;SYSVERS=<release>;SOFTVERS=<version>.
		StringBuffer sb = new StringBuffer();
		sb.append("SCREEN=");
		sb.append(480);
		sb.append(".");
		sb.append(854);

		sb.append(";VIDEO=").append("176.144_160");

		sb.append(";FACTORY=" + sFactory);
		sb.append(";MODEL=" + sModel);
		sb.append(";SYSVERS=" + sSysVer);
		sb.append(";SOFTVERS=" + softVersion);
		request.addHeader("custom_UA", sb.toString());
		Log.info("custom_UA = " + sb.toString());
	}

	/**
	 * 创建HttpClient
	 * 
	 * @return
	 */
	private static HttpClient createHttpClient() {
		// Connect and read timeouts are each 20 s. Redirects are enabled, so requestStream sees a
		// 3xx status only when the client does not follow it.
		BasicHttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和Socket超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
		// 设置Socket缓存大小
		HttpConnectionParams.setSocketBufferSize(httpParameters, 10240);
		// 设置允许重定向
		HttpClientParams.setRedirecting(httpParameters, true);
		return new DefaultHttpClient(httpParameters);
	}

	/**
	 * Appends each entry as &key=value, with both sides turned into text by String.valueOf and
	 * percent-encoded by Uri.encode.
	 */
	public static String buildUrl(String url, Map params) {
		String paramStr = "";
		Set<?> set = params.entrySet();
		for (Iterator<?> it = set.iterator(); it.hasNext();) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			paramStr += "&" + Uri.encode(String.valueOf(key)) + "=" + Uri.encode(String.valueOf(value));
		}
		// The first & becomes ? only when the URL has no query yet. For example, "p" with {q=a b}
		// gives "p?q=a%20b", while "p?x=1" gives "p?x=1&q=a%20b". An empty map returns the URL
		// unchanged.
		if (!paramStr.equals("") && url.indexOf("?") == -1) {
			paramStr = paramStr.replaceFirst("&", "?");
		}
		return url + paramStr;
	}

	/**
	 * Unlike the other methods here, this is an instance method using a default client. It returns
	 * the whole body only on status 200; any other status or an IOException returns null.
	 */
	public byte[] downloadBytes(String url) {
		HttpClient hc = new DefaultHttpClient();
		byte[] bytes = null;
		HttpGet hg = new HttpGet(url);
		HttpResponse hr;
		try {
			hr = hc.execute(hg);
			if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				bytes = EntityUtils.toByteArray(hr.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after an IOException.
			hc.getConnectionManager().shutdown();
		}
		return bytes;
	}
}
