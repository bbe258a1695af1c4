/*
 * Builds the country-grouped, searchable server list for the all-servers screen and pushes it to
 * an attached View. The view must be assigned before any method that touches it runs.
 * updateServerListView reads the service's server list, groups entries by country code, filters
 * them by search text, marks favourites, sorts them, and then either shows or hides the list. The
 * last search text is kept so that onResume can rebuild the same filtered list. init refreshes the
 * cached list when it is absent and runs loadPingLatency on the network IO executor.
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
import com.tallanex.privatevpn.util.Util
import java.util.Locale
import kotlinx.coroutines.launch

class AllServerListFragmentViewModel(
        private val application: VPNApplication,
        override val sharedPreferences: SharedPreferences,
        override val serverListService: ServerListService,
        private val apiSwitcherService: ApiSwitcherService,
        override val liveUpdates: LiveUpdates
) : ViewModel(), ServerListFragmentViewModel {

    interface View : ServerListFragmentViewModel.BaseView {

        fun toast(text: String?)

        fun setSearchEditTextHint(@StringRes textResId: Int)

        fun setLocale(language: String?)

        fun showServerGroupList(initialSetup: Boolean)

        fun hideServerGroupList()
    }

    /**
     * Being lateinit, reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Stays true until the first non-empty list is shown, so showServerGroupList receives true at
     * most once.
     */
    private var initialSetup = true
    private var latestSearch = ""
    override val appExecutors = AppExecutors()

    override val baseView: ServerListFragmentViewModel.BaseView
        get() = view

    fun onRefresh() {
        // getString returns null for a missing key, and such nulls are passed on unchanged to
        // reloadServers.
        val email = sharedPreferences.getString("email", null)
        val password = sharedPreferences.getString("password", null)
        viewModelScope.launch {
            reloadServers(email, password)
        }
    }

    fun onResume() {
        view.setLocale(application.language)
        view.setSearchEditTextHint(R.string.search_location)

        updateServerListView(latestSearch)
    }

    fun init() {
        serverListService.refreshCachedServerListIfNull()
        appExecutors.networkIO().execute { loadPingLatency() }
    }

    override fun updateServerListView(searchText: String) {
        latestSearch = searchText
        // Returning early leaves the view with whatever it showed before.
        val serverList = serverListService.getServerList() ?: return

        val countryList = ArrayList<String>()
        // Positional destructuring takes the sixth component as the country code; the list keeps
        // first-seen order without duplicates.
        for ((_, _, _, _, _, countryCode) in serverList) {
            if (!countryList.contains(countryCode)) {
                countryList.add(countryCode)
            }
        }

        val serverGroupList = ArrayList<ServerGroup>()
        for (countryCode in countryList) {

            val tempServerGroup = ServerGroup()
            tempServerGroup.title = Util.getCountryName(countryCode)

            // The match is a case-insensitive substring test in the default locale. For example,
            // the search "de" matches code "DE", so every city of that country is listed whatever
            // its name.
            if (countryCode.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) {
                // If we found matching country code, then no point to search cities.
                for ((_, _, _, cityName, _, serverCountryCode, _, _, latency, imageUrl) in serverList) {
                    if (serverCountryCode == countryCode) {
                        // The group image is the first non-null imageUrl among that country's
                        // servers.
                        if (tempServerGroup.imageUrl == null && imageUrl != null) {
                            tempServerGroup.imageUrl = imageUrl
                        }

                        val tempServerChild = ServerChild(cityName)

                        // Entries equal to a child already added are skipped, so the latency kept
                        // is the one from the first such entry.
                        if (!tempServerGroup.serverChildList.contains(tempServerChild)) {
                            tempServerChild.latency = latency
                            tempServerChild.isFavorite = isFavoriteServer(tempServerChild)
                            tempServerGroup.serverChildList.add(tempServerChild)
                        }
                    }
                }
            } else {
                // Find cities contain search string for the country.
                for ((_, _, _, cityName, _, serverCountryCode, _, _, latency, imageUrl) in serverList) {
                    if (serverCountryCode == countryCode) {
                        // The image is taken even when no city matches, but such a group is
                        // dropped below.
                        if (tempServerGroup.imageUrl == null && imageUrl != null) {
                            tempServerGroup.imageUrl = imageUrl
                        }

                        // Only cities whose name contains the search text, compared
                        // case-insensitively, become children of the group.
                        if (cityName.lowercase(Locale.getDefault()).contains(searchText.lowercase(Locale.getDefault()))) {
                            val tempServerChild = ServerChild(cityName)

                            if (!tempServerGroup.serverChildList.contains(tempServerChild)) {
                                tempServerChild.latency = latency
                                tempServerChild.isFavorite = isFavoriteServer(tempServerChild)
                                tempServerGroup.serverChildList.add(tempServerChild)
                            }
                        }
                    }
                }
            }

            // Countries with no matching city produce no group, so a search with no hits leaves
            // the list empty and hides it.
            if (tempServerGroup.serverChildList.size > 0)
                serverGroupList.add(tempServerGroup)
        }

        // Groups are ordered by plain String compareTo on title, which is case-sensitive and does
        // not use locale collation.
        serverGroupList.sortWith(Comparator { serverGroup1, serverGroup2 ->
            serverGroup1.title.compareTo(serverGroup2.title)
        })

        for (serverGroup in serverGroupList) {
            // Children are ordered the same way, by city name.
            serverGroup.serverChildList.sortWith(Comparator { serverChild1, serverChild2 -> serverChild1.name.compareTo(serverChild2.name) })
        }

        view.updateServerGroupList(serverGroupList)
        // An empty result hides the list instead of showing an empty one.
        if (serverGroupList.isNotEmpty()) {
            view.showServerGroupList(initialSetup)
            if (initialSetup) initialSetup = false
        } else {
            view.hideServerGroupList()
        }
    }

    private fun isFavoriteServer(serverChild: ServerChild): Boolean {
        // Favourites are looked up under the ALL_SERVERS service name, which keeps them apart from
        // other lists' favourites.
        return isFavoriteServer(ServiceName.ALL_SERVERS.text, serverChild)
    }

    fun onFavoriteServerSelected(serverChild: ServerChild) {
        onFavoriteServerSelected(serverChild, ServiceName.ALL_SERVERS.text)
    }

    override val apiService: ApiSwitcherService get() {
        return apiSwitcherService
    }

    override fun getVPNApplication(): VPNApplication {
        return application
    }
}
