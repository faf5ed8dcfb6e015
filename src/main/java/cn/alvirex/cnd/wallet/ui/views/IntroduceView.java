/*
 * A single introduction page that inflates a layout of three image views and fills them from
 * drawable resource ids through setData.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.alvirex.cnd.wallet.R;

public class IntroduceView extends RelativeLayout {
    private Context mContext;
    private ImageView topImage;
    private ImageView titleImage;
    private ImageView introduceImage;

    public IntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public IntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public IntroduceView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * All three constructors end here, so the image fields are set before setData can be called.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_introduce_view, this);
        topImage = findViewById(R.id.top_image);
        titleImage = findViewById(R.id.top_title);
        introduceImage = findViewById(R.id.top_introduce);
    }

    /**
     * The top image is set as a background, which stretches to the view's bounds, while the title
     * and content images are set as the image source and follow the view's scale type. The
     * parameters shadow the fields, hence the this qualifier.
     */
    public void setData(int topImage, int titleImage, int contentImage) {
        this.topImage.setBackgroundResource(topImage);
        this.titleImage.setImageResource(titleImage);
        this.introduceImage.setImageResource(contentImage);
    }
}
