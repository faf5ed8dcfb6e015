/*
 * Loan option picker with two single-choice groups of three SelectTextViews: amounts of ¥500,
 * ¥1000 and ¥2000, and terms of one week, two weeks and one month. Each option's click handler
 * first resets its whole group with unSelected and then calls setChange on itself. At start only
 * the first amount has setChange applied.
 */
package cn.alvirex.cnd.wallet.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.ui.views.SelectTextView;

import com.shizhefei.fragment.LazyFragment;

public class SelectFragment extends LazyFragment {

    private SelectTextView mMoneyFirstText;
    private SelectTextView mMoneySecondText;
    private SelectTextView mMoneyThirdText;

    private SelectTextView mTimeFirstText;
    private SelectTextView mTimeSecondText;
    private SelectTextView mTimeThirdText;

    private TextView mNoticeText;
    private Button mBtn;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_select);

        mMoneyFirstText = (SelectTextView) findViewById(R.id.first_text);
        mMoneySecondText = (SelectTextView) findViewById(R.id.second_text);
        mMoneyThirdText = (SelectTextView) findViewById(R.id.third_text);

        mTimeFirstText = (SelectTextView) findViewById(R.id.first_time_text);
        mTimeSecondText = (SelectTextView) findViewById(R.id.second_time_text);
        mTimeThirdText = (SelectTextView) findViewById(R.id.third_time_text);

        mNoticeText = (TextView) findViewById(R.id.notice_text);
        mBtn = (Button) findViewById(R.id.submit_btn);

        // The labels are fixed strings set in code, not read from resources or the server.
        mMoneyFirstText.setText("¥500");
        mMoneySecondText.setText("¥1000");
        mMoneyThirdText.setText("¥2000");


        mTimeFirstText.setText("1周");
        mTimeSecondText.setText("2周");
        mTimeThirdText.setText("1月");

        // Only the first amount gets setChange at start; the time group gets none until the user
        // taps one.
        mMoneyFirstText.setChange();
        mMoneyFirstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the group is reset before setChange, so the reset cannot undo the
                // tapped option. Example: with ¥500 set, a tap on ¥1000 resets all three amounts
                // and then calls setChange on ¥1000.
                moneyTextUnselect();
                mMoneyFirstText.setChange();
            }
        });

        mMoneySecondText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneyTextUnselect();
                mMoneySecondText.setChange();
            }
        });

        mMoneyThirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneyTextUnselect();
                mMoneyThirdText.setChange();
            }
        });


        // The time handlers keep the same reset-then-set order but call timeTextUnselect, so
        // choosing a term leaves the amount group untouched.
        mTimeFirstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTextUnselect();
                mTimeFirstText.setChange();
            }
        });

        mTimeSecondText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTextUnselect();
                mTimeSecondText.setChange();
            }
        });

        mTimeThirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTextUnselect();
                mTimeThirdText.setChange();
            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Resets exactly the three amount views; a new amount option must be added here so that the
     * group reset reaches it.
     */
    private void moneyTextUnselect() {
        mMoneyFirstText.unSelected();
        mMoneySecondText.unSelected();
        mMoneyThirdText.unSelected();

    }

    private void timeTextUnselect() {
        mTimeFirstText.unSelected();
        mTimeSecondText.unSelected();
        mTimeThirdText.unSelected();

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

}
