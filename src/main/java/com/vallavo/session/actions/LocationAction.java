/*
 * Asks the location provider registered with NimUIKit for the current position and sends it to the
 * current session as a location message. Nothing is sent when no provider is registered, and
 * permission results are ignored.
 */
package com.vallavo.session.actions;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.uinfo.LocationProvider;

public class LocationAction extends BaseAction {

    public LocationAction() {
        super(R.drawable.message_more_loation, R.string.input_panel_location);
    }

    @Override
    public void onClick() {
        initLocation();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void initLocation() {
        if(NimUIKit.getLocationProvider() != null) {
            NimUIKit.getLocationProvider().requestLocation(getActivity(), new LocationProvider.Callback() {

                @Override
                public void onSuccess(double longitude, double latitude, String address) {
                    // The callback delivers longitude first, while the builder takes latitude
                    // first, so the two are passed in swapped order.
                    IMMessage message = MessageBuilder.createLocationMessage(getAccount(), getSessionType(), latitude, longitude, address);
                    sendMessage(message);
                }
            });
        }
    }
}
