/*
 * Builds the favorites screen from the cached server list and the stored favorites, and drives a
 * View that the fragment must assign to view before any other call. onResume rebuilds the groups,
 * and init starts a one-off latency pass on the network executor. onRefresh fetches the list again
 * with the stored credentials and rebuilds it through the shared reloadServers. Grouping by
 * favorites, the favorite lookup and the ping logic come from ServerListFragmentViewModel, which
 * reaches this view through baseView.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallanex.privatevpn.AppConstant
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates

import java.util.Collections

import kotlinx.coroutines.launch

class FavoriteServerListFragmentViewModel(
    private val application: VPNApplication,
    override val sharedPreferences: SharedPreferences,
    override val serverListService: ServerListService,
    private val apiSwitcherService: ApiSwitcherService,
    override val liveUpdates: LiveUpdates
) : ViewModel(), ServerListFragmentViewModel {

    /**
     * Must be set before onResume, init or onRefresh run, since baseView reads it and reading an
     * unset lateinit property throws.
     */
    lateinit var view: View

    override val appExecutors: AppExecutors = AppExecutors()

    override val apiService: ApiSwitcherService
        get() = apiSwitcherService

    override fun getVPNApplication(): VPNApplication {
        return application
    }

    override val baseView: ServerListFragmentViewModel.BaseView
        get() = view

    interface View : ServerListFragmentViewModel.BaseView {

        fun setLocale(language: String?)

        fun showServerGroupList()

        fun hideServerGroupList()

        fun toast(text: String?)
    }

    fun onResume() {
        view.setLocale(application.language)
        updateServerListView("")
    }

    fun init() {
        // Fills the cache only when it is still null; the pings then run off the main thread
        // because loadPingLatency sleeps between batches.
        serverListService.refreshCachedServerListIfNull()

        appExecutors.networkIO().execute {
            loadPingLatency()
        }
    }

    fun onRefresh() {
        // When either key is absent, reloadServers fetches nothing and only rebuilds from the
        // cache.
        val email = sharedPreferences.getString("email", null)
        val password = sharedPreferences.getString("password", null)

        // viewModelScope cancels the reload when this ViewModel is cleared.
        viewModelScope.launch {
            reloadServers(email, password)
        }
    }

    override fun updateServerListView(searchText: String) {
        // With no cached list nothing is rebuilt and the view keeps the groups it already shows.
        val serverList = serverListService.getServerList() ?: return
        val serverGroupList = ArrayList<ServerGroup>()

        // The first group collects servers favorited under the ALL_SERVERS title, so favorites
        // picked in the all-servers list show up here, with no service icon.
        run {
            val serverGroup = ServerGroup()
            serverGroup.title = ServiceName.ALL_SERVERS.text

            for (server in serverList) {
                val favoriteServerChild = ServerChild(server.name)

                // The contains check keeps a name from being added twice to one group, going by
                // ServerChild equality.
                if (!serverGroup.serverChildList.contains(favoriteServerChild) &&
                        isFavoriteServer(serverGroup.title, favoriteServerChild)
                ) {
                    favoriteServerChild.imageUrl = server.flagUrl
                    favoriteServerChild.latency = server.latency
                    favoriteServerChild.isFavorite = isFavoriteServer(serverGroup.title,
                            favoriteServerChild)
                    serverGroup.serverChildList.add(favoriteServerChild)
                }
            }

            // Groups with no favorites are left out, so an empty favorites map yields no groups at
            // all.
            if (serverGroup.serverChildList.size > 0) {
                serverGroupList.add(serverGroup)
            }
        }

        val services = serverListService.getServices()

        for (service in services) {
            val serverGroup = ServerGroup()
            serverGroup.title = service
            // The icon URL is derived from the service name, e.g. "Video/TV Plus" becomes
            // serviceIconBaseUrl() + "Video_TV_Plus.png".
            serverGroup.imageUrl = (AppConstant.serviceIconBaseUrl()
                    + service.replace(" ", "_").replace("/", "_") + ".png")

            for (server in serverList) {
                if (!services.contains(service)) {
                    continue
                }

                val favoriteServerChild = ServerChild(server.name)

                if (!serverGroup.serverChildList.contains(favoriteServerChild) &&
                        isFavoriteServer(serverGroup.title, favoriteServerChild)) {
                    favoriteServerChild.imageUrl = server.flagUrl
                    favoriteServerChild.latency = server.latency
                    favoriteServerChild.isFavorite = isFavoriteServer(serverGroup.title,
                            favoriteServerChild)
                    serverGroup.serverChildList.add(favoriteServerChild)
                }
            }

            if (serverGroup.serverChildList.size > 0) {
                serverGroupList.add(serverGroup)
            }
        }

        for (serverGroup in serverGroupList) {
            // Sorts each group's children by name with String.compareTo, which is case-sensitive,
            // so "Zurich" comes before "amsterdam".
            Collections.sort(serverGroup.getServerChildList(),
                object : Comparator<ServerChild> {
                    override fun compare(serverChild1: ServerChild, serverChild2: ServerChild): Int {
                        return serverChild1.name.compareTo(serverChild2.name)
                    }
                })
        }

        // The list is handed to the view even when empty, and the list is then shown or hidden
        // depending on whether any group has favorites.
        view.updateServerGroupList(serverGroupList)
        if (serverGroupList.size > 0) {
            view.showServerGroupList()
        } else {
            view.hideServerGroupList()
        }
    }
}
