/*
 * Sends shares to WeChat's own share screens by explicit Intent. A text share carries the title
 * and the link. An image share first writes the bitmap to poster.png in ShareImageProvider's
 * folder and then passes its content Uri with read permission. Both paths end in send, which picks
 * the target screen from type and shows a toast when WeChat cannot be started. Each image share
 * overwrites the same poster.png.
 */
package com.app.gounanzhen.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.app.gounanzhen.adapter.Model.ShareModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares to WeChat: type 0 to a friend, type 1 to moments.
 */
public class WXShare {
    /**
     * The package and the two activity classes give the explicit target, so no chooser is shown.
     */
    private static final String WECHAT = "com.tencent.mm";
    private static final String FRIEND_SCREEN = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String MOMENTS_SCREEN = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Context context;

    public WXShare(Context context) {
        this.context = context;
    }

    /** Sends the model's title and link. */
    public void shareContent(int type, ShareModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.title);
        intent.putExtra(Intent.EXTRA_TEXT, model.title + " " + model.url);
        send(type, intent);
    }

    /** Writes bitmap as a PNG before it returns, then sends that file. */
    public void shareImage(int type, Bitmap bitmap) {
        File file = ShareImageProvider.file(context, "poster.png");
        // The result of mkdirs is ignored; if the folder is still missing, opening the stream
        // throws IOException, which ends the share.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream before the Intent is sent, so the receiver reads a
        // complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, ShareImageProvider.uri(file));
        // Grants the receiving activity read access to this one Uri through ShareImageProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(type, intent);
    }

    private void send(int type, Intent intent) {
        // Only type 1 goes to moments; 0 and any other value go to the friend screen.
        intent.setClassName(WECHAT, type == 1 ? MOMENTS_SCREEN : FRIEND_SCREEN);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
}
