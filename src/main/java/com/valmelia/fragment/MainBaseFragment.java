package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.UserPrefs;

/**
 * Base of the main tabs. The layout of getLayoutId is inflated and handed to initView; loadData
 * runs once, the first time the page is shown with its views built, since the main pager keeps
 * every tab alive.
 */
public abstract class MainBaseFragment extends Fragment {
    protected View rootView;
    protected int themeColor;
    protected int iconColor;
    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected abstract void loadData();

    public void initView(View rootView) {
    }

    protected void onVisibleChanged(boolean isVisibleToUser) {
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        themeColor = UserPrefs.getThemeColor(getActivity());
        iconColor = UserPrefs.getFontColor(getActivity());
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            loadOnce();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            loadOnce();
        }
    }

    private void loadOnce() {
        if (rootView != null && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }
}
