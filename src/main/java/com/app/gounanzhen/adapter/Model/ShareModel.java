/*
 * A plain holder that pairs a share's title with its link; both fields are public and mutable.
 */
package com.app.gounanzhen.adapter.Model;

/**
 * What a share dialog shares: a title and a link.
 */
public class ShareModel {
    public String title;
    public String url;

    public ShareModel(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
