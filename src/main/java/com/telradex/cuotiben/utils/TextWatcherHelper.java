/*
 * Caps the length of an EditText. Once bound, a TextWatcher cuts any text longer than
 * option.maxLenth down to that length, shows a toast with the limit message and moves the cursor
 * to the end. create returns a fresh helper. bind needs a non-null context, EditText and option;
 * otherwise it returns without attaching anything.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.telradex.cuotiben.R;

import java.io.Serializable;

/**
 *
 * 输入框限制助手
 */
public class TextWatcherHelper {
    private String previousText;

    /**
     * Limit used when the caller leaves maxLenth unchanged.
     */
    private static final int DEFAULT_MAX_LENGTH = 10;

    public static class WatcherHelpOption implements Serializable {
        /**
         * 最大长度
         */
        public int maxLenth = DEFAULT_MAX_LENGTH;
        /**
         * bind fills this from a string resource with the limit as its format argument,
         * overwriting any earlier value.
         */
        private String maxLenthTips;
    }


    private EditText editText;
    private int cursorPosition;
    private WatcherHelpOption option;
    private Context context;


    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: with a limit of 10, pasting 12 characters keeps the first 10. The setText
            // call fires the watcher again, but the new length equals the limit, so it does not
            // repeat.
            if (s.length() > option.maxLenth) {
                CharSequence newStr = s.subSequence(0, option.maxLenth);
                Toast.makeText(context, option.maxLenthTips, Toast.LENGTH_SHORT).show();
                editText.setText(newStr);
                // Re-read because setText stores its own Editable, which is a Spannable that
                // Selection can place the cursor in.
                newStr = editText.getText();

                Selection.setSelection((Spannable) newStr, newStr.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            cursorPosition = editText.getSelectionEnd();// 记录光标位置
            previousText = s.toString();// 记录之前的文本

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 绑定
     */
    public void bind(Context c, EditText e, WatcherHelpOption option) {
        if (c == null || e == null || option == null) {
            return;
        }
        editText = e;
        context = c;
        this.option = option;
        // Changes the option object the caller passed in.
        this.option.maxLenthTips = c.getString(R.string.edittext_max_len_tips, option.maxLenth);
        editText.addTextChangedListener(watcher);
    }

    public static TextWatcherHelper create() {
        return new TextWatcherHelper();
    }

}
