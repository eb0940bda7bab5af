/*
 * Row holder for the search entry at the top of the contact list; it shows the item's text in the
 * search field.
 */
package com.vallavo.contact.core.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.SearchItem;
import com.vallavo.contact.core.model.ContactDataAdapter;

public class ContactSearchHolder extends AbsContactViewHolder<SearchItem> {

    //搜索
    TextView searchView;

    @Override
    public void bindView(ContactDataAdapter adapter, int position, SearchItem item) {
        // When the item text is empty, the TextView keeps whatever it showed before: either the
        // layout's own text or a previous item's text.
        if (!TextUtils.isEmpty(item.getText())) {
            searchView.setText(item.getText());
        }

    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_search_item, null);
        searchView = (TextView) view.findViewById(R.id.contacts_item_search);
        return view;
    }
}
