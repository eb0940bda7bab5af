/*
 * Shows a guess attachment as a text bubble whose text is its value's description followed by "!".
 */
package com.vallavo.session.viewholder;

import com.vallavo.session.extension.GuessAttachment;

public class MsgViewHolderGuess extends MsgViewHolderText {

  @Override
  protected String getDisplayText() {
    return ((GuessAttachment) message.getAttachment()).getValue().getDesc() + "!";
  }
}
