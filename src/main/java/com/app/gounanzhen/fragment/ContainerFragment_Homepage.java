/*
 * Inflates the home layout and wires its two buttons to dialogs: share_bt opens ShareDialog for a
 * link share, and post_bt opens PostShareDialog for a poster. Both dialogs get the host activity
 * as their listener. Their ShareModel is built from AppConfig.activityName and postcardUrl at
 * click time, so values loaded after the view was created are still used. The host activity must
 * implement both listener interfaces, or the casts throw ClassCastException.
 */
package com.app.gounanzhen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.gounanzhen.R;
import com.app.gounanzhen.adapter.Model.ShareModel;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.base.BaseMainFragment;
import com.app.gounanzhen.dialog.PostShareDialog;
import com.app.gounanzhen.dialog.ShareDialog;

/**
 * The container's root: shares the configured postcard activity as a link or as a poster.
 */
public class ContainerFragment_Homepage extends BaseMainFragment {

    public static ContainerFragment_Homepage newInstance() {
        // The bundle stays empty; the fragment reads everything it needs from AppConfig.
        Bundle args = new Bundle();
        ContainerFragment_Homepage fragment = new ContainerFragment_Homepage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);
        view.findViewById(R.id.share_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = new ShareDialog(_mActivity);
                // The dialog reports the user's choice to the activity, not to this fragment.
                dialog.listener = (ShareDialog.ShareListener) _mActivity;
                dialog.setShareItem(new ShareModel(AppConfig.activityName, AppConfig.postcardUrl));
                dialog.show();
            }
        });
        view.findViewById(R.id.post_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostShareDialog dialog = new PostShareDialog(_mActivity);
                dialog.listener = (PostShareDialog.PostShareListener) _mActivity;
                dialog.setShareItem(new ShareModel(AppConfig.activityName, AppConfig.postcardUrl));
                dialog.show();
            }
        });
        return view;
    }
}
