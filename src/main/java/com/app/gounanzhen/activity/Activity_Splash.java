/*
 * Launcher screen. It records the status bar height, then shows AgreementDialog with itself as the
 * listener, so the user's choice drives what happens next. Agreeing starts Activity_Container and
 * finishes the splash, and declining only finishes it. The two link callbacks open the service
 * agreement or privacy policy URL from AppConfig in a viewing app. PostcardApi declares the
 * Retrofit form POST to activity/getActivityList, with headers and fields supplied by the caller.
 */
package com.app.gounanzhen.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.app.gounanzhen.Utils.ActivityUtils;
import com.app.gounanzhen.base.AppConfig;
import com.app.gounanzhen.dialog.AgreementDialog;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * The launcher: asks for consent, then opens the container with the homepage.
 */
public class Activity_Splash extends Activity implements AgreementDialog.AgreementListener {

    public interface PostcardApi {
        /**
         * 获取活动列表
         * @param headers 请求头
         * @param fields 请求数据
         */
        @FormUrlEncoded
        @POST("activity/getActivityList")
        Call<ResponseBody> getPostcards(@HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> fields);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so AppConfig.statusBarHeight is filled before any later screen reads it.
        ActivityUtils.setup(this);

        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.listener = this;
        agreementDialog.show();
    }

    @Override
    public void onPrimaryClick() {
        startActivity(new Intent(this, Activity_Container.class));
        // Finishing removes the splash from the back stack, so back from the container does not
        // return to the consent screen.
        finish();
    }

    @Override
    public void onCancelClick() {
        finish();
    }

    @Override
    public void onServiceClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.serviceAgreementUrl)));
    }

    @Override
    public void onPrivacyClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyPolicyUrl)));
    }
}
