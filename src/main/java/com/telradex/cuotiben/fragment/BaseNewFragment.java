/*
 * Extends BaseFragment with a Context captured in onAttach(Context), a stricter toast that also
 * requires the fragment to be added, and a second visibility flag that mirrors the visibility
 * hint.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telradex.cuotiben.log.Log;

@SuppressLint("NewApi")
public class BaseNewFragment extends BaseFragment {

	protected Context context;

	protected boolean userVisible2 = false;

	@Override
    public void onAttach(Context context) {
        // The support Fragment's onAttach(Context) forwards to onAttach(Activity) when hosted by
        // an activity, so BaseFragment's activity field is set as well.
        super.onAttach(context);
        this.context = context;
		Log.d("activity context=" + context);
    }

	@Override
	public void showToast(String msg){
        if(TextUtils.isEmpty(msg)) return;
        if(context == null) return;
		// Not added means the fragment is not currently attached, so the toast is dropped.
		if(!isAdded()) return;

		Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// super already sets userVisible and calls the hooks once. This only sets userVisible2.
		super.setUserVisibleHint(isVisibleToUser);
		if(getUserVisibleHint()){
			// userVisible2 always ends up equal to userVisible after this call.
			userVisible2 = true;
		}else{
			userVisible2 = false;
		}
	}

	@Override
	protected void onUserVisible(){

	}

	@Override
	protected void onUserInvisible(){

	}

}
