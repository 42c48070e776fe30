package com.peldevo.www.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.peldevo.www.http.base.FTThreadPoolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Device, app and date helpers that the SDKs share.
 */
public class Util {

    public interface GetGoogleAdidCallBack {
        void onResult(String googleAdid);
    }

    /**
     * Looks the Google advertising id up off the main thread; the callback gets "" where Google Play
     * services are absent or the user limited ad tracking.
     */
    public static void getGoogleAdid(final Context context, final GetGoogleAdidCallBack callBack) {
        // getAdvertisingIdInfo must not run on the main thread, hence the pool. The callback also
        // runs on the pool thread, not the caller's.
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A limited-tracking user's id is not sent, even when one exists.
                    if (info != null && !info.isLimitAdTrackingEnabled() && info.getId() != null) {
                        adid = info.getId();
                    }
                } catch (Exception | Error e) {
                    // no Google Play services here: the id stays empty
                }
                callBack.onResult(adid);
            }
        });
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        // The label as the package manager resolves it, e.g. a string resource in the current
        // locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; the "" keeps callers free of null checks.
        return androidId == null ? "" : androidId;
    }

    /**
     * The phone's IMEI where the app may read it, else "".
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission. Without it, the SecurityException
            // gives "".
            String deviceId = manager == null ? null : manager.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * An id made from the device's build fields: the same on every start, with no permission.
     */
    public static String getUniquePsuedoID() {
        // Built only from build fields, so devices of the same model and build share this id.
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Each half of the UUID is a field group's int hashCode widened to long.
        return new UUID(build.hashCode(), (Build.HARDWARE + Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isPad1(Context context) {
        // The size bits are compared with >=, so both large and xlarge screens count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFileExistsInAssets(Context context, String fileName) {
        try {
            // Opening is the only existence test, and the stream is closed at once.
            InputStream in = context.getAssets().open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Milliseconds of an HTTP date header ("Tue, 15 Nov 1994 08:12:31 GMT"), 0 when it can't be read.
     */
    public static long date2mills(String httpDate) {
        // A new format on each call, since SimpleDateFormat can't be shared between threads.
        // Locale.US keeps day and month names in English whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        try {
            return format.parse(httpDate).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * The application's meta-data value of the key as a string ("" when it or the key is absent).
     */
    public static String getAppStringMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // String.valueOf turns a number or boolean meta-data value into text, e.g. 123 gives
            // "123".
            Object value = key == null || info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The key's value in a properties file on the class path ("" when either is absent).
     */
    public static String readPropertiesValue(String resource, String key) {
        Properties properties = new Properties();
        try (InputStream in = Util.class.getResourceAsStream(resource)) {
            // A missing resource leaves the properties empty, so the lookup gives "".
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            return "";
        }
        // A key that isn't in the file also gives "".
        return properties.getProperty(key, "");
    }

    /**
     * A random string of letters and digits of the length.
     */
    public static String getRandomString(int length) {
        // 62 characters, each drawn with equal chance.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        // Length 0 gives "". A negative length throws from the StringBuilder.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
