/*
 * Stores one boolean flag, defaulting to false, in a private shared-preferences file through one
 * shared instance. getInstance creates the instance on the first call and returns that same
 * instance on every later call. setPurchase writes through the single editor and commits right
 * away.
 */
package com.dortano.batterysaver.screen.junkclean.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchasePreference {
    private static PurchasePreference instance;
    private SharedPreferences.Editor editor;
    private final SharedPreferences pref;

    private PurchasePreference(Context context) {
        pref = context.getSharedPreferences("purchase_info_pref", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * The method-level synchronized and the inner block both lock PurchasePreference.class, so
     * creation happens once even with concurrent callers.
     */
    public static synchronized PurchasePreference getInstance(Context context) {
        PurchasePreference purchasePreference;
        synchronized (PurchasePreference.class) {
            if (instance == null) {
                instance = new PurchasePreference(context);
            }
            purchasePreference = instance;
        }
        return purchasePreference;
    }

    public boolean getPurchase() {
        return this.pref.getBoolean("purchase", false);
    }

    public void setPurchase(boolean z) {
        this.editor.putBoolean("purchase", z);
        // The commit is synchronous, so getPurchase sees the new value immediately afterwards.
        this.editor.commit();
    }
}
