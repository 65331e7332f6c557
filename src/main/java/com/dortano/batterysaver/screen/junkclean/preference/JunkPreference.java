/*
 * Keeps one int counter and two long values in a private shared-preferences file through one
 * shared instance. getInstance builds the instance once, under a class lock, from the application
 * context. Every setter writes through the single editor opened in the constructor and commits
 * right away. Every getter returns 0 when nothing has been stored.
 */
package com.dortano.batterysaver.screen.junkclean.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class JunkPreference {
    private static JunkPreference instance;
    private SharedPreferences.Editor editor;
    private final SharedPreferences pref;

    private JunkPreference(Context context) {
        pref = context.getSharedPreferences("junk_clean_pref", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public static JunkPreference getInstance(Context context) {
        synchronized (JunkPreference.class) {
            if (instance == null) {
                // The application context is used, so the instance does not hold the activity or
                // service that first called it.
                instance = new JunkPreference(context.getApplicationContext());
            }
        }
        return instance;
    }

    public int getAdCounts() {
        return this.pref.getInt("adcount", 0);
    }

    public long getMemoryCacheTime() {
        return this.pref.getLong("mem_cache", 0);
    }

    public long getSystemCacheTime() {
        return this.pref.getLong("sys_cache", 0);
    }

    public void setAdCounts(int adCounts) {
        this.editor.putInt("adcount", adCounts);
        // commit writes synchronously on the calling thread, so the getter returns the new value
        // as soon as this method returns.
        this.editor.commit();
    }

    public void setMemoryCacheTime(long memoryCacheTime) {
        this.editor.putLong("mem_cache", memoryCacheTime);
        this.editor.commit();
    }

    public void setSystemCacheTime(long systemCacheTime) {
        this.editor.putLong("sys_cache", systemCacheTime);
        this.editor.commit();
    }
}
