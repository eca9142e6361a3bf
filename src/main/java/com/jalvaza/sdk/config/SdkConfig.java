/*
 * Holds the SDK's fixed settings: database names and version, key names for per-app identity
 * values, numeric units, result flags and the server endpoints. Three base URLs are read from the
 * system property lewan.baseUrl when the class initializes, each falling back to its own built-in
 * host. Each getter joins one base with a path ending in '?' so callers can append query
 * parameters. The URL constants further down are built from the same base at class initialization,
 * so setting the property after the class has loaded changes none of them.
 */
package com.jalvaza.sdk.config;

public class SdkConfig {

	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "baoruansdk.db";
	/**
	 * Two further database files sit beside DB_NAME, each under its own name, so the three are
	 * kept apart.
	 */
	public static final String UPDATE_DB_NAME = "baoruansdk_update.db";
	public static final String APP_DB_NAME = "baoruansdk_app.db";

	/**
	 * 数据库版本
	 */
	public static final int DB_VERSION = 1334;

	/**
	 * 应用中各包名信息字段key定义
	 */
	public static final String APP_ID_KEY = "LEWAN_APPID";
	public static final String UNIQUE_KEY_KEY = "LEWAN_UNIQUEKEY";
	public static final String CHANNEL_KEY = "LEWAN_CHANNEL";
	public static final String CID_KEY = "LEWAN_CID";
	public static final String VERSION_KEY = "LEWAN_VERSION";

	/**
	 * 金额单位
	 */
	public static final float ZERO_POINT_FIVE_DIVISOR = 500F;
	public static final String LOG_TAG = "LEWANTAG";
	public static final int ONE_HOUR_MILLIS = 60 * 60 * 1000;
	/**
	 * Multiplying by 24L makes the product a long: 3,600,000 × 24 = 86,400,000 ms.
	 */
	public static final long ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 24L;
	public static final float MIN_AMOUNT_STEP = 0.01F;
	public static final float COIN_UNIT = 10000F;

	/**
	 * base url; the system property lewan.baseUrl points all three at one other server
	 */
	public static final String USER_BASE_URL = System.getProperty("lewan.baseUrl", "https://user.gamesdk.example/");
	/**
	 * The property is read once at class initialization and its value is joined to paths verbatim,
	 * so it needs a trailing '/' or each path would run straight into the host part.
	 */
	public static final String API_BASE_URL = System.getProperty("lewan.baseUrl", "https://api.gamesdk.example/");
	public static final String TEST_BASE_URL = System.getProperty("lewan.baseUrl", "https://apitest.gamesdk.example/");

	/**
	 * The only mutable setting here: public, static and non-final, so any code can change it at
	 * runtime.
	 */
	public static boolean debugMode = false;

	/**
	 * Each getter builds a new string on every call, but the base cannot change after class
	 * initialization, so repeated calls return equal text.
	 */
	public static String getInitUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/init/index?";
	}

	public static String getLoginUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/login?";
	}

	public static String getPasswordSetUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/passwordSet?";
	}

	public static String getSmallExemptionUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/smallExemption?";
	}

	public static String getPayRecordUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/record?";
	}

	public static String getRechargeDetailUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/rechargeDetail?";
	}

	public static String getMyVipUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/myVip?";
	}

	public static String getRandomUsernameUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/randomUsername?";
	}


	public static String getRegisterUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/register?";
	}

	public static String getWapAlipayCreateOrderUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/wapalipay/createOrder?";
	}

	public static String getRebateHomeUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/rebate/home?";
	}

	/**
	 * API_BASE_URL serves the v1/ and sdk/ paths, while USER_BASE_URL serves the nativeapp/ and
	 * api/ paths; a new endpoint should use the base that matches its path prefix.
	 */
	public static String getNewServerUrl() {
		return SdkConfig.API_BASE_URL + "v1/newserver/new-server?";
	}

	public static String getArticleListUrl() {
		return SdkConfig.API_BASE_URL + "v1/article/list?";
	}

	public static String getCardListUrl() {
		return SdkConfig.API_BASE_URL + "v1/card/list?";
	}

	public static String getMyCardUrl() {
		return SdkConfig.API_BASE_URL + "v1/card/my-card?";
	}

	public static String getRebateConfigUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/rebate/config?";
	}

	public static String getArticleDetailUrl() {
		return SdkConfig.API_BASE_URL + "v1/page/article-detail?";
	}

	public static String getSdkBoardUrl() {
		return SdkConfig.API_BASE_URL + "v1/article/sdk-board?";
	}

	public static String getSmsCodeUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/getSmsCode?";
	}

	public static String getAdPopupUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/resource/adPopup?";
	}

	public static String getRechargeCreateOrderUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/recharge/createOrder?";
	}

	public static String getAlipayCreateOrderUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/alipay/createOrder?";
	}

	public static String getWechatCreateOrderUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/wapwechat/createOrder?";
	}

	public static String getPayUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/pay?";
	}

	public static String getUserInfoUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/userinfo?";
	}

	public static String getOrderLogUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/recharge/orderLog?";
	}

	public static String getLbOrderLogUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/recharge/lbOrderLog?";
	}

	public static String getMessageUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/message?";
	}

	public static String getMessageStatusChangeUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/message/statusChange?";
	}

	public static String getGuestbookListUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/message/guestbookList?";
	}

	public static String getGuestbookPostUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/message/guestbookPost?";
	}

	public static String getBindUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/bind?";
	}

	public static String getUnbindUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/unbind?";
	}

	public static String getSearchPasswordCodeUrl() {
		return SdkConfig.USER_BASE_URL + "api/user/searchpasswordcode?";
	}

	public static String getPasswordResetUrl() {
		return SdkConfig.USER_BASE_URL + "api/user/passwordreset?";
	}

	public static String getPasswordEditUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/member/passwordEdit?";
	}

	public static String getAuthenticationUrl() {
		return SdkConfig.USER_BASE_URL + "api/user/authentication?";
	}

	public static String getMobileSearchAccountUrl() {
		return SdkConfig.USER_BASE_URL + "api/user/mobilesearchaccount?";
	}

	public static String getRecordSearchAccountUrl() {
		return SdkConfig.USER_BASE_URL + "api/user/recordsearchaccount?";
	}

	public static String getCardReceiveUrl() {
		return SdkConfig.API_BASE_URL + "v1/card/receive?";
	}

	public static String getCardTaoUrl() {
		return SdkConfig.API_BASE_URL + "v1/card/tao?";
	}

	public static String getStatBaseUrl() {
		return SdkConfig.API_BASE_URL + "sdk/stat/base?";
	}

	public static String getGameRoleReportUrl() {
		return SdkConfig.USER_BASE_URL + "api/user/gamerolereport?";
	}

	public static String getVipDetailUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/resource/vipdetail?";
	}

	public static String getLbVipDetailUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/lbpay/vipDetail?";
	}

	public static String getFaqUrl() {
		return SdkConfig.USER_BASE_URL + "nativeapp/resource/faq?";
	}

	/**
	 * Built once at class initialization and, unlike the getters, these page addresses carry no
	 * trailing '?'.
	 */
	public static final String PROTOCOL_URL = SdkConfig.USER_BASE_URL + "nativeapp/page/protocol";

	/**
	 * A fixed literal: unlike its neighbours it ignores lewan.baseUrl and keeps its own scheme and
	 * host whatever the property holds.
	 */
	public static final String PRIVACY_URL = "http://api.gamesdk.example/v1/page/privacy";

	public static final String HELP_URL = SdkConfig.USER_BASE_URL + "nativeapp/page/help";

	public static final String RECHARGE_RECORD_URL = SdkConfig.USER_BASE_URL + "nativeapp/page/rechargerecord";

	/**
	 * 值定义
	 */
	public static final String FLAG_TRUE_VALUE = "1";
	/**
	 * Text twins of FLAG_YES and FLAG_NO below, so a value held as a string must be compared with
	 * equals against these, not against the int constants.
	 */
	public static final String FLAG_FALSE_VALUE = "0";

	/**
	 * Success is 0 and failure is -1, unlike the 1/0 yes/no flags, so these must not be mixed with
	 * FLAG_YES and FLAG_NO.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = -1;

	public static final int FLAG_YES = 1;
	public static final int FLAG_NO = 0;

	public static final String SERVER_ERROR_TIP = "服务器开小差啦!!!!";

	/**
	 * dp values资源
	 */
	public static final int DP_750 = 750;
	/**
	 * Resource names rather than numbers; turning them into sizes needs a lookup by name.
	 */
	public static final String DP_300_RES = "lewan_dp_300";
	public static final String DP_310_RES = "lewan_dp_310";
}
