/*
 * Shows the language picker: tapping a language row hands its fixed code to the view model, which
 * stores it, applies the locale through this activity and then closes the screen. Right after
 * inflating the layout, the activity registers itself as the view model's View so the view model
 * can call back into it.
 */
package com.tallanex.privatevpn.language

import android.os.Bundle
import android.view.View
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityLanguageBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class LanguageActivity : BaseActivity(), LanguageActivityViewModel.View {
    private lateinit var binding: ActivityLanguageBinding
    private val viewModel: LanguageActivityViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must run before any row can be tapped, because the view model's view is lateinit
        // and setLanguage would throw while it is unset.
        viewModel.view = this

        setupViews()
    }

    private fun setupLanguage(view: View, language: String) {
        view.setOnClickListener {
            setLanguage(language)
        }
    }

    private fun setupViews() {
        setupLanguage(binding.englishLayout, "en")
        setupLanguage(binding.germanLayout, "de")
        setupLanguage(binding.spanishLayout, "es")
        setupLanguage(binding.frenchLayout, "fr")
        setupLanguage(binding.italianLayout, "it")
        setupLanguage(binding.polishLayout, "pl")
        setupLanguage(binding.russianLayout, "ru")
        setupLanguage(binding.swedishLayout, "sv")
        setupLanguage(binding.chineseLayout, "cn")
        setupLanguage(binding.netherlandLayout, "nl")
        setupLanguage(binding.turkeyLayout, "tr")
        setupLanguage(binding.indianLayout, "hi")
        setupLanguage(binding.finishLayout, "fi")
        setupLanguage(binding.lithuanianLayout, "lt")

        // Going back closes the screen without changing the language.
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    private fun setLanguage(language: String) {
        viewModel.setLanguage(language)
    }

    /**
     * Reloads the header from resources so it shows in the current locale.
     */
    override fun updateText() {
        binding.languageHeader.setText(R.string.language_title)
    }
}
