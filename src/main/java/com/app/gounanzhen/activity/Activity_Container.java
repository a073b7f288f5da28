/*
 * Hosts the Fragmentation stack: it loads ContainerFragment_Homepage as the root, uses horizontal
 * transitions, and receives callbacks from the share dialogs. Share choices go to WXShare. A post
 * request opens BrandDetail_Postcard_Fragment with its arguments taken from the current AppConfig
 * values.
 */
package com.app.gounanzhen.activity;

import android.os.Bundle;

import com.app.gounanzhen.R;
import com.app.gounanzhen.Utils.WXShare;
import com.app.gounanzhen.adapter.Model.ShareModel;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.dialog.PostShareDialog;
import com.app.gounanzhen.dialog.ShareDialog;
import com.app.gounanzhen.fragment.BrandDetail_Postcard_Fragment;
import com.app.gounanzhen.fragment.ContainerFragment_Homepage;
import com.gyf.barlibrary.ImmersionBar;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 用于展示fragment的容器Activity
 */
public class Activity_Container extends SupportActivity implements ShareDialog.ShareListener, PostShareDialog.PostShareListener {
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();

        // On recreation the fragment manager has already restored the root fragment, so it is
        // loaded only when none exists, to avoid stacking a duplicate.
        if (findFragment(ContainerFragment_Homepage.class) == null) {
            loadRootFragment(R.id.fl_container, ContainerFragment_Homepage.newInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Delegates to the library, which pops the fragment stack or finishes the activity.
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public void onShareSelected(int i, ShareModel shareModel) {
        // Forwards the selected share target index and its model unchanged to WXShare.
        new WXShare(this).shareContent(i, shareModel);
    }

    @Override
    public void onPost() {
        BrandDetail_Postcard_Fragment fragment = BrandDetail_Postcard_Fragment.newInstance();
        // Relies on newInstance having set an arguments bundle. The values are read from AppConfig
        // at the moment of the call.
        fragment.getArguments().putString("brandTag", AppConfig.activitySymbol);
        fragment.getArguments().putString("articleId", AppConfig.articleId);
        fragment.getArguments().putString("postcardUrl", AppConfig.postcardUrl);
        // Pushes the fragment onto the stack with the horizontal animator.
        start(fragment);
    }

}
