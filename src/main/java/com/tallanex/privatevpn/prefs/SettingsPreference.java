/*
 * Keeps one SharedPreferences instance, passed to the constructor and held in a final field.
 */
package com.tallanex.privatevpn.prefs;

import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences for the classes Koin builds with it.
 */
public class SettingsPreference {
    private final SharedPreferences sharedPreferences;

    public SettingsPreference(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
