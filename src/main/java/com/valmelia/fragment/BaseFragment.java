package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the live and video list pages: the subclass gives its view, initView finds the parts,
 * initData fills them, and lazyLoad is called whenever the page becomes visible.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisibleToUser;

    public abstract View onCreateView(LayoutInflater inflater);

    protected abstract void initView(View view);

    public abstract void initData();

    protected abstract void lazyLoad();

    protected void onDataReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isVisibleToUser = getUserVisibleHint();
        View view = onCreateView(inflater);
        initView(view);
        initData();
        onDataReady();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }
}
