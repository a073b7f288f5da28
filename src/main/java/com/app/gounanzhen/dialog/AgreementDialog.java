/*
 * Shows a full-screen agreement dialog whose body text links to the service terms and the privacy
 * policy, and reports each tap to an optional AgreementListener. onCreate builds a
 * SpannableString, colours the four bracketed titles and lays a clickable span over the words
 * inside each one. The two buttons report cancel or confirm and then dismiss. Callers set the
 * public listener field; while it is null, link taps do nothing and the buttons only dismiss.
 */
package com.app.gounanzhen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.gounanzhen.R;

public class AgreementDialog extends Dialog {
    Context context;
    TextView titleView;
    TextView contentView;
    Button cancelButton;
    Button confirmButton;

    /**
     * Read at click time, so it can be assigned before or after show(); null is allowed.
     */
    public AgreementListener listener;

    public interface AgreementListener {
        void onPrimaryClick();
        void onCancelClick();
        void onServiceClick();
        void onPrivacyClick();
    }

    public AgreementDialog(Context context) {
        super(context, R.style.my_full_screen_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        // Every span below uses fixed character offsets into this literal, so any change to the
        // wording means recounting them.
        SpannableString content = new SpannableString("请务必审慎阅读、充分理解《服务协议》和《隐私政策》条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击同意按钮开始接受我们的服务。谢谢！");
        // Colours the first 《服务协议》 including its brackets: 《 is at index 12, 》 at 17, and the end
        // index 18 is exclusive. The next three calls do the same for 19 to 25 and for the second
        // pair at 81 to 87 and 88 to 94.
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#20b8e4")), 12, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#20b8e4")), 19, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#20b8e4")), 81, 87, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#20b8e4")), 88, 94, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onServiceClick();
                }
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onPrivacyClick();
                }
            }
        };
        ClickableSpan service1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onServiceClick();
                }
            }
        };
        ClickableSpan privacy1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onPrivacyClick();
                }
            }
        };
        // Each clickable range sits one character inside its coloured range, e.g. 13 to 17 covers
        // only the four title characters, so tapping a bracket triggers nothing.
        content.setSpan(service, 13, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(privacy, 20, 24, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(service1, 82, 86, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(privacy1, 89, 93, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        contentView.setText(content);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // none of the four link callbacks would fire.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears the choice before the dialog closes; the dialog dismisses
                // itself whether or not a listener is set.
                if (null != listener) {
                    listener.onCancelClick();
                }
                dismiss();
            }
        });

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onPrimaryClick();
                }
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
