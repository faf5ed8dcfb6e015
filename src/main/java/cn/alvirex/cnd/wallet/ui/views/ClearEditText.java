/*
 * A labelled text field with a clear button, a show-password checkbox, an optional cancel text and
 * an underline, built by inflating one layout and wiring listeners in init. Every constructor
 * calls init first, so the inner views exist before the attribute hint is applied. Focus on the
 * inner EditText recolours the underline, losing focus hides the clear button, and toggling the
 * checkbox switches between masked and visible password input. Most public methods forward to the
 * inner EditText or the side views, and focus requests on the frame are sent on to the EditText.
 */
package cn.alvirex.cnd.wallet.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;

public class ClearEditText extends FrameLayout {
    private EditText mEtContent;
    private ImageView mImgClean;
    /**
     * Holds only the watcher from the latest setOnTextChangeListener call, while earlier watchers
     * stay attached to the EditText.
     */
    private TextWatcher watcher;
    private CheckBox mCbPassword;
    private TextView mCancelText;
    private TextView mInputName;
    private View mLine;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Index 0 of the styleable is read as the hint and applied only when non-empty, so
        // otherwise the layout's own hint survives; the one-argument constructor skips this step
        // entirely.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.YMJ_CleanEdittext);
        String textValue = a.getString(0);
        a.recycle();
        if (!TextUtils.isEmpty(textValue)) {
            mEtContent.setHint(textValue);
        }
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.YMJ_CleanEdittext);
        String textValue = a.getString(0);
        a.recycle();
        if (!TextUtils.isEmpty(textValue)) {
            mEtContent.setHint(textValue);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ymj_view_clean_edittext, this, true);
        mEtContent = findViewById(R.id.view_clean_edit);
        mImgClean = findViewById(R.id.view_clean_img);
        mInputName = findViewById(R.id.input_text_name);
        mCbPassword = findViewById(R.id.view_password_checkbox);
        mCancelText = findViewById(R.id.view_cancel_text);
        mLine = findViewById(R.id.view_clean_line);
        // Both the checkbox and the clear button start hidden and appear only through
        // setPasswordType, setPasswordButtonVisible or setCleanButton.
        mCbPassword.setVisibility(View.GONE);
        mImgClean.setVisibility(View.GONE);
        mImgClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEtContent != null) {
                    mEtContent.setText("");
                }
            }
        });
        mEtContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus only recolours the line; the clear button is not shown here,
                // because its visibility comes from setCleanButton.
                if (hasFocus) {
                    mLine.setBackgroundResource(R.color.ymj_edittext_bg_line_select);
                } else {
                    mImgClean.setVisibility(View.GONE);
                    mLine.setBackgroundResource(R.color.ymj_edittext_bg_line);
                }
            }
        });
        mCbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Unchecked masks the text, checked shows it as a visible password.
                if (!isChecked) {
                    mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // After the input type changes, the cursor is placed after the last character;
                // empty text is skipped because there is nothing to move past.
                if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                    mEtContent.setSelection(mEtContent.getText().length());
                }
            }
        });
    }

    public void showCancelText() {
        mCancelText.setVisibility(VISIBLE);
    }

    public void setCancelText(String text) {
        mCancelText.setText(text);
    }

    public void setCancelText(int text) {
        mCancelText.setText(text);
    }

    public void setCancelClick(OnClickListener listener) {
        mCancelText.setOnClickListener(listener);
    }

    public void setInputName(int textId) {
        mInputName.setText(textId);
    }

    public EditText getEditText() {
        return mEtContent;
    }

    public void setTextHint(int hintResId) {
        mEtContent.setHint(hintResId);
    }

    public void setText(String text) {
        mEtContent.setText(text);
    }

    public void setTextHint(String hint) {
        mEtContent.setHint(hint);
    }

    /**
     * Returns the entered text, or an empty string when the field is empty.
     */
    public String getContent() {
        return TextUtils.isEmpty(mEtContent.getText().toString()) ? "" : mEtContent.getText().toString();
    }

    public boolean isEmpty(){
        return TextUtils.isEmpty(mEtContent.getText().toString());
    }

    /**
     * Visibility is driven only by callers of this method, apart from focus loss, which also hides
     * the button.
     */
    public void setCleanButton(boolean haveContent) {
        if (haveContent) {
            mImgClean.setVisibility(View.VISIBLE);
        } else {
            mImgClean.setVisibility(View.GONE);
        }
    }

    public void setPasswordButtonVisible(int vis) {
        mCbPassword.setVisibility(vis);
    }

    /**
     * Ends with the box checked, which through the listener in init switches the field to
     * visible-password input whenever the checked state actually changes.
     */
    public void setPasswordType(boolean showType) {
        if (showType) {
            mCbPassword.setVisibility(View.VISIBLE);
        } else {
            mCbPassword.setVisibility(View.GONE);
        }
        mCbPassword.setChecked(true);
    }

    /**
     * Each call adds another watcher, and earlier watchers are not removed from the EditText.
     */
    public void setOnTextChangeListener(TextWatcher watchers) {
        this.watcher = watchers;
        mEtContent.addTextChangedListener(this.watcher);
    }

    public void setInputType(int inputType) {
        mEtContent.setInputType(inputType);
    }

    public boolean isEditTextFocused() {
        return mEtContent.isFocused();
    }

    /**
     * Redirects focus requests on the wrapper to the inner EditText, so the requestFocus() call in
     * setEditError lands on the editable field.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return mEtContent.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Only the inner EditText's focusability changes; the frame keeps its own setting.
     */
    @Override
    public void setFocusable(boolean focusable) {
        mEtContent.setFocusable(focusable);
    }

    /**
     * Focuses the field and gives the line the same colour used for focus, so no separate error
     * colour is set.
     */
    public void setEditError(){
        requestFocus();
        mLine.setBackgroundResource(R.color.ymj_edittext_bg_line_select);
    }

    public void setLineGone(){
        mLine.setVisibility(GONE);
    }

    /**
     * Replaces every existing input filter with a single length limit; for example, size 6 stops
     * input at six characters.
     */
    public void setMaxSize(int size){
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
    }
}
