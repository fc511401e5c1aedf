package com.milelia;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's region: the locale's country, stored at start, and the SIM's country that decides
 * whether the app runs limited there (CloudConfig's limited regions).
 */
public class DeviceUtils {

    private static final String KEY_REGION = "device_region";

    public static String getRegion() {
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }

    public static void setRegion(Context context, String region) {
        PrefHelper.putString(context, KEY_REGION, region);
    }

    public static boolean isRegionLimited(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String region = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(region)) {
            region = PrefHelper.getString(context, KEY_REGION);
        }
        return !TextUtils.isEmpty(region)
                && CloudConfig.getInstance(context).getLimitedRegions().contains(region.toUpperCase(Locale.US));
    }
}
