package com.app.gounanzhen.base;

/**
 * The object Activity_Video hands to its page through the bridge web view.
 */
public class WebBridge {
}
