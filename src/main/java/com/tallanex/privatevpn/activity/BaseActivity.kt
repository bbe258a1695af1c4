/*
 * Reapplies the app-wide language whenever a screen resumes. onResume reads the language from
 * VPNApplication and passes it to setLocale, which changes the Resources locale and then calls the
 * subclass's updateText.
 */
package com.tallanex.privatevpn.activity

import androidx.appcompat.app.AppCompatActivity
import com.tallanex.privatevpn.VPNApplication
import java.util.Locale

/**
 * Base of every screen. Each time a screen comes to the front it shows the language stored in
 * VPNApplication, after the subclass has inflated its binding in onCreate.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onResume() {
        super.onResume()
        // The cast throws ClassCastException unless the Application object is a VPNApplication.
        setLocale((application as VPNApplication).language)
    }

    /**
     * Changes the configuration of the shared Resources, then reloads the screen's texts. A null
     * language changes nothing.
     */
    fun setLocale(language: String?) {
        if (language == null) return

        val res = resources
        val conf = res.configuration
        conf.setLocale(Locale(language))
        res.updateConfiguration(conf, res.displayMetrics)
        updateText()
    }

    abstract fun updateText()
}
