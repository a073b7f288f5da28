package com.app.gounanzhen.activity;

import android.app.Activity;

/**
 * The login screen that Activity_TestJD opens when no login is stored. Signing in is done by a
 * sign-in service, which is not part of this project.
 */
public class Activity_Login extends Activity {
}
