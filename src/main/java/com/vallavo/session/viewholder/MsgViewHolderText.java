package com.vallavo.session.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.session.CustomUrlSpan;
import com.vallavo.session.emoji.MoonUtil;
import com.vallavo.util.sys.ScreenUtil;

/**
 * 文本消息ViewHolder
 */
public class MsgViewHolderText extends MsgViewHolderBase {

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_text;
  }

  @Override
  protected void inflateContentView() {
  }

  @Override
  protected void bindContentView() {
    setBodyPadding();

    TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);

    // Incoming text is black and outgoing text is white.
    bodyTextView.setTextColor(isIncoming() ? Color.BLACK : Color.WHITE);
    MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(), 0);
    linkifyUrls(bodyTextView);
    bodyTextView.setMovementMethod(LinkMovementMethod.getInstance());

    // The text view consumes taps through LinkMovementMethod, so the long-click listener is
    // attached to it directly.
    bodyTextView.setOnLongClickListener(longClickListener);
  }

  private void linkifyUrls(TextView textView) {
    CharSequence text = textView.getText();
    if (text instanceof Spannable) {
      int end = text.length();
      Spannable sp = (Spannable) text;
      URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
      if (urlSpans.length == 0) {
        return;
      }
      SpannableStringBuilder style = new SpannableStringBuilder(text);
      for (URLSpan urlSpan : urlSpans) {
        String url = urlSpan.getURL();
        if (url.indexOf("http://") == 0) {
          CustomUrlSpan customUrlSpan = new CustomUrlSpan(context, url);
          style.setSpan(customUrlSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
      }
      textView.setText(style);
    }
  }

  private void setBodyPadding() {
    TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);

    if (isIncoming()) {
      // left
      bodyTextView.setPadding(ScreenUtil.dip2px(15.0F), ScreenUtil.dip2px(8.0F), ScreenUtil.dip2px(10.0F), ScreenUtil.dip2px(8.0F));
    } else {
      bodyTextView.setPadding(ScreenUtil.dip2px(10.0F), ScreenUtil.dip2px(8.0F), ScreenUtil.dip2px(15.0F), ScreenUtil.dip2px(8.0F));

    }

  }

  /**
   * Defaults to the message content. MsgViewHolderGuess overrides it.
   */
  protected String getDisplayText() {
    return message.getContent();
  }
}
