/*
 * Renders a location message as a fixed map-background thumbnail with the address beneath it,
 * sized from the screen width, and opens a map through the UI kit's location provider on tap.
 */
package com.vallavo.session.viewholder;

import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.ui.imageview.MsgThumbImageView;
import com.vallavo.util.media.ImageUtil;
import com.vallavo.util.sys.ScreenUtil;

/**
 * 位置消息ViewHolder
 */
public class MsgViewHolderLocation extends MsgViewHolderBase {

  public MsgThumbImageView thumbImage;
  public TextView addressView;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_location;
  }

  @Override
  protected void inflateContentView() {
    thumbImage = (MsgThumbImageView) view.findViewById(R.id.message_item_location_image);
    addressView = (TextView) view.findViewById(R.id.message_item_location_address);
  }

  @Override
  protected void bindContentView() {
    LocationAttachment attachment = (LocationAttachment) message.getAttachment();
    addressView.setText(attachment.getAddress());

    // maxWidth is half the screen width, for example 540 on a 1080 px screen. The returned pair is
    // used as width, then height, for the thumbnail.
    int maxWidth = getLocationMaxWidth();
    int[] bound = ImageUtil.getBoundWithLength(maxWidth, R.drawable.nim_location_bk, true);
    final int width = bound[0];
    final int height = bound[1];
    setViewSize(width, height, thumbImage);
    // The address view gets the same width but 38% of the height, truncated, so a height of 300
    // gives 114.
    setViewSize(width, (int) (0.38 * height), addressView);
    thumbImage.loadAsResource(R.drawable.nim_location_bk, width, height, R.drawable.nim_message_item_round_bg);
  }

  @Override
  protected void onItemClick() {
    // If no location provider is registered, a tap does nothing.
    if (NimUIKit.getLocationProvider() != null) {
      LocationAttachment attachment = (LocationAttachment) message.getAttachment();
      NimUIKit.getLocationProvider().openMap(context, attachment.getLongitude(), attachment.getLatitude(), attachment.getAddress());
    }
  }

  /**
   * The cast truncates, so a screen width of 1081 gives 540.
   */
  public static int getLocationMaxWidth() {
    return (int) (0.50 * ScreenUtil.screenWidth);
  }

}
