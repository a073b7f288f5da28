package me.yokeyword.fragmentation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in (stubs/) for the fragment library's activity, on the framework's fragments: a root
 * fragment, fragments started over it on the back stack, and back asking the top fragment first.
 */
public class SupportActivity extends Activity {

    public void loadRootFragment(int containerId, SupportFragment fragment) {
        getFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    /** Puts fragment over the top one, which is hidden until back pops fragment again. */
    public void start(SupportFragment fragment) {
        SupportFragment top = getTopFragment();
        String tag = fragment.getClass().getName();
        getFragmentManager().beginTransaction()
                .add(top.getId(), fragment, tag)
                .hide(top)
                .addToBackStack(tag)
                .commit();
    }

    /** Back that no fragment took: pops the top fragment, or finishes at the root. */
    public void onBackPressedSupport() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top == null || !top.onBackPressedSupport()) {
            onBackPressedSupport();
        }
    }

    private SupportFragment getTopFragment() {
        List<Fragment> fragments = getFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }
}
