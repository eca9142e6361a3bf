/*
 * Static helpers for an Android SDK: reading SDK configuration from manifest meta-data or an asset
 * XML file, querying package version and label, storing the signed-in user and broadcasting it on
 * EventBus, checking input (decimal strings, URLs, age from an ID number), and calling clipboard,
 * chat-intent and activity-manager services. The methods do not call one another; the only shared
 * state is the static cachedVersionCode field read by getVersionCode. Both config readers catch
 * every exception and return null instead of throwing, so callers must null-check the bean.
 */
package com.jalvaza.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.controller.AccountManager;
import com.jalvaza.sdk.controller.SdkInitManager;
import com.jalvaza.sdk.controller.UserInfoStore;
import com.jalvaza.sdk.publics.bean.UserInfoBean;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AppUtils {

    /**
     * The value -1 means no cached code; whenever it differs from -1, getVersionCode returns it
     * without asking the package manager.
     */
    private static int cachedVersionCode = -1;

    public static int getDimensionByName(Context mContext, String dimenName) {
        // ResourceUtils resolves the id from type "dimen" and the given name; getDimension yields
        // density-scaled pixels as a float, and the cast truncates, e.g. 12.75 becomes 12.
        return (int) mContext.getResources().getDimension(ResourceUtils.getResourceId(mContext, "dimen", dimenName));
    }

    /**
     * 判断是否为最多四位小数的非负数
     */
    public static boolean isDecimal(String str) {
        // The integer part is either a lone 0 or digits without a leading zero, followed by an
        // optional fraction of up to four digits: "0.1234" and "5." match, while "01.5", "1.23456"
        // and "-1" do not.
        Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,4})?$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 获取配置文件中的参数信息
     * 读取AndroidManifest.xml文件中的配置信息
     */
    public static LewanConfigBean readManifestConfig(Context context) {
        LewanConfigBean configBean = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled; an app with no meta-data gets a
            // null bundle, and the resulting exception lands in the catch below, returning null.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String with_appid = appInfo.metaData.getString("LEWAN_APPID");
            String appid = "";
            // A "BR" prefix is stripped through split, e.g. "BR12345" gives ["", "12345"] and
            // index 1 is "12345"; a bare "BR" splits to an empty array, and the index error also
            // ends in the catch.
            if (!TextUtils.isEmpty(with_appid) && with_appid.startsWith("BR")) {
                appid = with_appid.split("BR")[1];
            } else {
                appid = with_appid;
            }
            // String.valueOf over get() turns a missing key into the text "null" rather than null,
            // and numeric meta-data, which Android stores as Integer, into its decimal text.
            String uniquekey = String.valueOf(appInfo.metaData.get("LEWAN_UNIQUEKEY"));
            String channelId = String.valueOf(appInfo.metaData.get("LEWAN_CHANNEL"));
            String cid = String.valueOf(appInfo.metaData.get("LEWAN_CID"));
            String sdkVersonName = String.valueOf(appInfo.metaData.get("LEWAN_VERSION"));
            configBean = new LewanConfigBean();
            configBean.setSdkVersonName(sdkVersonName);
            configBean.setCid(cid);
            configBean.setChannelId(channelId);
            configBean.setUniquekey(uniquekey);
            configBean.setAppid(appid);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("乐玩SDK获取配置参数失败，请检查项目的AndroidManifest.xml文件中是否已经正确的配置了乐玩SDK参数！");
            configBean = null;
        }
        return configBean;
    }

    /**
     * 返回版本Name
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
            // A null or empty versionName is normalized to ""; on an exception, version keeps its
            // initial "".
            if (null == version || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * SdCard是否存在
     */
    public static boolean isSdCardMounted() {
        // True only for exactly MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
        // and gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得下载目录
     */
    public static String getDownloadDir() {
        // The path ends with a slash so callers can append a file name; it is returned whether or
        // not mkdirs succeeds.
        String downloadDir = Environment.getExternalStorageDirectory() + "/download/";
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return downloadDir;
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        // Null is ignored. The user is stored and made current before the event is posted, so
        // subscribers already find it in both places when they receive it.
        if (userInfo != null) {
            UserInfoStore.getInstance().saveUser(userInfo);
            AccountManager.getInstance().setCurrentUser(userInfo);
            EventBus.getDefault().post(userInfo);
        }
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        if (cachedVersionCode == -1) {
            try {
                // Without a cached code, the package manager is asked; on NameNotFoundException
                // the method returns 0.
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            versionCode = cachedVersionCode;
        }
        return versionCode;
    }

    /**
     * 获得游戏应用名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            ai = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The label belongs to the application context's own package; the CharSequence from
        // getApplicationLabel is cast to String.
        String appName = (String) pm.getApplicationLabel(ai);
        return appName;
    }

    /**
     * 获取配置信息
     */
    public static final LewanConfigBean readAssetConfig(Context ctx) {
        LogUtil.debug("从Assest获取配置文件信息");
        LewanConfigBean lewanConfigBean = null;
        String fileName = "lewan_sdk_config.xml";
        // Try-with-resources closes the asset stream even when parsing fails.
        try (InputStream is = ctx.getAssets().open(fileName)) {
            InputSource isource = new InputSource(is);

            //解析xml文件
            SAXParserFactory factory = SAXParserFactory.newInstance();
            javax.xml.parsers.SAXParser sxp = factory.newSAXParser();
            XMLReader xmlReader = sxp.getXMLReader();
            lewanConfigBean = new LewanConfigBean();
            // ConfigXmlHandler fills this bean through SAX callbacks while parse runs, so the bean
            // is complete only after parse returns.
            ContentHandler handler = new ConfigXmlHandler(lewanConfigBean);
            // 将contentHandler赋给XMLReader
            xmlReader.setContentHandler(handler);
            // 开始解析
            xmlReader.parse(isource);
        } catch (Exception e) {
            // The error is logged only in debug mode, but any failure, such as a missing asset or
            // malformed XML, discards the partly filled bean and returns null.
            if (LewanSDK.getInstance().isDebug()) {
                LogUtil.error("乐玩SDK获取配置参数失败，请检查项目->assets目录下lewan_sdk_config.xml文件是否存在！");
            }
            lewanConfigBean = null;
        }
        return lewanConfigBean;
    }


    /**
     * 将用户信息对象转化为新的保存用户信息对象
     */
    public static UserInfoBean toUserInfoBean(UserInfo userInfo) {
        // Null input gives null output; otherwise five fields are copied across one-to-one.
        UserInfoBean userInfoBean = null;
        if (userInfo != null) {
            userInfoBean = new UserInfoBean();
            userInfoBean.setAuthentication(userInfo.getHas_authentication());
            userInfoBean.setIsBindMobile(userInfo.getMobile());
            userInfoBean.setToken(userInfo.getToken());
            userInfoBean.setUid(userInfo.getUid());
            userInfoBean.setUnderAge(userInfo.getIs_underage());

        }
        return userInfoBean;
    }

    public static boolean isUrl(String url) {
        String pattern = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?";
        // Trimming keeps surrounding whitespace from failing the match; Pattern.matches compiles
        // the pattern on each call and requires the whole string to match.
        return Pattern.matches(pattern, url.trim());
    }


    /**
     * 复制文字到剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip replaces whatever the primary clip held before.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 判断用户成年，通过身份证来判断！
     *
     * @param idCard 身份证号码
     * @return true：成年，false：未成年或身份证格式错误
     */
    public static boolean isAdult(String idCard) {
        boolean isAdult = false;
        long adultTime = 0L;
        if (!TextUtils.isEmpty(idCard)) {
            // Empty input or any length other than 15 or 18 returns false.
            if (15 == idCard.length() || 18 == idCard.length()) {
                int year = 0;
                int month = 0;
                int day = 0;
                if (idCard.length() == 15) {
                    // The 15-character form has six digits, then a two-digit year taken as 19xx,
                    // then month and day: "123456850312123" gives 1985, 3, 12.
                    Matcher mather = Pattern.compile("\\d{6}(\\d{2})(\\d{2})(\\d{2}).*").matcher(idCard);
                    // find() fails when the characters there are not digits, leaving year, month
                    // and day at 0.
                    if (mather.find()) {
                        year = Integer.valueOf("19" + mather.group(1));
                        month = Integer.valueOf(mather.group(2));
                        day = Integer.valueOf(mather.group(3));
                    }
                } else if (idCard.length() == 18) {
                    // The 18-character form carries a four-digit year after the first six digits.
                    Matcher mather = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*").matcher(idCard);
                    if (mather.find()) {
                        year = Integer.valueOf(mather.group(1));
                        month = Integer.valueOf(mather.group(2));
                        day = Integer.valueOf(mather.group(3));
                    }

                }
                idCard.substring(6, idCard.length() - 4);
                Calendar userCal = Calendar.getInstance();
                // 满18周岁生日当天23:59
                userCal.set(year + 18, month - 1, day, 23, 59);
                // This is non-negative once now is at or past the 18th birthday at 23:59, e.g.
                // someone born 2000-03-12 counts as adult from 2018-03-12 23:59.
                adultTime = System.currentTimeMillis() - userCal.getTimeInMillis();
                // year stays 0 when the birth date is not digits: a wrong format, not an adult.
                if (year != 0 && 0 <= adultTime) {
                    isAdult = true;
                }
            }
        }
        return isAdult;
    }


    /**
     * 判断设备否安装了乐玩appStore，如果安装了返回true，如果没安装返回false.
     */
    public static boolean isLewanInstalled(Context context) {
        // A null context returns false.
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            // It scans all installed packages and compares names exactly, returning true on the
            // first match.
            List<PackageInfo> infoList = packageManager.getInstalledPackages(0);
            if (infoList != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    String pn = infoList.get(i).packageName;
                    if (pn.equals("com.jalvaza.lewan")) {//乐玩appstore
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //跳转QQ联系客服
    public static void contactQq(Activity activity) {
        InitialInfo initialInfo = SdkInitManager.getInstance().getInitialInfo();
        // It does nothing when init info or the activity is null.
        if (initialInfo != null) {
            if (activity != null) {
                try {
                    String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + initialInfo.getService_qq();
                    // If no installed app handles the chat URI scheme, startActivity throws; the
                    // catch shows a toast asking the user to install the messaging app.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(activity, "请安装手机QQ");
                }
            }
        }
    }

    /**
     * 获取APP运行时的Activity的名字
     */
    public static String getTopActivityName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager
                .getRunningTasks(1);
        if (rti != null) {
            return rti.get(0).topActivity.getClassName();
        }
        return null;
    }
}
