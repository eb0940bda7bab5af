/*
 * Row holder for section labels such as alphabet headers; it shows the LabelItem's text.
 */
package com.vallavo.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.LabelItem;
import com.vallavo.contact.core.model.ContactDataAdapter;

public class LabelHolder extends AbsContactViewHolder<LabelItem> {

    private TextView labelView;

    @Override
    public void bindView(ContactDataAdapter adapter, int position, LabelItem item) {
        // The text is set on every bind, so a recycled label row never keeps an old heading.
        labelView.setText(item.getText());
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_abc_item, null);
        labelView = (TextView) view.findViewById(R.id.tv_nickname);

        return view;
    }
}
