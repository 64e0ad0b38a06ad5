package ir.syvinix.KhanevadeVaEghtesadMoghavemati.others;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default SharedPreferences under each key's name.
 */
public final class AppSettings {
    /**
     * Returns the stored value, or the key's default when nothing is stored.
     */
    public static String getValue(Context context, SettingKey key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key.name(), key.defaultValue);
    }
}
