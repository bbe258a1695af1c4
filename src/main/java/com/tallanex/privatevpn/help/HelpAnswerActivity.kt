/*
 * Shows a single FAQ answer read from the intent extras that HelpActivity sets: a title, a
 * description and an optional one-time detail text. When show_detail is true, the first tap on the
 * description replaces it with detail_description and clears the flag, so later taps change
 * nothing.
 */
package com.tallanex.privatevpn.help

import android.os.Bundle
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityAnswerBinding

class HelpAnswerActivity : BaseActivity() {
    private lateinit var binding: ActivityAnswerBinding
    private var showDetail: Boolean = false
    private var detailDescription: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAnswerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    private fun setupViews() {
        // The listener is registered before the extras are read, but it only runs on a tap, after
        // setupViews has filled both fields.
        binding.faqDescriptionText.setOnClickListener {
            if (showDetail) {
                showDetail = false
                binding.faqDescriptionText.text = detailDescription
            }
        }
        if (intent != null) {
            binding.faqTitleText.text = intent.getStringExtra("title")
            binding.faqDescriptionText.text = intent.getStringExtra("description")
            // Defaults to false when the extra is missing, so answers without a detail text ignore
            // taps.
            showDetail = intent.getBooleanExtra("show_detail", false)
            detailDescription = intent.getStringExtra("detail_description")
        }
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    override fun updateText() {
        // No static text to update here; all content is dynamic and passed by intent
    }
}
