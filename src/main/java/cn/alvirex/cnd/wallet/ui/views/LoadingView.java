/*
 * A looping frame-by-frame loading spinner with an optional message. initView builds an
 * AnimationDrawable from one of two twelve-frame sets, chosen by isBigImage, and installs it on
 * the image view; startAnimation and stopLoading start and stop it. The constructors that take
 * attributes must read isBigImage before initView runs. A stop callback can be registered and is
 * kept in a public field.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;

public class LoadingView extends RelativeLayout {


    /**
     * Public field showing the animation drawable built in initView.
     */
    public ImageView iv_progressbar;//loading界面
    public LoadingViewStopCallBack animationStop;
    private AnimationDrawable frameAnim;
    /**
     * Defaults to the big frame set; only the attribute constructors can change it, and only
     * before initView.
     */
    private boolean isBigImage = true;
    private TextView mTextView;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.loadingview_attrs);
        // Read before initView because initView chooses the frame set from it. Without the
        // attribute, and in the one-argument constructor, the big set is used.
        isBigImage = a.getBoolean(0, true);
        a.recycle();
        initView();
    }

    /**
     * Same attribute handling as the two-argument constructor, plus a default style.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.loadingview_attrs);
        isBigImage = a.getBoolean(0, true);
        a.recycle();
        initView();
    }

    /**
     * Called from every constructor, and the frame set is fixed here, so changing isBigImage
     * afterwards has no effect unless this runs again.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ymj_view_loading, this, true);
        iv_progressbar = findViewById(R.id.iv_progressbar_loadingac);
        mTextView = findViewById(R.id.loading_text);
        // Each of the twelve frames shows for 100 ms, so one full cycle takes 1200 ms.
        frameAnim = new AnimationDrawable();
        if (isBigImage) {
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big1),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big2),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big3),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big4),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big5),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big6),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big7),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big8),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big9),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big10),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big11),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.progress_image_big12),
                    100);
        } else {
            // The small set has the same twelve frames at 100 ms each.
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_1),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_2),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_3),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_4),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_5),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_6),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_7),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_8),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_9),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_10),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_11),
                    100);
            frameAnim.addFrame(getResources().getDrawable(R.drawable.pb_small_12),
                    100);
        }
        // Not one-shot, so after the last frame the animation starts over from the first until it
        // is stopped.
        frameAnim.setOneShot(false);
        // Only attaches the drawable; running it is left to startAnimation.
        iv_progressbar.setImageDrawable(frameAnim);
    }

    public void startAnimation() {
        // Calls made while the animation is already running do nothing.
        if (frameAnim != null && !frameAnim.isRunning()) {
            frameAnim.start();
        }
    }

    public void stopLoading() {
        // Calls made while the animation is stopped do nothing.
        if (frameAnim != null && frameAnim.isRunning()) {
            frameAnim.stop();
        }
    }

    /**
     * 动画停止后的回调
     */
    public interface LoadingViewStopCallBack {
        public void animationStop(int flag);

    }

    public void showText(String msg) {
        // The text view is made visible on the first message, and no method here hides it again.
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(msg);
    }

    public void setOnLoadingViewStopCallBack(LoadingViewStopCallBack animationStop) {
        // Only stores the callback in the public field, so a new call replaces the previous
        // callback.
        this.animationStop = animationStop;
    }
}
