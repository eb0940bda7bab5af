/*
 * Row holder for the QR entry, whose content is entirely defined by its layout.
 */
package com.vallavo.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.telradex.cuotiben.R;
import com.vallavo.contact.core.item.QRItem;
import com.vallavo.contact.core.model.ContactDataAdapter;

public class QRHolder extends AbsContactViewHolder<QRItem> {

    @Override
    public void bindView(ContactDataAdapter adapter, int position, QRItem item) {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contacts_qr_item, null);
        return view;
    }
}
