/*
 * Picks the view-holder class that renders a given message. Text and tip messages are chosen by
 * message type. Other messages are looked up by the runtime class of their attachment in a static
 * registry, walking up superclasses and interfaces until a registered type matches. The registry
 * is static and shared, so custom attachments must be registered before getViewHolder is asked
 * about them, and anything unresolved falls back to the unknown holder.
 */
package com.vallavo.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

public class MsgViewHolderFactory {

  /**
   * Keyed by exact attachment class; registering the same key again replaces the earlier holder.
   */
  private static HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolderMap = new HashMap<>();

  /**
   * Optional holder for tip messages, which stays null until setTipViewHolder is called.
   */
  private static Class<? extends MsgViewHolderBase> tipViewHolderClass;

  static {
    register(ImageAttachment.class, MsgViewHolderPicture.class);
    register(AudioAttachment.class, MsgViewHolderAudio.class);
    register(VideoAttachment.class, MsgViewHolderVideo.class);
    register(LocationAttachment.class, MsgViewHolderLocation.class);
    register(NotificationAttachment.class, MsgViewHolderNotification.class);
  }

  /**
   * register attachment related message view holder
   */
  public static void register(Class<? extends MsgAttachment> attach,
                              Class<? extends MsgViewHolderBase> viewHolder) {
    viewHolderMap.put(attach, viewHolder);
  }

  public static void setTipViewHolder(Class<? extends MsgViewHolderBase> tipViewHolderClass) {
    MsgViewHolderFactory.tipViewHolderClass = tipViewHolderClass;
  }

  public static Class<? extends MsgViewHolderBase> getViewHolder(IMMessage message) {
    Class<? extends MsgViewHolderBase> viewHolderClass = null;

    // text view holder
    if (message.getMsgType() == MsgTypeEnum.text) {
      viewHolderClass = MsgViewHolderText.class;
    }

    // tip view holder
    else if (message.getMsgType() == MsgTypeEnum.tip) {
      // With no tip holder set, tip messages use the unknown holder rather than the text holder.
      if (tipViewHolderClass == null) {
        viewHolderClass = MsgViewHolderUnknown.class;
      } else {
        viewHolderClass = tipViewHolderClass;
      }
    }

    // custom view holder
    else if (message.getAttachment() != null) {
      // Example: class B extends registered class A. The lookup misses on B,
      // getSuperAttachmentClass then yields A, and the hit on A ends the loop. The loop also stops
      // once no MsgAttachment ancestor is left and cls becomes null.
      Class<? extends MsgAttachment> cls = message.getAttachment().getClass();
      while (viewHolderClass == null && cls != null) {
        viewHolderClass = viewHolderMap.get(cls);
        if (viewHolderClass == null) {
          cls = getSuperAttachmentClass(cls);
        }
      }
    }

    // default view holder
    if (viewHolderClass == null) {
      viewHolderClass = MsgViewHolderUnknown.class;
    }

    return viewHolderClass;
  }

  /**
   * msg view holder count
   */
  public static int getCount() {
    // text + tip + registered
    return 2 + viewHolderMap.size();
  }

  /**
   * Returns the superclass if it still implements MsgAttachment. Otherwise it returns the first
   * directly declared interface that extends MsgAttachment, or null. Only one parent is returned,
   * so when the superclass qualifies, the class's own interfaces are never tried.
   */
  public static Class<? extends MsgAttachment> getSuperAttachmentClass(Class<? extends MsgAttachment> c) {
    Class<? extends MsgAttachment> tmpClass = null;

    Class<?> superClass = c.getSuperclass();
    if (superClass != null && MsgAttachment.class.isAssignableFrom(superClass)) {
      tmpClass = superClass.asSubclass(MsgAttachment.class);
    } else {
      Class<?>[] interfaces = c.getInterfaces();
      int length = interfaces.length;

      for (int i = 0; i < length; i++) {
        if (MsgAttachment.class.isAssignableFrom(interfaces[i])) {
          tmpClass = interfaces[i].asSubclass(MsgAttachment.class);
          break;
        }
      }
    }

    return tmpClass;
  }
}
