/*
 * Base for pages that supply their own view and split loading into a first-resume hook and a
 * later-resume hook. The calls come in this order: onAttach stores the context, onCreateView asks
 * getLayout for the view, onViewCreated runs initViewsAndEvents, and each onResume picks one of
 * the two hooks. It also owns at most one loading dialog at a time.
 */
package cn.prinodor.mob.DayDay.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.prinodor.mob.DayDay.utils.MMLoading;

/**
 * A page that builds its view in getLayout and loads lazily: onFirstUserVisible the first time it
 * is resumed (shown), onUserVisible each later time.
 */
public abstract class BaseLazyFragment extends Fragment {
    protected Context mContext;
    /**
     * Set on the first resume and never cleared. A view rebuilt for the same fragment instance
     * therefore goes straight to onUserVisible.
     */
    private boolean shownBefore;
    /**
     * Keeps only the latest dialog.
     */
    private MMLoading mmLoading;

    protected abstract View getLayout();

    protected abstract void initViewsAndEvents();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored, and the view from getLayout is used as is.
        return getLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shownBefore) {
            onUserVisible();
        } else {
            shownBefore = true;
            onFirstUserVisible();
        }
    }

    protected void showLoading(String msg) {
        // Hides any dialog still showing before the reference is replaced, so an earlier one is
        // not left on screen with nothing able to close it.
        hideLoading();
        // Uses mContext, so this needs onAttach to have run. The back key and outside touches do
        // not close the dialog, so only hideLoading does.
        mmLoading = new MMLoading.Builder(mContext).setMessage(msg).setCancelable(false).setCancelOutside(false).create();
        mmLoading.show();
    }

    protected void hideLoading() {
        if (mmLoading != null && mmLoading.isShowing()) {
            mmLoading.dismiss();
        }
    }
}
