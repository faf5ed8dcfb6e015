/*
 * Stand-in for the indicator library's LazyFragment (com.shizhefei, not served by a registry):
 * a fragment that builds its view in onCreateViewLazy and passes its lifecycle on to the
 * *Lazy hooks.
 */
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private FrameLayout mContentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = new FrameLayout(inflater.getContext());
        // The view is built at once here, unlike the library's LazyFragment, which, with lazy
        // loading on, waits until the fragment is visible to the user before calling
        // onCreateViewLazy.
        onCreateViewLazy(savedInstanceState);
        return mContentView;
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutResID) {
        mContentView.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mContentView, true);
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    @Override
    public void onStart() {
        super.onStart();
        onFragmentStartLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeLazy();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseLazy();
    }

    @Override
    public void onStop() {
        super.onStop();
        onFragmentStopLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewLazy();
    }

    protected void onFragmentStartLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
