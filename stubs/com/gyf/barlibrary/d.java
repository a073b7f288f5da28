package com.gyf.barlibrary;

import android.app.Activity;

/** Stand-in (stubs/): the other shortened name of ImmersionBar. */
public class d extends ImmersionBar {
    d(Activity activity) {
        super(activity);
    }

    public static d a(Activity activity) {
        return new d(activity);
    }
}
