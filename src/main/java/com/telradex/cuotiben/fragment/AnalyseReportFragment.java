/*
 * Shows one subject's analysis report as a list, loading it lazily once the view exists and the
 * page is visible. loadData runs a single time: it reads the subject and index from the arguments
 * and sends the knowledge request. onUpdate stores each response, or a fallback, and posts a
 * message; the handler then sets the matching loaded flag and checks for completion. Once both
 * flags are set, the adapter is refilled from the stored lists and the host's progress dialog is
 * dismissed, so the host must be an AnalyseReportSubjectsActivity.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnalyseReportSubjectsActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.adapter.AnalyseReportAdapter;
import com.telradex.cuotiben.common.AnalyseReportInfo;
import com.telradex.cuotiben.common.AnalyseReportSubItemInfo;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqGetAnalyseReportForKnowledge;
import com.telradex.cuotiben.request.ReqGetAnalyseReportForSubject;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AnalyseReportFragment extends BaseFragment {
    public static final String SUBJECT_INFO_KEY = "subject_info";

    public static final String INDEX_KEY = "index";

    /**
     * The index parameter is not stored and no arguments are set, so loadData reads the subject
     * and index only from arguments the caller supplies.
     */
    public static AnalyseReportFragment newInstance(int index){
        AnalyseReportFragment fragment = new AnalyseReportFragment();

        return fragment;
    }
    private Activity hostActivity;

    private View rootView = null;

    private SubjectInfo subjectInfo;

    private UserInfo userInfo;

    private AnalyseReportAdapter adapter;

    private static final int MSG_CHECK_COMPLETE = 1001;

    private boolean subjectLoaded = false;
    private boolean knowledgeLoaded = false;
    private boolean dataCompleted = false;

    private TextView tempContent;
    private RecyclerView recyclerView;

    private List<AnalyseReportInfo> reportInfos;
    private List<AnalyseReportSubItemInfo> subItemInfos;


    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    private static int firstIndex = 0;


    private boolean viewCreated;
    /**
     * Cleared by the first call that passes the gate in loadData, even if no request is sent
     * afterwards, so the load is never retried.
     */
    private boolean needsLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_analyse_report_subject,container,false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = getActivity();

        initViews();
        viewCreated = true;
        // loadData is called from here and from onUserVisible. Whichever call finds the view
        // created and the page visible does the single load.
        loadData();
    }

    private void initViews(){

        tempContent = (TextView) rootView.findViewById(R.id.temp_content);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(hostActivity, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AnalyseReportAdapter(getActivity().getApplicationContext(), 1);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fallback rows with only their type label set, one per label. They are used when the subject
     * report comes back null or fails with nothing stored.
     */
    private List<AnalyseReportInfo> buildDefaultReportInfos(){
        List<AnalyseReportInfo> reportInfos = new ArrayList<>();
        String[] typeStrings = new String[]{
                "错因分析","题型","重要程度"
        };

        for(int i = 0 ;i<typeStrings.length;i++){
            AnalyseReportInfo info = new AnalyseReportInfo();
            info.type = typeStrings[i];
            reportInfos.add(info);
        }

        return reportInfos;
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        loadData();

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    private void loadData(){
        if (viewCreated && userVisible && needsLoad) {
            needsLoad = false;
        }else {
            return;
        }

        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(hostActivity);

        Bundle args = getArguments();
        if(args != null) {
            subjectInfo = (SubjectInfo) args.getSerializable(SUBJECT_INFO_KEY);
            if(subjectInfo != null) {
                tempContent.setText(subjectInfo.subjectName);

                // Without a logged-in pupil with a positive id, or without a network, nothing is
                // requested. Because needsLoad is already false, the list then stays empty.
                if(userInfo != null && userInfo.pupilId > 0 && NetworkUtils.isNetworkAvailable(hostActivity)){
                    int index = args.getInt(INDEX_KEY,-1);

                    // Only the page at index 0 shows the host's progress dialog; a missing index
                    // reads as -1 and shows none.
                    if(index == 0) {
                        firstIndex = args.getInt(INDEX_KEY,-1);
                        ((AnalyseReportSubjectsActivity)hostActivity).showProgressDialog();
                    }
                    // Only the knowledge report is requested; the subject part counts as loaded
                    subjectLoaded = true;
                    sendRequest(new ReqGetAnalyseReportForKnowledge(hostActivity,userInfo.pupilId,subjectInfo.subjectType),this);
                }
            }


            }


    }

    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // knowledge report received
                case 212:
                    knowledgeLoaded = true;
                    // Completion is checked through a further queued message after the flag is
                    // set, not inline.
                    messageHandler.sendEmptyMessage(MSG_CHECK_COMPLETE);
                    break;
                // subject report received
                case 210:
                    subjectLoaded = true;
                    messageHandler.sendEmptyMessage(MSG_CHECK_COMPLETE);
                    break;
                case MSG_CHECK_COMPLETE:
                    // Both halves are needed. Because loadData presets subjectLoaded, a single
                    // knowledge response is enough to pass this check.
                    if(!knowledgeLoaded || !subjectLoaded)
                        return;

                    // Items are cleared first, so a repeated completion rebuilds the list instead
                    // of appending duplicates.
                    adapter.getItems().clear();
                    // reportInfos is set only by a 210 or 211 update; without one it stays null
                    // and only the knowledge row can appear.
                    if(reportInfos != null && reportInfos.size() > 0){
                        for(int i = 0;i<reportInfos.size();i++){
                            AnalyseReportInfo info = reportInfos.get(i);
                            if(info != null){
                                adapter.addItem(info.type,info);
                            }
                        }
                    }

                    Log.debug("--AnalyseReportFragment--CHECK_COMPLETE----size="+adapter.getItems().size());

                    // An empty knowledge list, as left by a failed request, adds no row at all.
                    if(subItemInfos != null && subItemInfos.size() > 0){
                        AnalyseReportInfo info = new AnalyseReportInfo();
                        info.type = "知识点";
                        info.subItemInfos = subItemInfos;
                        adapter.addItem(info.type,info);
                    }

                    adapter.notifyDataSetChanged();
                    dataCompleted = true;
                    ((AnalyseReportSubjectsActivity)hostActivity).dismissProgressDialog();

                    break;
            }
        }
    };

    @Override
    public void onUpdate(int reqID, Request req) {
        super.onUpdate(reqID, req);
        switch(reqID){
            // knowledge report succeeded
            case 212:
                // A null result becomes an empty list, so both success and failure leave
                // subItemInfos non-null.
                subItemInfos = ((ReqGetAnalyseReportForKnowledge)req).getKnowledgeItems();

                if(subItemInfos == null)
                    subItemInfos = emptySubItems();

                // Posting to the handler moves the flag update and the list rebuild onto the
                // thread whose looper the handler was bound to when the fragment was constructed.
                messageHandler.sendEmptyMessageDelayed(212,0);
                break;
            // knowledge report failed
            case 213:
                subItemInfos = emptySubItems();
                messageHandler.sendEmptyMessageDelayed(212,0);
                break;
            // subject report succeeded
            case 210:
                reportInfos = ((ReqGetAnalyseReportForSubject)req).getReportInfos();
                if(reportInfos == null)
                    reportInfos = buildDefaultReportInfos();
                messageHandler.sendEmptyMessage(210);
                break;
            // subject report failed
            case 211:
                // Earlier data is kept on failure; defaults are used only when nothing was stored.
                if(reportInfos == null)
                    reportInfos = buildDefaultReportInfos();
                messageHandler.sendEmptyMessage(210);
                break;

        }
    }

    /**
     * Returns a new list on each call, so the failure path never shares a list with another
     * caller.
     */
    private List<AnalyseReportSubItemInfo> emptySubItems(){
        return new ArrayList<>();
    }


}
