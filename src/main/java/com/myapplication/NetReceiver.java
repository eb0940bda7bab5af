/*
 * Uploads locally saved study results whenever a broadcast arrives while the device has a
 * connected network. A result is removed from the local store only when the server's JSON reply
 * carries "s" equal to 200. Any other reply, a parse error or a transport failure leaves the
 * result stored, so it is sent again on the next such broadcast.
 */
package com.myapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.myapplication.bean.StudyResult;
import com.myapplication.database.StudyService;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * On a broadcast with a connected network, every result returned by studyService.queryAll() is posted
 * separately. Each post runs asynchronously, so the loop does not wait for replies.
 */
public class NetReceiver extends BroadcastReceiver {

	private static final String TAG = "NetReceiver";
	/**
	 * Replaced on every broadcast and read again by the upload callbacks, so a late reply deletes
	 * through whichever instance the most recent broadcast created.
	 */
	private StudyService studyService;

	@Override
	public void onReceive(Context context, Intent intent) {
		studyService = new StudyService(context);
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Without an active, connected network nothing is queried or sent.
		if (networkInfo != null && networkInfo.isConnected()) {
			List<StudyResult> results = studyService.queryAll();
			for (int i = 0; i < results.size(); i++) {
				StudyResult r = results.get(i);
				uploadResult(r);
			}
		}
	}

	private void uploadResult(StudyResult result) {
		final String uid = result.getUid();
		String detail = result.getInterruptDetail();
		long time = result.getTime();
		// Final because the success callback captures it to delete the matching row after the
		// reply.
		final int postTime = result.getPostTime();
		int interruptTime = result.getInterruptTimes();
		long totalInterruptTime = result.getTotalInterruptTime();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("uid", uid));
		// Numbers are sent as decimal strings. postTime also identifies the result passed to
		// studyService.deleteByPostTime(postTime) on success.
		params.addBodyParameter(new BasicNameValuePair("post_time", "" + postTime));
		params.addBodyParameter(new BasicNameValuePair("time", "" + time));
		params.addBodyParameter(new BasicNameValuePair("total_interrupt_time", "" + totalInterruptTime));
		params.addBodyParameter(new BasicNameValuePair("interrupt_times", "" + interruptTime));
		params.addBodyParameter(new BasicNameValuePair("interrupt_detail", detail));
		params.addBodyParameter(new BasicNameValuePair("subject", result.getSubject()));
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//LoginServer/post_data.json", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Log.i(TAG, "--- onSuccess ---");
				String string = info.result;
				Log.i(TAG, "post data response is " + string);
				try {
					JSONObject jsonObject = new JSONObject(string);
					// getInt throws JSONException when "s" is missing or not a number, and a body
					// that is not JSON already fails in the constructor; both cases land in the
					// catch and keep the row.
					int code = jsonObject.getInt("s");
					if (code == 200) {
						Log.i(TAG, "post data success");
						studyService.deleteByPostTime(postTime);
					} else {
						Log.i(TAG, "post data failure");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.i(TAG, "--- onFailure ---");
				Log.i(TAG, "--- Exception --- : " + msg);
				exception.printStackTrace();
			}
		});
	}
}
