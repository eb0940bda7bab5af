/*
 * Lets a fragment ask its host for the remote stream at a list position; BaseFragmentCC takes it
 * from the attached context.
 */
package com.telradex.cuotiben.ccsdk.bridge;

import com.bokecc.sskt.SubscribeRemoteStream;

public interface OnVideoInteractionListener {

    SubscribeRemoteStream getRemoteStream(int position);
}
