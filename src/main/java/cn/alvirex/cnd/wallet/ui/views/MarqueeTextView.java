/*
 * A TextView set up for a single line that keeps scrolling however long the text is.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls when too long; it counts as focused so the marquee always runs.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // TextView animates a marquee only while focused or selected. Reporting focus keeps it
        // moving even when another view holds the real focus.
        return true;
    }
}
