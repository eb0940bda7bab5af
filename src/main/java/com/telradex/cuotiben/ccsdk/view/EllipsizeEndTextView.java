/*
 * Rewrites its own displayed text at draw time when ellipsize is END. It takes the stored full
 * text, splits it on newlines and, in split mode, breaks overlong lines by characters. It keeps at
 * most the line limit and ends the last shown line with "..." when it overflows or lines were
 * dropped. fullText is captured in onTextChanged, except during the view's own setText, which
 * ignoreTextChange guards; onDraw resets that flag.
 */
package com.telradex.cuotiben.ccsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class EllipsizeEndTextView extends TextView {
	private static final String TAG = "EllipsizeTextView";
	private static final String ELLIPSIS = "...";
	public static final int MODE_NO_SPLIT = 1;
	public static final int MODE_SPLIT_LINES = 2;

	private ArrayList<String> lines = new ArrayList<>();
	/**
	 * The untruncated text, so each pass starts again from the full content rather than the
	 * already shortened one.
	 */
	private CharSequence fullText;
	private int splitMode = MODE_SPLIT_LINES;
	private int maxLines;
	/**
	 * Raised just before the internal setText so onTextChanged does not replace fullText with the
	 * truncated text.
	 */
	private boolean ignoreTextChange = false;

	public EllipsizeEndTextView(Context context) {
		super(context);
	}

	public EllipsizeEndTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeEndTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (!ignoreTextChange) {
			super.onTextChanged(text, start, lengthBefore, lengthAfter);
			fullText = text;
		}
	}

	@Override
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		// Kept because getLineLimit reads it; if it is never set, the value stays 0 and the limit
		// falls back to one line.
		this.maxLines = maxLines;
	}

	public int getLineLimit() {
		return maxLines > 0 ? maxLines : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(getEllipsize() == TextUtils.TruncateAt.END) {
			applyEllipsis();
		}
		super.onDraw(canvas);
		// The internal setText has already run by this point, so the flag can be cleared before
		// the next user change.
		ignoreTextChange = false;
	}

	private void applyEllipsis() {
		if (fullText != null) {
			int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			// String.split drops trailing empty strings, so trailing newlines produce no blank
			// lines.
			String[] tempLines = fullText.toString().split("\n");
			int lineLimit = getLineLimit();
			lines.clear();
			Collections.addAll(lines, tempLines);

			if (splitMode == MODE_NO_SPLIT) {
				// ignore
			} else {
				// Only the first lineLimit-1 lines are wrapped; the last visible line is handled
				// by the ellipsis step. Each split inserts the remainder as the next entry, so
				// that entry is checked on a later iteration.
				for (int i = 0; i < lines.size() && i < lineLimit - 1; i++) {
					String line = lines.get(i);
					if (getPaint().measureText(line, 0, line.length()) > maxWidth) {
						// Starts one character short because the full line is already known to be
						// too wide, then drops one character at a time until the prefix fits.
						int endPos = line.length() - 1;
						boolean loop = true;
						while (loop) {
							float textWidth = getPaint().measureText(line, 0, endPos);
							if (textWidth > maxWidth) { //若大于可见区域，则从后截掉
								endPos = endPos - 1;
							} else {
								loop = false;
							}
						}
						lines.set(i, line.substring(0, endPos));
						lines.add(i+1, line.substring(endPos, line.length()));
					}
				}
			}

			// Example: limit 2 and 5 lines gives 2 shown lines, and the ellipsis is added because
			// 2 < 5, even if the second line fits.
			int maxShowLines = Math.min(lineLimit, lines.size());
			String lastLine = lines.get(maxShowLines - 1);

			if (getPaint().measureText(lastLine, 0, lastLine.length()) > maxWidth || maxShowLines < lines.size()) {
				int endPos = lastLine.length();
				boolean loop = true;
				while (loop) {
					// Measures the prefix together with "..." so the ellipsis itself also fits
					// inside maxWidth.
					float textWidth = getPaint().measureText(lastLine.substring(0, endPos) + ELLIPSIS, 0,
							endPos + ELLIPSIS.length());
					if (textWidth > maxWidth) {
						endPos = endPos - 1;
					} else {
						loop = false;
					}
				}
				lines.set(maxShowLines -1, lastLine.substring(0, endPos) + ELLIPSIS);
			}
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < maxShowLines; i++) {
				stringBuilder.append(lines.get(i));
				if (i != maxShowLines - 1) {
					stringBuilder.append('\n');
				}
			}
			// setText causes another draw; comparing with the current text stops that from
			// repeating once the shortened text is in place.
			if (!stringBuilder.toString().equals(getText())) {
				ignoreTextChange = true;
				setText(stringBuilder.toString());
			}
		}
	}

	/**
	 * 设置多行切割模式
	 *
	 * @param mode MODE_NO_SPLIT 不处理 MODE_SPLIT_LINES 处理（默认）
	 */
	public void setSplitMode(int mode) {
		splitMode = mode;
	}

}
