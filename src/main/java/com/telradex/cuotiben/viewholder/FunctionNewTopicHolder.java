package com.telradex.cuotiben.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;

/**
 * The home page's "new topics to sync" card (FunctionAdapter type 26).
 */
public class FunctionNewTopicHolder extends RecyclerView.ViewHolder {
    public TextView functionSubtitle;

    public FunctionNewTopicHolder(View itemView) {
        super(itemView);
        functionSubtitle = (TextView) itemView.findViewById(R.id.function_subtitle);
    }
}
