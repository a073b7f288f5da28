package me.yokeyword.fragmentation;

import android.app.Fragment;
import android.content.Context;

/**
 * Stand-in (stubs/) for the fragment library's fragment, on the framework's Fragment: c is its
 * activity, h_() handles back (false: leave it to the activity), A() runs each time the fragment
 * becomes visible.
 */
public class SupportFragment extends Fragment {
    protected SupportActivity c;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        c = (SupportActivity) context;
    }

    public boolean h_() {
        return false;
    }

    public void A() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            A();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            A();
        }
    }
}
