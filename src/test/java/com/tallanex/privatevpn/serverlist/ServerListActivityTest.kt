/*
 * Covers the server picker, with the local backend logged in as the paid account. open builds the
 * activity and drains the main looper so posted work runs before checks. serverRows keeps only the
 * laid-out rows of an ExpandableListView that carry a favourite button, and name reads a row's
 * title. The first test stars a server, reopens on the favourites page and picks it there. The
 * second seeds a stored server list, fires pull-to-refresh and then filters by search text.
 */
package com.tallanex.privatevpn.serverlist

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.backend.Backend
import com.tallanex.privatevpn.model.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The server list.
@RunWith(RobolectricTestRunner::class)
class ServerListActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun open(): ServerListActivity {
        val activity = Robolectric.buildActivity(ServerListActivity::class.java).setup().get()
        // setup() alone leaves anything the activity posted to the main looper unrun; idling runs
        // it, so the lists are filled before the caller reads them.
        shadowOf(getMainLooper()).idle()
        return activity
    }

    private fun serverRows(activity: Activity, listId: Int): List<View> {
        val list = activity.findViewById<ExpandableListView>(listId)
        // Only children currently laid out are visited, and rows without a favorite_button are
        // dropped, so only server rows remain.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.favorite_button) != null }
    }

    private fun View.name() = findViewById<TextView>(R.id.name_text).text.toString()

    @Test
    fun starKeepsFavouriteOnceAndPickingServerReturnsIt() {
        Backend.start()
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)

        // No favourites yet: the list opens on all servers.
        var activity = open()
        // Page 0 of the pager is the all-servers list, and with no favourites stored the activity
        // starts there.
        assertEquals(0, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        serverRows(activity, R.id.all_server_list_view).first { it.name().contains("Frankfurt") }
            .findViewById<View>(R.id.favorite_button).performClick()
        // The favourite is kept by its name in favorite_server_list; the empty default makes this
        // check fail if nothing was stored.
        assertTrue(prefs.getString("favorite_server_list", "")!!.contains("Germany - Frankfurt"))

        // The stored favourite opens the favourites tab, where it shows once and picking it returns it.
        activity = open()
        // Reopening with a stored favourite moves the pager to page 2, the favourites page.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        val favourites = serverRows(activity, R.id.favorite_server_list_view)
        // A one-item list proves the starred server shows exactly once, not once per group it
        // belongs to.
        assertEquals(listOf("Germany - Frankfurt"), favourites.map { it.name() })
        favourites[0].findViewById<View>(R.id.name_text).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result names All Servers as the group, even though the server was picked on the
        // favourites page.
        assertEquals("All Servers", shadowOf(activity).resultIntent.getStringExtra("service_name"))
        assertEquals("Germany - Frankfurt", shadowOf(activity).resultIntent.getStringExtra("server_name"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchFiltersCitiesAndPullToRefreshReloadsFromBackend() {
        Backend.start()
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        Backend.storeLogin(prefs, Backend.PAID_EMAIL, Backend.PAID_PASSWORD)
        // The seeded list holds only Kista, so finding Stockholm later proves the refresh replaced
        // it with the backend's list.
        val server = Server("127.0.0.1", "localhost", 1194, "Sweden - Kista", "127.0.0.1", "SE",
            emptyList(), 1194, 0, null, "false")
        prefs.edit().putString("servers", Gson().toJson(listOf(server))).commit()
        val activity = open()
        val list = activity.findViewById<ExpandableListView>(R.id.all_server_list_view)

        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        // SwipeRefreshLayout keeps its listener in the private field mListener and offers no
        // getter, so reflection is used to call onRefresh as a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The condition is retried through Backend.await rather than asserted once, since the
        // refreshed list reaches the preferences later.
        assertTrue(Backend.await { prefs.getString("servers", "")!!.contains("Sweden - Stockholm") })

        // The lower-case query still matches Sweden - Stockholm; after idling, one group with one
        // child remains.
        activity.findViewById<EditText>(R.id.search_edit_text).setText("stockholm")
        shadowOf(getMainLooper()).idle()
        assertEquals(1, list.expandableListAdapter.groupCount)
        assertEquals(1, list.expandableListAdapter.getChildrenCount(0))
    }
}
