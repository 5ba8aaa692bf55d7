/* Stand-in for cn.sharesdk.framework.PlatformDb: a platform's authorisation data (see Platform). */
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Offers no getToken or getUserId, unlike ShareSDK's PlatformDb.
 */
public class PlatformDb {
    private final Map<String, String> data = new LinkedHashMap<>();

    public synchronized String get(String key) {
        return data.get(key);
    }

    public synchronized void put(String key, String value) {
        data.put(key, value);
    }

    public synchronized String exportData() {
        return new JSONObject(data).toString();
    }

    synchronized void clear() {
        data.clear();
    }
}
