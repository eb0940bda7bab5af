/*
 * Shows a full-width dialog pinned to the bottom of the window, listing IBottomSelectItem names
 * plus a cancel button. onCreate first inflates the layout and configures the window, then
 * attaches an adapter over the list given to the constructor. Tapping a row dismisses the dialog
 * and then forwards the click to the listener set through setItemClickListener, if one is set. The
 * cancel button only dismisses.
 */
package com.telradex.cuotiben.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.utils.Utility;

import java.util.List;

public class BottomSelectDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<IBottomSelectItem> items;
    private Context context;
    private View cancelButton;

    /**
     * 点击回调监听
     * @param listener
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        // The listener is read at click time, so it may be set before or after the dialog is
        // shown.
        itemClickListener = listener;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param data 数据
     */
    public BottomSelectDialog(Context context,List<IBottomSelectItem> data) {
        // Uses the dialog's own theme when the caller gives none.
        this(context,R.style.bottom_selcect_dialog_theme,data);
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param theme 主题
     * @param data 数据
     */
    public BottomSelectDialog(Context context,int theme,List<IBottomSelectItem> data) {
        super(context,theme);
        this.context = context;
        this.items = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        // Must follow initViews, because listView exists only after setContentView and
        // findViewById.
        setupAdapter();
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        setContentView(R.layout.dialog_bottom_select_dialog);
        listView = (ListView) findViewById(R.id.bottom_select_dialog_listview);
        listView.setOnItemClickListener(this);
        cancelButton = findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        // Window animation, gravity and width are applied after setContentView so that they act on
        // the created window.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width= Utility.getScreenWidth(context);
        getWindow().setAttributes(wl);
    }

    /**
     * 初始化监听适配
     */
    private void setupAdapter(){
        BottomSelectAdapter adapter = new BottomSelectAdapter(items);
        listView.setAdapter(adapter);
    }

    /**
     * item 点击回调监听
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the callback runs, so the listener sees it already
        // closing. Without a listener, a tap only closes it.
        dismiss();
        if(itemClickListener != null){
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

    /**
     * 适配器
     */
    private class BottomSelectAdapter extends BaseAdapter{

        private List<IBottomSelectItem> items;
        private LayoutInflater inflater;

        private BottomSelectAdapter(List<IBottomSelectItem> v) {
            items = v;
            inflater = LayoutInflater.from(BottomSelectDialog.this.getContext());
        }

        @Override
        public int getCount() {
            // A null list shows as empty. getView and getItemAt are never reached then, because
            // the count is 0.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public IBottomSelectItem getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            IBottomSelectItem item = items.get(position);

            if (contentView == null) {
                // A recycled row is reused, and a new one is inflated only when none is offered.
                // The root of item_bottom_select must be a TextView for the cast below.
                contentView = inflater.inflate(R.layout.item_bottom_select,null,false);
            }

            ((TextView) contentView).setText(item.getName());

            // Only positive item ids are written to the row view, letting click handlers identify
            // rows by view id.
            if(item.getItemId() > 0){
                contentView.setId(item.getItemId());
            }

            return contentView;
        }
    }
}
