/*
 * Builds the help screen from code: onCreate inflates the layout, then setupViews appends fifteen
 * FAQ rows and then a contact-us title and description to the same faqItems container. Tapping a
 * row or its title opens HelpAnswerActivity and passes the texts as string extras. The keys are
 * "title" and "description", plus "show_detail" and "detail_description" when given. The two
 * contact views are kept in fields so that updateText can set their strings again along with the
 * header, and onDestroy clears those fields.
 */
package com.tallanex.privatevpn.help

import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.StringRes
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityHelpBinding
import com.tallanex.privatevpn.databinding.ItemContactUsDescriptionBinding
import com.tallanex.privatevpn.databinding.ItemContactUsTitleBinding
import com.tallanex.privatevpn.databinding.ItemFaqBinding

class HelpActivity : BaseActivity() {
    /**
     * Holds the contact title view so updateText can reach it; it is null before addHelpSection
     * runs and after onDestroy, hence the safe calls.
     */
    private var helpTitleView: TextView? = null
    private var helpDescriptionView: TextView? = null
    private lateinit var binding: ActivityHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    /**
     * Shows descriptionResId on the row as its preview text. The answer screen gets
     * extendedDescriptionResId when it is given, otherwise that same preview text. showDetail and
     * detailDescriptionResId are put in the intent only when non-null, so the answer screen
     * otherwise falls back to its own defaults.
     */
    private fun addRow(
        inflater: LayoutInflater,
        @StringRes titleResId: Int,
        @StringRes descriptionResId: Int,
        @StringRes extendedDescriptionResId: Int? = null,
        showDetail: Boolean? = null,
        @StringRes detailDescriptionResId: Int? = null
    ) {
        // attachToParent is false because the row is appended explicitly at the end, so the order
        // of addRow calls is the order shown on screen.
        val itemBinding = ItemFaqBinding.inflate(inflater, binding.faqItems, false)
        itemBinding.faqItemTitle.setText(titleResId)
        itemBinding.faqItemTitle.setOnClickListener {
            val intent = Intent(this, HelpAnswerActivity::class.java)
            // The strings are resolved with getString when the user taps, not when the row is
            // built.
            intent.putExtra("title", getString(titleResId))
            intent.putExtra(
                "description",
                getString(extendedDescriptionResId ?: descriptionResId)
            )
            // When this extra is left out, HelpAnswerActivity reads false and never swaps its
            // text.
            if (showDetail != null) {
                intent.putExtra("show_detail", showDetail)
            }
            if (detailDescriptionResId != null) {
                intent.putExtra(
                    "detail_description",
                    getString(detailDescriptionResId)
                )
            }

            startActivity(intent)
        }
        itemBinding.faqItemDescription.setText(descriptionResId)
        // Builds the same intent as the title listener, so a tap anywhere on the row opens the
        // same answer.
        itemBinding.root.setOnClickListener {
            val intent = Intent(this, HelpAnswerActivity::class.java)
            intent.putExtra("title", getString(titleResId))
            intent.putExtra(
                "description",
                getString(extendedDescriptionResId ?: descriptionResId)
            )
            if (showDetail != null) {
                intent.putExtra("show_detail", showDetail)
            }
            if (detailDescriptionResId != null) {
                intent.putExtra(
                    "detail_description",
                    getString(detailDescriptionResId)
                )
            }

            startActivity(intent)
        }
        binding.faqItems.addView(itemBinding.root)
    }

    private fun setupViews() {
        // The order matters: both calls append to faqItems, so the contact block always lands
        // below the last FAQ row.
        addFaqItems()
        addHelpSection()
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    private fun addHelpSection() {
        val inflater = LayoutInflater.from(this)

        val titleBinding = ItemContactUsTitleBinding.inflate(inflater, binding.faqItems, false)
        helpTitleView = titleBinding.root
        val descBinding =
            ItemContactUsDescriptionBinding.inflate(inflater, binding.faqItems, false)
        helpDescriptionView = descBinding.root
        helpTitleView?.setText(R.string.contact_us_title)
        helpDescriptionView?.setText(R.string.contact_us_description)

        binding.faqItems.addView(helpTitleView)
        binding.faqItems.addView(helpDescriptionView)
    }

    private fun addFaqItems() {
        val inflater = LayoutInflater.from(this)
        // Only the first FAQ uses the extended form. The list shows faq_1_description_read_more,
        // and the answer screen opens with faq_1_description and show_detail true. One tap on the
        // text there then replaces it with faq_1_detail_description.
        addRow(
            inflater,
            R.string.faq_1_title,
            R.string.faq_1_description_read_more,
            R.string.faq_1_description,
            true,
            R.string.faq_1_detail_description
        )
        addRow(inflater, R.string.faq_2_title, R.string.faq_2_description)
        addRow(inflater, R.string.faq_3_title, R.string.faq_3_description)
        addRow(inflater, R.string.faq_4_title, R.string.faq_4_description)
        addRow(inflater, R.string.faq_5_title, R.string.faq_5_description)
        addRow(inflater, R.string.faq_6_title, R.string.faq_6_description)
        addRow(inflater, R.string.faq_7_title, R.string.faq_7_description)
        addRow(inflater, R.string.faq_8_title, R.string.faq_8_description)
        addRow(inflater, R.string.faq_9_title, R.string.faq_9_description)
        addRow(inflater, R.string.faq_10_title, R.string.faq_10_description)
        addRow(inflater, R.string.faq_11_title, R.string.faq_11_description)
        addRow(inflater, R.string.faq_12_title, R.string.faq_12_description)
        addRow(inflater, R.string.faq_13_title, R.string.faq_13_description)
        addRow(inflater, R.string.faq_14_title, R.string.faq_14_description)
        addRow(inflater, R.string.faq_15_title, R.string.faq_15_description)
    }

    /**
     * Sets the header and contact strings again; the FAQ row texts set in addRow are not touched
     * here.
     */
    override fun updateText() {
        binding.helpsupportHeaderText.setText(R.string.help_support)
        helpTitleView?.setText(R.string.contact_us_title)
        helpDescriptionView?.setText(R.string.contact_us_description)
    }

    override fun onDestroy() {
        // Drops the view references before the activity is torn down.
        helpTitleView = null
        helpDescriptionView = null
        super.onDestroy()
    }
}
