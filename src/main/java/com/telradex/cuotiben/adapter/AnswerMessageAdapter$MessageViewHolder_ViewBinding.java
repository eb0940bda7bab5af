/*
 * Binds the fields of AnswerMessageAdapter.MessageViewHolder to views found by id in a row, for
 * ButterKnife.bind. Each lookup throws an exception naming the field if the id is missing or the
 * view has another type. unbind clears every bound field and may run only once.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class AnswerMessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private AnswerMessageAdapter.MessageViewHolder holder;

    @UiThread
    public AnswerMessageAdapter$MessageViewHolder_ViewBinding(AnswerMessageAdapter.MessageViewHolder holder, View source) {
        this.holder = holder;
        holder.tvExplainTime = Utils.findRequiredViewAsType(source, R.id.tv_explain_time, "field 'tvExplainTime'", TextView.class);
        holder.tvVoiceTime = Utils.findRequiredViewAsType(source, R.id.tv_voice_time, "field 'tvVoiceTime'", TextView.class);
        holder.tvAnswerMessage = Utils.findRequiredViewAsType(source, R.id.tv_answer_message, "field 'tvAnswerMessage'", TextView.class);
        // complaintLayout is taken as a plain View; the other fields are cast to TextView or
        // Button.
        holder.complaintLayout = Utils.findRequiredView(source, R.id.fl_complaint_layout, "field 'complaintLayout'");
        holder.tvComplaint = Utils.findRequiredViewAsType(source, R.id.tv_complaint, "field 'tvComplaint'", TextView.class);
        holder.btnAsk = Utils.findRequiredViewAsType(source, R.id.btn_ask, "field 'btnAsk'", Button.class);
        holder.btnLookMic = Utils.findRequiredViewAsType(source, R.id.btn_look_mic, "field 'btnLookMic'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerMessageAdapter.MessageViewHolder holder = this.holder;
        // A second unbind throws, because the first one cleared the holder reference.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;
        holder.tvExplainTime = null;
        holder.tvVoiceTime = null;
        holder.tvAnswerMessage = null;
        holder.complaintLayout = null;
        holder.tvComplaint = null;
        holder.btnAsk = null;
        holder.btnLookMic = null;
    }
}
