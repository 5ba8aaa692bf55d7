/*
 * Keeps the push log as one JSON array string in private SharedPreferences. append reads the whole
 * array, adds the entry at its end and writes it back. getEntries reads the array in reverse,
 * which is how the newest entry comes first.
 */
package cn.prinodor.mob.DayDay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The push receiver's log, newest entry first, kept in preferences.
 */
public final class MobPushLogStore {
    private static final String STORE_NAME = "mob_push_log";
    private static final String ENTRIES = "entries";

    private MobPushLogStore() {
    }

    /**
     * Class-level synchronization keeps two appends in this process from reading the same array
     * and losing one of the entries.
     */
    public static synchronized void append(Context context, String entry) {
        JSONArray entries = read(context);
        entries.put(entry);
        store(context).edit().putString(ENTRIES, entries.toString()).apply();
    }

    public static synchronized List<String> getEntries(Context context) {
        JSONArray entries = read(context);
        List<String> newestFirst = new ArrayList<>();
        // With stored entries ["a","b","c"], this returns c, b, a.
        for (int i = entries.length() - 1; i >= 0; i--) {
            newestFirst.add(entries.optString(i));
        }
        return newestFirst;
    }

    public static synchronized void clear(Context context) {
        store(context).edit().remove(ENTRIES).apply();
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(store(context).getString(ENTRIES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }
}
