/*
 * Screen for binding a bank card: it inflates a form of four labelled ClearEditText inputs for
 * name, ID card, card number and bank, plus a notice text, a picker image and a submit button. All
 * setup happens once, when LazyFragment builds the view, and a tap on the submit button goes to
 * apply().
 */
package cn.alvirex.cnd.wallet.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.ui.views.ClearEditText;

import com.shizhefei.fragment.LazyFragment;

/**
 * 银行卡绑定页面
 */
public class BindBankFragment extends LazyFragment {

    private ClearEditText mNameEdt;
    private ClearEditText mIdCardEdt;
    private ClearEditText mNumberEdt;
    private ClearEditText mBankEdt;

    private TextView mNoticeText;
    private ImageView mSelectImage;
    private Button mBtn;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_bind_bank);

        // The lookups must run after setContentView, because findViewById searches the layout it
        // inflated; an ID missing from that layout would leave a field null and make the setter
        // calls below throw.
        mNameEdt = (ClearEditText) findViewById(R.id.bind_name_text);
        mIdCardEdt = (ClearEditText) findViewById(R.id.bind_idcard_text);
        mBankEdt = (ClearEditText) findViewById(R.id.bind_bank_text);
        mNumberEdt = (ClearEditText) findViewById(R.id.bind_card_number_text);
        mNoticeText = (TextView) findViewById(R.id.notice_text);
        mSelectImage = (ImageView) findViewById(R.id.bind_more_img);
        mBtn = (Button) findViewById(R.id.submit_btn);

        mNameEdt.setInputName(R.string.bind_bank_name);
        mNameEdt.setTextHint(R.string.bind_bank_name_hint);

        mIdCardEdt.setInputName(R.string.bind_bank_idcard);
        mIdCardEdt.setTextHint(R.string.bind_bank_idcard_hint);

        mNumberEdt.setInputName(R.string.bind_bank_number);
        mNumberEdt.setTextHint(R.string.bind_bank_number_hint);

        mBankEdt.setInputName(R.string.bind_bank_bank);
        mBankEdt.setTextHint(R.string.bind_bank_bank_hint);
        // The bank field's inner EditText is disabled, so the bank name cannot be typed in here.
        mBankEdt.getEditText().setEnabled(false);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });

    }

    /**
     * 申请
     */
    private void apply() {

    }
}
