/*
 * Keeps one SharedPreferences instance, given in the constructor and held in a final field from
 * then on.
 */
package com.tallanex.privatevpn.prefs;

import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences for the classes Koin builds with it.
 */
public class PackagesPreference {
    private final SharedPreferences sharedPreferences;

    public PackagesPreference(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
