package com.vallavo.contact.core.item;

/**
 * The "my QR code" row.
 */
public class QRItem extends AbsContactItem {

    @Override
    public int getItemType() {
        return ItemTypes.QR;
    }

    @Override
    public String getGroup() {
        return null;
    }
}
