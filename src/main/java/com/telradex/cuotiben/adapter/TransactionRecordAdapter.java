/*
 * Shows transaction records in an AdapterView, each row giving a signed amount, a status label and
 * the creation date. getView recycles rows through a ViewHolder kept in the row's tag. isIncome,
 * fixed at construction, decides the sign: income rows get a plus, other rows a minus unless the
 * value is below a small threshold. The status code selects both the label and its color.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.TransactionRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TransactionRecordAdapter extends BaseAdapter{
    private Context context;
    private List<TransactionRecordInfo> records;
    /**
     * Decides the amount sign for every row; only the constructor sets it.
     */
    private boolean isIncome;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    public TransactionRecordAdapter(Context context, List<TransactionRecordInfo> data, boolean isIncome){
        this.context= context;
        this.records = data;
        this.isIncome = isIncome;
        this.inflater = LayoutInflater.from(context);
    }
    static class ViewHolder {
        @BindView(R.id.money)
        TextView mMoney;
        @BindView(R.id.status)
        TextView mStatus;
        @BindView(R.id.date)
        TextView mDate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public int getCount() {
        return records == null?0:records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionRecordInfo info = records.get(position);
        ViewHolder holder;
        // A new row gets a holder stored in its tag, and a recycled row hands its holder back, so
        // the view lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_transction_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(isIncome) {
            holder.mMoney.setText("+"+String.valueOf(info.getChangeValue()));
        } else {
            // Any value under 1e-6, including zero and negatives, is printed without an added
            // minus, so an amount that is already negative does not get two signs; larger values
            // get a minus in front.
            if(info.getChangeValue()<1e-6) {
                holder.mMoney.setText(String.valueOf(info.getChangeValue()));
            } else {
                holder.mMoney.setText("-"+String.valueOf(info.getChangeValue()));
            }

        }
        holder.mDate.setText(dateFormat.format(new Date(info.getCreateTime())));
        // Resetting to the default color first matters for recycled rows: only statuses 0 and 2
        // set red, so without it a row reused from a red one would stay red.
        holder.mStatus.setTextColor(ContextCompat.getColor(context,R.color.text_color_4a4a4a));
        // Unknown codes show an empty label in the default color.
        switch (info.getStatus()) {
            case 0:
                holder.mStatus.setTextColor(ContextCompat.getColor(context,R.color.color_ff4c4d));
                holder.mStatus.setText("邀请返现（冻结中）");
                break;
            case 1:
                holder.mStatus.setText("邀请返现");
                break;
            case 2:
                holder.mStatus.setTextColor(ContextCompat.getColor(context,R.color.color_ff4c4d));
                holder.mStatus.setText("提现中");
                break;
            case 3:
                holder.mStatus.setText("提现成功");
                break;
            case 4:
                holder.mStatus.setText("已失败");
                break;
            case 5:
                holder.mStatus.setText("提现失败");
                break;
            default:
                holder.mStatus.setText("");
                break;
        }

        return convertView;
    }

}
