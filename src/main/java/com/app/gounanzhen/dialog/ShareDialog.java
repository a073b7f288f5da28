/*
 * Shows a full-screen share sheet offering two targets and reports the choice to an optional
 * ShareListener. Each share button dismisses the dialog and then calls onShareSelected with a
 * fixed type code, 0 for wexin_bt and 1 for pengyouquan_bt, plus the item last given to
 * setShareItem, or null if none was. The close button and a tap on the root layout only dismiss.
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

public class ShareDialog extends Dialog {
    Context context;
    Button weixinButton;
    Button friendsButton;
    ImageButton closeButton;

    public ShareListener listener;
    public ShareModel shareItem;

    public interface ShareListener {
        void onShareSelected(int type, ShareModel model);
    }

    public ShareDialog(Context context) {
        super(context, R.style.my_full_screen_dialog);
        this.context = context;
    }

    /**
     * Call before a share button is tapped; the field is read at click time, not in onCreate.
     */
    public void setShareItem(ShareModel model) {
        shareItem = model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharepopview);
        weixinButton = (Button) findViewById(R.id.wexin_bt);
        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes even when no listener is set.
                dismiss();
                if (null != listener) {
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
        closeButton = (ImageButton) findViewById(R.id.cancel_bt);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Clicks on the root layout that miss the buttons close the sheet, acting as
        // tap-outside-to-cancel.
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
