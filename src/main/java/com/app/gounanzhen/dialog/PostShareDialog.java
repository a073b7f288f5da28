/*
 * Shows a full-screen share sheet with two share targets, a post action and two ways to close.
 * Each share button dismisses first, then passes a fixed type code, 0 or 1, and the item given by
 * setShareItem to the listener; the post button dismisses and calls onPost. shareItem is passed on
 * as it stands, so it is null if setShareItem was never called.
 */
package com.app.gounanzhen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.app.gounanzhen.R;
import com.app.gounanzhen.adapter.Model.ShareModel;

public class PostShareDialog extends Dialog {
    Context context;
    Button weixinButton;
    Button friendsButton;
    Button postButton;
    ImageButton closeButton;

    /**
     * Optional; while it is null every button only dismisses the dialog.
     */
    public PostShareListener listener;
    public ShareModel shareItem;

    public interface PostShareListener {
        void onShareSelected(int type, ShareModel model);
        void onPost();
    }

    public PostShareDialog(Context context) {
        super(context, R.style.my_full_screen_dialog);
        this.context = context;
    }

    public void setShareItem(ShareModel model) {
        shareItem = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharepopview2);
        weixinButton = (Button) findViewById(R.id.wexin_bt);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != listener) {
                    // Type 0 for wexin_bt; friendsButton below sends 1, the same codes ShareDialog
                    // uses.
                    listener.onShareSelected(0, shareItem);
                }
            }
        });
        friendsButton = (Button) findViewById(R.id.pengyouquan_bt);
        friendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != listener) {
                    listener.onShareSelected(1, shareItem);
                }
            }
        });
        postButton = (Button) findViewById(R.id.post_bt);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (null != listener) {
                    listener.onPost();
                }
            }
        });
        closeButton = (ImageButton) findViewById(R.id.cancel_bt);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A click on the root layout that misses the buttons dismisses the dialog, since each
        // button handles its own clicks first.
        RelativeLayout dialog = (RelativeLayout) findViewById(R.id.dialog);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
