package me.yokeyword.fragmentation;

import android.app.Fragment;
import android.content.Context;

/**
 * Stand-in (stubs/) for the fragment library's fragment, on the framework's Fragment: _mActivity
 * is its activity, onBackPressedSupport() handles back (false: leave it to the activity),
 * onSupportVisible() runs each time the fragment becomes visible.
 */
public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onSupportVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            onSupportVisible();
        }
    }
}
