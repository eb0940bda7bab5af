/*
 * Fills the class tab from one server request. onResume decides whether the profile card shows and
 * then calls onRefresh, which sends ReqGetClassInfo for the signed-in pupil. The answer comes back
 * through onUpdate, which moves its work onto the main thread before it touches any view. The
 * fetched rows live in the classes list that the inner ClassAdapter reads for every row, so that
 * list is only changed on the main thread, right before notifyDataSetChanged. Views are bound in
 * onCreateView and unbound in onDestroyView, and a null unbinder marks that the views are gone.
 */
package com.telradex.cuotiben.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.CompleteUserInfoActivity;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.telradex.cuotiben.activity.ScanCodeBindSchoolActivity;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.ReqGetClassInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * The class tab of the main screen: the pupil's classes with today's new messages, micro courses
 * and study plans (ReqGetClassInfo type 3); a tap opens the class. Above the list a card asks to
 * complete the profile and to bind a school while no school is bound.
 */
public class HomePageClassListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.complete_bg)
    ImageView mCompleteBg;
    @BindView(R.id.complete_content)
    TextView mCompleteContent;
    @BindView(R.id.complete_header)
    TextView mCompleteHeader;
    @BindView(R.id.complete_scan)
    TextView mCompleteScan;
    @BindView(R.id.complete_layout)
    FrameLayout mCompleteLayout;
    @BindView(R.id.complete_divide_1)
    View mCompleteDivide1;
    @BindView(R.id.complete_divide_2)
    View mCompleteDivide2;

    /**
     * ButterKnife sets this in onCreateView and onDestroyView sets it back to null; onUpdate
     * checks it to know whether the bound views still exist.
     */
    private Unbinder unbinder;
    /**
     * ClassAdapter shares this list and reads it by position. It is cleared and refilled in place
     * rather than replaced, so the adapter always points to the same list.
     */
    private List<ClassInfo> classes = new ArrayList<>();
    private ClassAdapter adapter = new ClassAdapter();
    /**
     * onUpdate hands its work to this handler, so views are only changed on the main thread,
     * whatever thread delivers the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static HomePageClassListFragment newInstance() {
        return new HomePageClassListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_class_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The list needs a layout manager and an adapter before it can draw rows; the adapter
        // starts empty and only fills after the first answer.
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A home-page school id of 0 counts as no school bound, which shows the completion card
        // and its lower divider; any other id hides both.
        boolean schoolBound = BasePreference.getInstance().getHomePageSchoolId() != 0;
        int visibility = schoolBound ? View.GONE : View.VISIBLE;
        mCompleteLayout.setVisibility(visibility);
        mCompleteDivide2.setVisibility(visibility);
        // The list reloads on every resume, so coming back from binding a school or from a class
        // brings fresh rows and counts.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // With no signed-in user, no request is sent. The spinner is stopped here because no
        // onUpdate will come along to stop it.
        UserInfo user = getUserInfo();
        if (user == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The two empty strings and type 3 are sent as they stand, and the pupil id is set on the
        // request before it goes out.
        ReqGetClassInfo req = new ReqGetClassInfo("", "", 3);
        req.setPupilId(user.pupilId);
        sendRequest(req, this);
    }

    @Override
    public void onUpdate(final int tag, final Request req) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The answer can arrive after the view was destroyed, when the bound views are
                // gone and touching them would fail, so in that case the answer is dropped.
                if (unbinder == null) {
                    return;
                }
                // The spinner stops for every tag, including tags that are not handled below.
                swipeRefreshLayout.setRefreshing(false);
                // Tag 195 carries the class list. The old rows are cleared first, so a null list
                // leaves the tab empty instead of showing stale classes.
                if (tag == 195) {
                    classes.clear();
                    List<ClassInfo> list = ((ReqGetClassInfo) req).getClassInfoList();
                    if (list != null) {
                        classes.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } else if (tag == 196) {
                    showToast(((ReqGetClassInfo) req).getErrorMessage());
                }
            }
        });
    }

    @OnClick({R.id.complete_header, R.id.complete_scan, R.id.complete_layout})
    public void onViewClicked(View view) {
        // The user is read once for all branches; only school binding needs it, and without a user
        // that tap does nothing.
        UserInfo user = getUserInfo();
        switch (view.getId()) {
            case R.id.complete_header:
                CompleteUserInfoActivity.start(getActivity(), "", "");
                break;
            case R.id.complete_scan:
            // The scan link and the whole card both open school binding for this pupil.
            case R.id.complete_layout:
                if (user != null) {
                    ScanCodeBindSchoolActivity.start(getActivity(), user.pupilId, false);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the super call and then clearing the field lets a late onUpdate see that
        // the views are gone.
        unbinder.unbind();
        unbinder = null;
    }

    private class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_class, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final ClassInfo info = classes.get(position);
            holder.name.setText(info.className);
            holder.teacher.setText(info.teacherName);
            // The badge shows the sum of the three new counts; for example, 2 messages, 1 micro
            // course and 0 plans show 3, and a sum of 0 hides the badge.
            int count = info.newMessageCount + info.newMicroCourseCount + info.newStudyPlanCount;
            holder.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.count.setText(String.valueOf(count));
            // A new listener is set on every bind, so a reused row opens the class now bound to it
            // rather than an earlier one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the class screen, passing the class id and class name as extras.
                    Intent intent = new Intent(v.getContext(), MyClassActivity.class);
                    intent.putExtra("classId", info.classId);
                    intent.putExtra("className", info.className);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return classes.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView name;
            TextView teacher;
            TextView count;

            Holder(View itemView) {
                super(itemView);
                // The three views are looked up once per holder and then reused on every bind.
                name = (TextView) itemView.findViewById(R.id.tv_class_name);
                teacher = (TextView) itemView.findViewById(R.id.tv_teacher_name);
                count = (TextView) itemView.findViewById(R.id.tv_new_count);
            }
        }
    }
}
