/*
 * Holds app-wide static values for billing and reporting, and reads device, package and manifest
 * data through a static Activity. Some serial values are cached in fields and persisted through
 * FileStore as XOR-scrambled text files. The getters fall back from field to file to manifest
 * meta-data when the stored value is "0". The Activity constructor must run before any method that
 * touches activity.
 */
package com.brivarix.feiji.data;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * Set only by the Activity constructor and shared by every static method that queries the
     * package manager or telephony service.
     */
    static Activity activity = null;
    private static String appStandard = null;
    private static String clientSn = "0";
    private static int counter = 0;
    private static String feeFlag = "1";
    private static String feeModel = null;
    private static String feeSn = null;
    public static String moreGame = null;
    private static String payAppSn = null;
    private static String payFlag = "1";
    public static String payTag = null;
    private static String prodSn = null;
    private static String tradeSn = null;

    public DeviceInfo() {
    }

    /**
     * Storing the activity in a static field makes it available to all static getters.
     */
    public DeviceInfo(Activity activity2) {
        activity = activity2;
    }

    /**
     * Returns "0" when the file is absent; otherwise XOR-decodes the stored text, since applying
     * the same key twice restores the bytes.
     */
    public static String loadClientSn() {
        String sn = "0";
        FileStore.init();
        if (FileStore.exists("record_clientsn.txt")) {
            FileStore.init();
            sn = XorCipher.encrypt(FileStore.read("record_clientsn.txt"), "(#)!@&$^*%");
        }
        return sn;
    }

    public static void saveClientSn(String tem) {
        if (tem != null) {
            String tem2 = XorCipher.encrypt(tem, "(#)!@&$^*%");
            FileStore.init();
            // The value is written only when no file exists yet, so the first saved client serial
            // is kept and later values are not persisted.
            if (!FileStore.exists("record_clientsn.txt")) {
                FileStore.init();
                FileStore.write(tem2, "record_clientsn.txt", false);
            }
        }
    }

    public static String getClientSn() {
        // The cached field is overwritten from the file on every call, so the result reflects what
        // was first saved, not the last setClientSn argument.
        clientSn = loadClientSn();
        return clientSn;
    }

    public static void setClientSn(String sn) {
        saveClientSn(sn);
        clientSn = sn;
    }

    public static String getTradeSn() {
        return tradeSn;
    }

    public static void setTradeSn(String sn) {
        tradeSn = sn;
    }

    public static String getFeeSn() {
        return feeSn;
    }

    public static void setFeeSn(String sn) {
        feeSn = sn;
    }

    public static String getProdSn() {
        return prodSn;
    }

    public static void setProdSn(String sn) {
        prodSn = sn;
    }

    /**
     * Also serves as the loader for the pay app serial, because setPayAppSn persists into the same
     * fee-model file.
     */
    public static String loadFeeModel() {
        String sn = "0";
        FileStore.init();
        if (FileStore.exists("record_feemodle.txt")) {
            FileStore.init();
            sn = XorCipher.encrypt(FileStore.read("record_feemodle.txt"), "(#)!@&$^*%");
        }
        return sn;
    }

    public static void setFeeModel(String sn) {
        feeModel = sn;
    }

    public static String loadAppStandard() {
        String tem = "0";
        FileStore.init();
        if (FileStore.exists("record_appstander.txt")) {
            FileStore.init();
            tem = XorCipher.encrypt(FileStore.read("record_appstander.txt"), "(#)!@&$^*%");
        }
        System.out.println("loadPayappsn tem=" + tem);
        return tem;
    }

    public static void saveFeeModel(String tem) {
        if (tem != null) {
            String tem2 = XorCipher.encrypt(tem, "(#)!@&$^*%");
            FileStore.init();
            FileStore.write(tem2, "record_feemodle.txt", false);
        }
    }

    /**
     * Lookup order is the cached field, then the saved file, then the appstandard manifest
     * meta-data when the value is "0"; flag 128 is PackageManager.GET_META_DATA.
     */
    public static String getAppStandard() {
        String tem;
        String tem2 = appStandard;
        if (tem2 == null) {
            tem2 = loadAppStandard();
        }
        if (tem2.equals("0")) {
            ApplicationInfo acInfo = null;
            try {
                acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tem = acInfo.metaData.getString("appstandard");
        } else {
            tem = tem2;
        }
        return tem;
    }

    public static void saveAppStandard(String tem) {
        if (tem != null) {
            String tem2 = XorCipher.encrypt(tem, "(#)!@&$^*%");
            FileStore.init();
            FileStore.write(tem2, "record_appstander.txt", false);
        }
    }

    /**
     * With no setMoreGame value, the moregame meta-data int is used; Bundle.getInt yields 0 when
     * the key is absent, so the result is then "0".
     */
    public static String getMoreGame() {
        String tem;
        String tem2 = moreGame;
        if (tem2 == null) {
            // Nothing is stored for it in a file, so "0" leads to the moregame meta-data int.
            tem2 = "0";
        }
        if (tem2.equals("0")) {
            ApplicationInfo acInfo = null;
            try {
                acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tem = String.valueOf(acInfo.metaData.getInt("moregame"));
        } else {
            tem = tem2;
        }
        return tem;
    }

    public static void setAppStandard(String sn) {
        saveAppStandard(sn);
        appStandard = sn;
    }

    public static String getPayTag() {
        return payTag;
    }

    public static void setMoreGame(String sn) {
        moreGame = sn;
    }

    /**
     * Reads payAppSn, else the fee-model file, and uses the payappsn meta-data when either gives
     * "0".
     */
    public static String getPayAppSn() {
        String tem;
        String tem2 = payAppSn;
        if (tem2 == null) {
            tem2 = loadFeeModel();
        }
        if (tem2.equals("0")) {
            ApplicationInfo acInfo = null;
            try {
                acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tem = acInfo.metaData.getString("payappsn");
        } else {
            tem = tem2;
        }
        return tem;
    }

    public static void setPayTag(String sn) {
        payTag = sn;
    }

    /**
     * "phone" is the telephony system service; reading the subscriber and device ids requires the
     * phone-state permission.
     */
    public static String getSubscriberId2() {
        return ((TelephonyManager) activity.getSystemService("phone")).getSubscriberId();
    }

    /**
     * Persists through saveFeeModel, so the next getPayAppSn without a cached field reads this
     * value back from record_feemodle.txt.
     */
    public static void setPayAppSn(String sn) {
        saveFeeModel(sn);
        payAppSn = sn;
    }

    public static String getDeviceId2() {
        return ((TelephonyManager) activity.getSystemService("phone")).getDeviceId();
    }

    public static String getProduceSn() {
        ApplicationInfo acInfo = null;
        try {
            acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
        } catch (Exception e) {
        }
        return acInfo.metaData.getString("producesn");
    }

    public static String getChannelSn() {
        ApplicationInfo acInfo = null;
        try {
            acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String.valueOf turns a missing channelsn entry into the text "null" rather than a null
        // reference.
        return String.valueOf(acInfo.metaData.getString("channelsn"));
    }

    public static String getVersionInfo() {
        ApplicationInfo acInfo = null;
        try {
            acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(acInfo.metaData.getString("versioninf"));
    }

    /**
     * Flag 8192 is PackageManager.GET_UNINSTALLED_PACKAGES; returns the installed APK path.
     */
    public String getSourceDir() {
        activity.getApplicationContext().getFilesDir().getAbsolutePath();
        ApplicationInfo acInfo = null;
        try {
            acInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 8192);
        } catch (Exception e) {
        }
        return acInfo.sourceDir;
    }

    public String getSignature() {
        String s = null;
        try {
            // Flag 64 is GET_SIGNATURES; the first signature is returned as a hex char string, or
            // null if the lookup throws.
            s = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 64).signatures[0].toCharsString();
        } catch (Exception e) {
        }
        return s;
    }
}
