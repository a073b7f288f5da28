package com.app.gounanzhen.Utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the app that WXShare sends a poster to read its PNG, through a content Uri that the
 * share intent grants.
 */
public class ShareImageProvider extends ContentProvider {
    private static final String AUTHORITY = "com.app.gounanzhen.share";

    /**
     * The share folder is not created here, so a caller must create it before writing, as
     * WXShare.shareImage does.
     */
    static File file(Context context, String name) {
        return new File(new File(context.getCacheDir(), "share"), name);
    }

    static Uri uri(File file) {
        // Only the file's name goes into the Uri, so openFile finds the file only when it sits
        // directly in the share folder.
        return Uri.parse("content://" + AUTHORITY + "/" + file.getName());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is opened read-only whatever mode is asked for, and a missing file surfaces as
        // FileNotFoundException to the reader.
        return ParcelFileDescriptor.open(file(getContext(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
