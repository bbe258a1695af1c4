/*
 * Keeps one SharedPreferences instance, set once in the constructor and held in a final field for
 * the object's life.
 */
package com.tallanex.privatevpn.prefs;

import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences for the classes Koin builds with it.
 */
public class NetworkProtectionPreference {
    private final SharedPreferences sharedPreferences;

    public NetworkProtectionPreference(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
