/*
 * Collects text pieces into one spannable string, each with its own size and colour span, then
 * sets the whole on a TextView. Calls chain because append returns the builder.
 */
package com.tencent.gamehelper.ui.signin;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds a text of pieces, each in its own size and colour.
 */
public class SpanTextBuilder {
    private final SpannableStringBuilder text = new SpannableStringBuilder();

    /** Adds the piece in the size (px) and colour; flags are the spans' flags (0: exclusive). */
    public SpanTextBuilder append(String piece, int textSizePx, int color, int flags) {
        // start is where this piece begins, so both spans cover only this piece: with "ab" already
        // in, appending "cd" spans 2 to 4.
        int start = text.length();
        text.append(piece);
        int how = flags == 0 ? Spanned.SPAN_EXCLUSIVE_EXCLUSIVE : flags;
        text.setSpan(new AbsoluteSizeSpan(textSizePx), start, text.length(), how);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), how);
        return this;
    }

    public void applyTo(TextView view) {
        view.setText(text);
    }
}
