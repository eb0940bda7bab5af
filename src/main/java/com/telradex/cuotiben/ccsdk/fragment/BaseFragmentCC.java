/*
 * Base for the live-class fragments: it requires a role argument, inflates the subclass layout and
 * binds it with ButterKnife, takes host callbacks from the attached activity, and keeps a
 * copy-on-write list of video streams shared with a VideoAdapter. Order matters: onAttach sets
 * activity before onCreate builds the loading popup, and the adapter must be set before or during
 * initViews because onViewCreated then hands it the stream list before initData. onDestroyView
 * unbinds the views and empties the streams. Toast and loading helpers post to the main-thread
 * handler where they may be called from other threads.
 */
package com.telradex.cuotiben.ccsdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bokecc.sskt.CCInteractSession;
import com.telradex.cuotiben.ccsdk.adapter.VideoAdapter;
import com.telradex.cuotiben.ccsdk.bridge.OnDisplayInteractionListener;
import com.telradex.cuotiben.ccsdk.bridge.OnTeacherInteractionListener;
import com.telradex.cuotiben.ccsdk.bridge.OnVideoInteractionListener;
import com.telradex.cuotiben.ccsdk.entity.VideoStreamView;
import com.telradex.cuotiben.ccsdk.popup.LoadingPopup;
import com.telradex.cuotiben.ccsdk.recycle.MyItemAnimator;
import com.telradex.cuotiben.ccsdk.util.SPUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragmentCC extends Fragment {

    /**
     * Key of the int argument that onCreate insists on.
     */
    protected static final String ARG_ROLE = "role";

    /**
     * Set in onAttach and nulled in onDetach; showToast checks it before use.
     */
    protected Activity activity;

    protected View rootView;

    /**
     * Starts as rootView; showLoading anchors the popup to it.
     */
    protected View contentView;

    private Unbinder unbinder;

    private LoadingPopup loadingPopup;

    protected int role;

    /**
     * True only between onViewCreated and onDestroyView, so subclasses can tell whether bound
     * views exist.
     */
    protected boolean viewCreated = false;

    protected CCInteractSession session = CCInteractSession.getInstance();

    protected EventBus eventBus = EventBus.getDefault();

    protected SPUtil spUtil = SPUtil.getInstance();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected OnTeacherInteractionListener teacherListener;

    protected OnVideoInteractionListener videoListener;

    protected OnDisplayInteractionListener displayListener;

    /**
     * Copy-on-write, so streams can be added or removed while the adapter iterates without a
     * ConcurrentModificationException; the same instance is given to the adapter in onViewCreated.
     */
    protected CopyOnWriteArrayList<VideoStreamView> videoStreams = new CopyOnWriteArrayList<>();

    protected VideoAdapter adapter;

    protected BaseFragmentCC() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing role key throws instead of falling back to 0, so every instance must be
        // created with ARG_ROLE in its arguments.
        if (getArguments() != null && getArguments().keySet().contains(ARG_ROLE)) {
            role = getArguments().getInt(ARG_ROLE);
        } else {
            throw new NullPointerException();
        }
        // Runs after onAttach, so the popup is built with a non-null activity.
        initLoadingPopup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The unbinder is kept for onDestroyView, which must release these bindings.
        unbinder = ButterKnife.bind(this, rootView);
        contentView = rootView;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initViews();
        // adapter must be non-null here; a subclass that has not called setAdapter by the end of
        // initViews gets a NullPointerException.
        adapter.setData(videoStreams);
        initData();
        // getRecyclerView must return a bound view by now; the cast on the next line requires
        // MyItemAnimator to be a SimpleItemAnimator, and turning off change animations makes item
        // updates rebind without a cross-fade.
        getRecyclerView().setItemAnimator(new MyItemAnimator());
        ((SimpleItemAnimator) getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
    }

    protected void initViews() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, so clearVideoStreams and later code must not
        // touch them.
        unbinder.unbind();
        clearVideoStreams();
        viewCreated = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        activity = (Activity) context;
        // Each listener is set only if the host implements its interface, otherwise it stays null,
        // so callers must check before use.
        if (context instanceof OnTeacherInteractionListener) {
            teacherListener = (OnTeacherInteractionListener) context;
        }
        if (context instanceof OnVideoInteractionListener) {
            videoListener = (OnVideoInteractionListener) context;
        }
        if (context instanceof OnDisplayInteractionListener) {
            displayListener = (OnDisplayInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With activity null, showToast becomes a no-op for the rest of the detached period.
        activity = null;
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    private void initLoadingPopup() {
        loadingPopup = new LoadingPopup(activity);
        loadingPopup.setOutsideCancel(false);
        loadingPopup.setKeyBackCancel(false);
    }

    protected void showLoading() {
        // Needs contentView, so it only works after onCreateView; unlike hideLoading it is not
        // posted, so it belongs on the main thread.
        loadingPopup.show(contentView);
    }

    protected void hideLoading() {
        // Posted so background callbacks can dismiss the popup.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingPopup.dismiss();
            }
        });
    }

    protected void navigateTo(Class target) {
        startActivity(new Intent(activity, target));
    }

    protected void navigateTo(Class target, Bundle args) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Uses the fragment's own startActivityForResult, so the result comes back to this fragment's
     * onActivityResult.
     */
    protected void navigateForResult(Class target, int requestCode) {
        startActivityForResult(new Intent(activity, target), requestCode);
    }

    protected void navigateForResult(Class target, Bundle args, int requestCode) {
        Intent intent = new Intent(activity, target);
        intent.putExtras(args);
        startActivityForResult(intent, requestCode);
    }

    protected void showToast(final String message) {
        // Null or empty messages and calls while detached show nothing, e.g. showToast("") returns
        // at once.
        if (!TextUtils.isEmpty(message) && activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * activity is checked when the runnable runs, not when it is posted, so a detach in between
     * drops the toast.
     */
    protected void showToastAsync(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    public void setAdapter(VideoAdapter adapter) {
        this.adapter = adapter;
    }

    public void clearVideoStreams() {
        // Empties the shared list and then the adapter; adapter must already be set.
        if (videoStreams != null) {
            videoStreams.clear();
            adapter.clearAll();
        }
    }

    public void addVideoStreams(CopyOnWriteArrayList<VideoStreamView> streams) {
        // Unlike removeVideoStream it does not notify the adapter, so the caller must refresh the
        // list afterwards.
        videoStreams.addAll(streams);
    }

    public void removeVideoStream(VideoStreamView streamView) {
        // Removal relies on VideoStreamView equality, which here is object identity; the full
        // notify then rebinds every item.
        videoStreams.remove(streamView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Optional hooks with empty defaults for subclasses that need them.
     */
    public void onDocumentReady() {

    }

    public void onPrepareFinished() {

    }

    public void onLectureResume() {

    }

    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Called after the adapter has received the stream list.
     */
    protected abstract void initData();

    public abstract RecyclerView getRecyclerView();

    /**
     * Subclass hook for an updated stream; what size and preview mean is up to each
     * implementation.
     */
    public abstract void updateVideoStream(VideoStreamView videoStream, int size, boolean preview);

    public abstract void refreshDisplay();
}
