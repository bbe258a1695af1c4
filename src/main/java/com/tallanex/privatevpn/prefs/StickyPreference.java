/*
 * Keeps one SharedPreferences instance, received at construction and held in a final field.
 */
package com.tallanex.privatevpn.prefs;

import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences for the classes Koin builds with it.
 */
public class StickyPreference {
    private final SharedPreferences sharedPreferences;

    public StickyPreference(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
}
