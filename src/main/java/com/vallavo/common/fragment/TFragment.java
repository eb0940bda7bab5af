package com.vallavo.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment of the kit: knows the container it is shown in.
 */
public abstract class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) getView().findViewById(resId);
    }
}
