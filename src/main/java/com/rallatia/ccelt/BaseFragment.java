package com.rallatia.ccelt;

import androidx.fragment.app.Fragment;

/**
 * A tab of MainActivity. Its pager resumes only the tab shown, so the first time a tab is shown it
 * loads (onLazyLoad), and each later time it is shown again it refreshes.
 */
public abstract class BaseFragment extends Fragment {
    private boolean loaded;

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            refresh();
        } else {
            loaded = true;
            onLazyLoad();
        }
    }

    protected abstract void onLazyLoad();

    protected abstract void refresh();
}
