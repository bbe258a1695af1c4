/*
 * Walks the help flow. HelpActivity lists FAQ rows in faq_items, and a tap on a row starts
 * HelpAnswerActivity with the row's title in the "title" extra. The answer screen is then built
 * from that same intent. Tapping its description swaps the short answer for the detailed one in
 * the same text view.
 */
package com.tallanex.privatevpn.help

import android.view.ViewGroup
import android.widget.TextView
import com.tallanex.privatevpn.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Help.
@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun faqRowOpensAnswerWhichSwapsInItsDetailOnTap() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val items = help.findViewById<ViewGroup>(R.id.faq_items)
        // Fifteen FAQ rows, then the contact title and description.
        assertEquals(help.getString(R.string.contact_us_description), (items.getChildAt(items.childCount - 1) as TextView).text)

        // The first child is the first FAQ row, so its answer strings are the faq_1 ones.
        items.getChildAt(0).performClick()
        val intent = shadowOf(help).nextStartedActivity
        assertEquals(help.getString(R.string.faq_1_title), intent.getStringExtra("title"))

        // Building the answer screen from the captured intent gives it exactly the extras that the
        // help screen sent.
        val answer = Robolectric.buildActivity(HelpAnswerActivity::class.java, intent).setup().get()
        val description = answer.findViewById<TextView>(R.id.faq_description_text)
        assertEquals(answer.getString(R.string.faq_1_description), description.text.toString())
        // The detail replaces the short text in the same view rather than opening another screen.
        description.performClick()
        assertEquals(answer.getString(R.string.faq_1_detail_description), description.text.toString())
    }
}
