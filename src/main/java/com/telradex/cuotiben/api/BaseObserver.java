package com.telradex.cuotiben.api;

import android.content.Context;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for the app's API calls: a failure is logged and shown as a toast; a subclass
 * handles the results in onNext.
 */
public class BaseObserver<T> implements Observer<T> {
    private Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Log.error("BaseObserver onError: " + e);
        if (context != null) {
            Toast.makeText(context, R.string.dlConnectError, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }
}
