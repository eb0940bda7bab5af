/*
 * Row holder for plain text rows; it shows the TextItem's text in a single TextView.
 */
package com.vallavo.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.TextItem;
import com.vallavo.contact.core.model.ContactDataAdapter;

public class TextHolder extends AbsContactViewHolder<TextItem> {

    private TextView textView;

    @Override
    public void bindView(ContactDataAdapter adapter, int position, TextItem item) {
        // The text is set on every bind, so a reused row always shows the current item.
        textView.setText(item.getText());
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contact_text_item, null);
        textView = (TextView) view.findViewById(R.id.text);

        return view;
    }
}
