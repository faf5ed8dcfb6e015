/*
 * Fragment that, when LazyFragment builds its view, only inflates the fragment_approve layout and
 * adds no other behaviour.
 */
package cn.alvirex.cnd.wallet.ui.fragments;

import android.os.Bundle;

import cn.alvirex.cnd.wallet.R;

import com.shizhefei.fragment.LazyFragment;

public class ApproveFragment extends LazyFragment {

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        setContentView(R.layout.fragment_approve);
    }

}
