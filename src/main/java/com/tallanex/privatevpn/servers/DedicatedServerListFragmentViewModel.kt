/*
 * Builds the dedicated-IP server list for a list fragment. It filters the cached server list down
 * to servers flagged for dedicated IP whose names match the search text, then sorts them by name
 * and pushes them to the view as a single titled group. The view must be assigned before onResume
 * or any list update, because updateServerListView calls it directly. latestSearch keeps the last
 * query so a redraw can reapply it, and serverGroupTitle hands the group title to favorite
 * selection.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.launch

class DedicatedServerListFragmentViewModel(
    private val application: VPNApplication,
    override val sharedPreferences: SharedPreferences,
    override val serverListService: ServerListService,
    private val apiSwitcherService: ApiSwitcherService,
    override val liveUpdates: LiveUpdates
) : ViewModel(), ServerListFragmentViewModel {

    // ----------------------------------------------------------------------
    // Fields
    lateinit var view: View
    override val appExecutors: AppExecutors = AppExecutors()

    var serverGroupTitle = ""

    private var latestSearch = ""

    override val baseView: ServerListFragmentViewModel.BaseView
        get() = view

    override val apiService: ApiSwitcherService
        get() = apiSwitcherService

    override fun getVPNApplication(): VPNApplication = application

    // ----------------------------------------------------------------------
    // Actions to perform in response to view events.
    fun onRefresh() {
        // Credentials are read before launching and passed on as they are, so either may be null
        // if nothing is stored.
        val email = sharedPreferences.getString("email", null)
        val password = sharedPreferences.getString("password", null)
        viewModelScope.launch {
            reloadServers(email, password)
        }
    }

    fun onResume() {
        view.setLocale(application.language)
        view.setSearchEditTextHint(R.string.search_location)
        // Reapplies the last search so a resumed screen shows the same filtered list.
        updateServerListView(latestSearch)
    }

    fun init() {
        serverListService.refreshCachedServerListIfNull()
        // Load ping latency in the background
        appExecutors.networkIO().execute { loadPingLatency() }
    }

    override fun updateServerListView(searchText: String) {
        // Stored before the cache check, so a later onResume reuses the query even if this call
        // returns early.
        latestSearch = searchText
        // With no cached list the view is left untouched.
        val cachedServers = serverListService.getServerList() ?: return
        val serverGroup = ServerGroup()

        serverGroup.setTitle(ServiceName.DEDICATED_IP.text)

        for (server in cachedServers) {
            if (server.isServiceHasDedicatedIP != "1") continue
            // Case-insensitive substring match using the default locale, so "ams" matches
            // "Amsterdam". An empty search text matches every name.
            if (!server.name.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) continue

            val serverChild = ServerChild(server.name)
            // Relies on ServerChild equality so that only the first matching entry is added.
            if (!serverGroup.serverChildList.contains(serverChild)) {
                serverChild.setImageUrl(server.flagUrl)
                serverChild.setLatency(server.latency)
                serverChild.setFavorite(isFavoriteServer(serverGroup, serverChild))

                serverGroup.serverChildList.add(serverChild)
            }
        }

        val serverChildList = serverGroup.serverChildList
        // Sorts in place with String.compareTo, which is case-sensitive, so "Zurich" sorts before
        // "amsterdam".
        Collections.sort(serverChildList) { o1, o2 -> o1.name.compareTo(o2.name) }

        // Kept so onFavoriteServerSelected can pass the same title that was used for the favorite
        // lookup.
        serverGroupTitle = serverGroup.getTitle()

        view.updateServerGroupList(listOf(serverGroup))

        // The group is always sent to the view, and visibility is chosen only afterwards from its
        // size.
        if (serverGroup.serverChildList.size > 0) {
            view.showServerGroupList()
        } else {
            view.hideServerGroupList()
        }
    }

    /**
     * Favorites are looked up by group title together with the child.
     */
    private fun isFavoriteServer(serverGroup: ServerGroup, serverChild: ServerChild): Boolean {
        return isFavoriteServer(serverGroup.getTitle(), serverChild)
    }

    fun onFavoriteServerSelected(serverChild: ServerChild) {
        onFavoriteServerSelected(serverChild, serverGroupTitle)
    }

    // ----------------------------------------------------------------------
    // The View API.
    interface View : ServerListFragmentViewModel.BaseView {
        fun showServerGroupList()

        fun hideServerGroupList()

        fun setLocale(language: String?)

        fun toast(text: String?)

        fun setSearchEditTextHint(@StringRes textResId: Int)
    }
}
