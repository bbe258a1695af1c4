/*
 * Shows the connection log and lets the user copy it to the clipboard or leave with the app bar's
 * back button. The log is read once, when the screen is created, so lines appended while the
 * screen stays open appear only after it is reopened.
 */
package com.tallanex.privatevpn.logging

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityLogBinding
import com.tallanex.privatevpn.util.FileUtils

class LogActivity : BaseActivity() {
    private lateinit var binding: ActivityLogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        // The connection log written while connecting.
        binding.logText.text = FileUtils.readLogs()
        binding.copyLogButton.setOnClickListener { copyLog() }
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    private fun copyLog() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled with the localized log title. Its content is the text shown on
        // screen, not a fresh read of the file.
        clipboard.setPrimaryClip(
            ClipData.newPlainText(getString(R.string.connection_log_title), binding.logText.text)
        )
    }

    override fun updateText() {
        binding.copyLogButton.setText(R.string.copy_log)
    }
}
