/*
 * Shows a screen for choosing a network line. initViews sets up a title bar with a back button,
 * starts NodeLoader, and fills a NodeAdapter wrapped in a HeaderAdapter once nodes arrive. The
 * loaded default node, and any node the user taps later, is saved to preferences under
 * "node_host_key" and to the session. selectedIndex tracks which list entry carries the check
 * mark, and picking a different entry swaps two list entries, refreshes the list and closes the
 * screen shortly after.
 */
package com.telradex.cuotiben.ccsdk.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.adapter.HeaderAdapter;
import com.telradex.cuotiben.ccsdk.adapter.NodeAdapter;
import com.telradex.cuotiben.ccsdk.base.TitleActivity;
import com.telradex.cuotiben.ccsdk.base.TitleConfig;
import com.telradex.cuotiben.ccsdk.util.NodeLoader;
import com.telradex.cuotiben.ccsdk.entity.NodeWrapper;
import com.telradex.cuotiben.ccsdk.recycle.DividerItemDecoration;

import java.util.ArrayList;

/**
 * 线路选择界面
 */

public class LineSwitchActivity extends TitleActivity {

    /**
     * The holder here is the one createViewHolder2 returned, so the cast holds as long as that
     * method keeps creating a LineSwitchViewHolder.
     */
    @Override
    protected void bindViewHolder(TitleViewHolder holder) {
        LineSwitchViewHolder viewHolder = (LineSwitchViewHolder) holder;
        initViews(viewHolder);
    }

    @Override
    protected TitleViewHolder createViewHolder2(View rootView) {
        return createViewHolder(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_line_switch;
    }

    final class LineSwitchViewHolder extends TitleViewHolder {

        @BindView(R.id.id_lines)
        RecyclerView mLines;

        LineSwitchViewHolder(View rootView) {
            super(rootView);
        }
    }

    protected LineSwitchViewHolder createViewHolder(View rootView) {
        return new LineSwitchViewHolder(rootView);
    }


    private NodeAdapter adapter;
    private HeaderAdapter headerAdapter;
    /**
     * Index into the adapter data of the entry shown as selected. It is set from the loaded node's
     * position and moved on each tap of another entry.
     */
    private int selectedIndex;

    protected void initViews(LineSwitchViewHolder holder) {
        setTitleOptions(new TitleConfig.TitleConfigBuilder()
                .setLeftType(0)
                .setLeftResId(R.drawable.title_back)
                .setRightType(2)
                .setTitleType(0)
                .setTitle("线路切换")
                .setOnLeftClickListener(new TitleConfig.OnLeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }
                })
                .build());
        showLoading();
        NodeLoader.load(new NodeLoader.NodeLoadListener() {
            @Override
            public void onNodesLoaded(final NodeWrapper node, final ArrayList<NodeWrapper> nodes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        mPreferences.put("node_host_key", node.getHost());
                        mSession.setNodeHost(node.getHost());
                        selectedIndex = nodes.indexOf(node);
                        adapter.setData(nodes);
                        // The header adapter is notified rather than the node adapter, because
                        // headerAdapter is the one attached to the RecyclerView.
                        headerAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onLoadFailed(final String reason) {
                dismissLoading();
                showToast(reason);
            }
        });
        adapter = new NodeAdapter(this);
        headerAdapter = new HeaderAdapter(adapter);

        holder.mLines.setLayoutManager(new LinearLayoutManager(this));
        holder.mLines.addItemDecoration(new DividerItemDecoration(this, 0, 1, Color.parseColor("#E8E8E8"), 0, 0, 0));
        holder.mLines.setAdapter(headerAdapter);
        // The header is inflated with the list as parent but not attached, so its layout params
        // suit the RecyclerView while the header adapter places it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.node_head_layout, holder.mLines, false);
        headerAdapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new NodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NodeWrapper wrapper, int position) {
                // Tapping the entry that is already selected just closes the screen and changes
                // nothing.
                if (selectedIndex == position) {
                    finish();
                } else {
                    // The stored objects are not flipped in place; both entries are replaced by
                    // new wrappers that copy node and delay. For example, with selectedIndex 2 and
                    // a tap on 0, entry 2 gets select false and entry 0 gets select true.
                    NodeWrapper oldWrapper = new NodeWrapper();
                    oldWrapper.setSelect(false);
                    oldWrapper.setNode(((NodeWrapper) adapter.getData().get(selectedIndex)).getNode());
                    oldWrapper.setDelay(((NodeWrapper) adapter.getData().get(selectedIndex)).getDelay());


                    NodeWrapper newWrapper = new NodeWrapper();
                    newWrapper.setSelect(true);
                    newWrapper.setNode(((NodeWrapper) adapter.getData().get(position)).getNode());
                    newWrapper.setDelay(((NodeWrapper) adapter.getData().get(position)).getDelay());


                    adapter.getData().set(selectedIndex, oldWrapper);
                    adapter.getData().set(position, newWrapper);


                    headerAdapter.notifyDataSetChanged();
                    // This update comes after both set calls, which need the old index to find the
                    // entry to clear.
                    selectedIndex = position;

                    // 切换线路之后，延迟关闭界面
                    mPreferences.put("node_host_key", newWrapper.getHost());
                    mSession.setNodeHost(newWrapper.getHost());

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 150);

                }
            }
        });
    }
}
