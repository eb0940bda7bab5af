/*
 * Base class for the app's fragments: caches the attached activity, shows short toasts, lazily
 * creates one loading dialog, and turns visibility-hint changes into onUserVisible/onUserInvisible
 * calls that subclasses override. It also forwards requests to the shared RequestManager with this
 * fragment as listener.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.utils.DialogUtils;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements ReqListener{
	/**
	 * Public so subclasses and helpers can use the host activity; null before attach.
	 */
	public Activity activity;
	private Dialog loadingDialog;

	protected boolean userVisible = false;

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
	
	@Override
	public void onUpdate(int tag, Request req) {
	
	}
	
	public void sendRequest(Request req, ReqListener listener){
		// Registers this fragment, whose onUpdate receives callbacks, then hands the request to
		// the shared RequestManager.
		req.addListener(this);
		RequestManager.getInstance().execute(req);
	}

	public void showToast(String msg){
        if(TextUtils.isEmpty(msg)) return;
        // Silently skips the toast when detached, so calls after detach are harmless.
        if(activity == null) return;
		Toast.makeText(activity.getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d("BaseFragment--setUserVisibleHint--getUserVisibleHint="+getUserVisibleHint());
		// Reads the hint back after super stores it, so userVisible and the hook match the
		// fragment's actual state.
		if(getUserVisibleHint()){
			userVisible = true;
			onUserVisible();
		}else{
			userVisible = false;
			onUserInvisible();
		}
	}

	protected void onUserVisible(){

	}

	protected void onUserInvisible(){

	}

	public void showLoading(boolean isLoading) {
        // Created once on first use and reused, which means it is bound to whichever activity was
        // attached at that time.
        if(loadingDialog == null){
            loadingDialog = DialogUtils.createLoadingDialog(activity);
        }
        if(isLoading){
        	loadingDialog.show();
        }else{
            loadingDialog.dismiss();
        }
    }

	public UserInfo getUserInfo() {
		UserInfo info = ClientApplication.getInstance().getApplicationModel().getLoginUser(this.getActivity());
		return info;
	}
}
