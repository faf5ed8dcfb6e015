/*
 * A text option that draws its own chosen state. Both methods set the selected flag, the text
 * colour and the background together, so the three never disagree.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;

/**
 * An option of a single-choice group: setChange marks it chosen, unSelected clears it.
 */
public class SelectTextView extends TextView {

    public SelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every option inflated from a layout therefore starts cleared, with dark grey text. Any
        // default choice has to be marked with setChange afterwards.
        unSelected();
    }

    public void setChange() {
        setSelected(true);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.color.phone_code_get);
    }

    public void unSelected() {
        setSelected(false);
        setTextColor(Color.DKGRAY);
        setBackgroundResource(R.color.ymj_edittext_bg_line);
    }
}
