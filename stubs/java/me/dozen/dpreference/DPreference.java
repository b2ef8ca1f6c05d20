// Stand-in for the multi-process preference library's DPreference (not served by any registry):
// a named SharedPreferences file, reopened on each call so other processes' commits are seen.
package me.dozen.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class DPreference {
    private Context context;
    private String name;

    public DPreference(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences sp() {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public String getPrefString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public Set<String> getPrefStringSet(String key, Set<String> defaultValue) {
        return sp().getStringSet(key, defaultValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).commit();
    }

    /**
     * A null set removes the key.
     */
    public void setPrefStringSet(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).commit();
    }
}
