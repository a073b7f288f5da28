/*
 * Process-wide mutable statics that screens read and write directly, with no locking and no
 * persistence, so the values last only as long as the process. The String fields start as empty
 * strings, while the JSONObject fields and postcardUrls start as null until something fills them.
 * The two URL maps hold page bases keyed by a platform suffix, and the item id is appended to the
 * base.
 */
package com.app.gounanzhen.base;

import org.json.JSONObject;

import java.util.Map;

/**
 * Settings and state the screens share: the signed-in user (filled by Activity_TestJD's login
 * check), the postcard activity and page configuration (filled from activity/getActivityList),
 * and the page bases the product posters link to.
 */
public class AppConfig {
    public static String userId = "";
    public static String adzoneId = "";
    public static String siteId = "";
    public static String unionId = "";
    public static String openId = "";
    public static String headImageUrl = "";
    public static String friendName = "";
    public static String wxId = "";
    public static boolean isLoggedIn = false;

    /**
     * In pixels, as written by ActivityUtils.setup.
     */
    public static int statusBarHeight;

    public static String articleId = "";
    public static String postcardUrl = "";
    public static String qcodePos = "";
    public static String activityName = "";
    public static String activitySymbol = "";
    public static String extendParam = "";
    public static JSONObject extendParamJson;
    public static JSONObject articleParamJson;
    public static JSONObject activityRuleJson;
    public static String[] postcardUrls;

    public static JSONObject shareTips;

    /** Bases of the ticket pages that Activity_CommodityShare_Type2 links to; the item id follows. */
    public static JSONObject ticketPageUrls = new JSONObject(Map.of(
            "postToTicketPageJD", "https://www.shop.example/weixin/ticket.html?platform=jd&num_iid=",
            "postToTicketPageTB", "https://www.shop.example/weixin/ticket.html?platform=tb&num_iid="));
    /** Bases of the product pages that Activity_CommodityShare_Type3 links to; the item id follows. */
    public static JSONObject pageUrls = new JSONObject(Map.of(
            "postToPageJD", "https://www.shop.example/weixin/item.html?platform=jd&num_iid=",
            "postToPageTB", "https://www.shop.example/weixin/item.html?platform=tb&num_iid="));

    /**
     * Opened by Activity_Splash's consent links.
     */
    public static String serviceAgreementUrl = "https://www.shop.example/agreement/service.html";
    public static String privacyPolicyUrl = "https://www.shop.example/agreement/privacy.html";
}
