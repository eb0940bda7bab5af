/*
 * Lists a pupil's transaction records, either income or withdrawals depending on the tab position
 * argument, and opens a detail screen when one is tapped. newInstance stores position and pupilId;
 * onActivityCreated reads them, attaches an adapter over the records list, registers the click
 * listener and requests records of type "income" or "withdraw". Parsed results are appended to
 * records, with income entries kept only if they have an order number; onComplete then sets the
 * empty view and refreshes the adapter. Subscriptions are gathered in a CompositeDisposable that
 * is disposed in onDestroyView.
 */
package com.telradex.cuotiben.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.MyRecommendStuCourseDetailActivity;
import com.telradex.cuotiben.adapter.TransactionRecordAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.TransactionRecordInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionRecordFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    Unbinder binder;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.empty_view)
    View mEmptyView;
    private TransactionRecordAdapter adapter;

    /**
     * True only for position 0; any other position means withdrawal records.
     */
    private boolean isIncomeRecord;
    /**
     * onItemClick indexes this list directly with the tapped list position, so its order must
     * match what the adapter shows.
     */
    private List<TransactionRecordInfo> records = new ArrayList<>();
    private int pupilId;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * position chooses the record type: 0 for income, any other value for withdrawals.
     */
    public static TransactionRecordFragment newInstance(int position,int pupilId) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("pupilId", pupilId);
        TransactionRecordFragment fragment = new TransactionRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_record,container,false);
        binder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // For example, position 1 gives false, so the request below asks for "withdraw" records.
        isIncomeRecord = args.getInt("position")== 0;
        pupilId = args.getInt("pupilId");
        adapter = new TransactionRecordAdapter(getActivity(), records, isIncomeRecord);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
        loadRecords();
    }

    private void loadRecords() {
        ApiClient.getInstance().getTransactionRecords(pupilId, isIncomeRecord ? "income" : "withdraw")
                .map(new Function<ResponseBody, List<TransactionRecordInfo>>() {
                    @Override
                    public List<TransactionRecordInfo> apply(ResponseBody recordBodys) throws Exception {
                        // Any failure while reading or parsing the body is caught here, so a body
                        // that is not JSON yields an empty list and the stream still ends in
                        // onComplete rather than onError.
                        try {
                            String json = recordBodys.string();
                            JSONArray jsonArray = new JSONObject(json).optJSONArray("data");
                            // A response without a "data" array also produces an empty list.
                            if (jsonArray != null) {
                               return JSON.parseArray(jsonArray.toString(), TransactionRecordInfo.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return new ArrayList<>();
                    }
                })
                .subscribe(new Observer<List<TransactionRecordInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<TransactionRecordInfo> recordInfos) {
                        addRecords(recordInfos);
                    }

                    private void addRecords(List<TransactionRecordInfo> recordInfos) {
                        // Income records are kept only with a non-empty order number, because
                        // onItemClick passes that number on for income; withdrawal records are all
                        // kept and use their id instead.
                        if (isIncomeRecord) {
                            for(TransactionRecordInfo recordInfo : recordInfos) {
                                if (!TextUtils.isEmpty(recordInfo.getOrderNo())) {
                                    records.add(recordInfo);
                                }
                            }
                        } else {
                            // Results are appended, not replacing what records already holds.
                            records.addAll(recordInfos);
                        }
                    }



                    @Override
                    public void onError(Throwable e) {
                        // The list is not refreshed on error; attaching the empty view lets the
                        // ListView show it while the adapter has no items.
                        mListview.setEmptyView(mEmptyView);
                    }

                    @Override
                    public void onComplete() {
                        // The empty view is attached only once loading ends, so it does not flash
                        // while the request is still pending.
                        mListview.setEmptyView(mEmptyView);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.dispose();
        binder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes records directly, since records is the list the adapter was built over.
        TransactionRecordInfo recordInfo = records.get(position);
        if (isIncomeRecord) {
            // Both branches use the "orderNo" key: income passes the order number, withdrawals
            // pass the numeric id as text, for example id 42 becomes "42".
            bundle.putString("orderNo", recordInfo.getOrderNo());
        }  else {
            bundle.putString("orderNo", String.valueOf(recordInfo.getId()));
        }
        // Tells the detail screen which kind of value "orderNo" holds.
        bundle.putBoolean("IsIncomeRecord", isIncomeRecord);
        MyRecommendStuCourseDetailActivity.start(getActivity(), bundle, 0xe7);
    }
}
