/*
 * Finds the phone number tied to an AGConnect user and can show it in masked form. It first reads
 * a phone saved in a named SharedPreferences store under the user's uid. If none is saved, it
 * scans the user's provider info for a phone-like value. Only values of eleven digits starting
 * with 1 are ever saved or returned; anything else gives "".
 */
package cn.prinodor.mob.DayDay.cloud;

import com.blankj.utilcode.util.SPUtils;
import com.huawei.agconnect.auth.AGConnectUser;

import java.util.List;
import java.util.Map;

public final class HuaweiAccountBindingStore {

    private static final String STORE_NAME = "huawei_account_binding";
    /**
     * Keys are "phone_" plus the AGConnect uid, so each signed-in user has its own entry.
     */
    private static final String PHONE_PREFIX = "phone_";

    private HuaweiAccountBindingStore() {
    }

    public static void savePhone(AGConnectUser user, String phone) {
        // Non-phone values are ignored silently, so a caller may pass any identifier here.
        if (user == null || !isPhone(phone)) {
            return;
        }
        SPUtils.getInstance(STORE_NAME).put(PHONE_PREFIX + user.getUid(), phone);
    }

    public static String getPhone(AGConnectUser user) {
        if (user == null) {
            return "";
        }

        // A missing key gives "", which fails isPhone and moves the lookup on to the provider
        // info.
        String cached = SPUtils.getInstance(STORE_NAME).getString(PHONE_PREFIX + user.getUid(), "");
        if (isPhone(cached)) {
            return cached;
        }

        // Fall back to a phone-like value in the provider info entries of provider "10"
        List<Map<String, String>> providerInfos = user.getProviderInfo();
        if (providerInfos == null) {
            return "";
        }
        for (Map<String, String> providerInfo : providerInfos) {
            // Only entries whose provider value is "10" are searched. Within such an entry, the
            // first value that matches the phone pattern is returned, whichever map key holds it.
            if (!"10".equals(providerInfo.get("provider"))) {
                continue;
            }
            for (String value : providerInfo.values()) {
                if (isPhone(value)) {
                    return value;
                }
            }
        }
        return "";
    }

    public static String getMaskedPhone(AGConnectUser user) {
        String phone = getPhone(user);
        if (!isPhone(phone)) {
            // When no valid phone is found, the method returns a fixed "bound" label instead of a
            // masked number.
            return "已绑定";
        }
        // The first three and the last four digits are kept. For example, "10000000000" becomes
        // "100****0000". The lengths are safe because isPhone has already proved the value is 11
        // characters long.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static boolean isPhone(String phone) {
        // matches checks the whole string, so there must be exactly 11 digits and no extra
        // characters.
        return phone != null && phone.matches("1\\d{10}");
    }
}
