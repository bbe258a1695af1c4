/*
 * Shared logic for the server list screens, given as default methods on an interface so each
 * ViewModel supplies only its services, its view and updateServerListView. Favorites live in a map
 * from group title to server names, read through serverListService.getFavorites and written back
 * as JSON to shared preferences. Latency is measured by pinging each server once, storing the
 * result on the Server and copying it into matching children already on screen. reloadServers ties
 * these together: fetch, save, rebuild the view, then clear the loaded flag and ping again.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences

import com.google.gson.Gson
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.api.ApiSwitcherService
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.util.AppExecutors
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.util.getNetworkError
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats

import de.blinkt.openvpn.core.VpnStatus

import okhttp3.Credentials

interface ServerListFragmentViewModel {

    /**
     * The view also holds the ping-loaded flag, so every call made through the same view sees the
     * same flag.
     */
    interface BaseView {
        fun getServerGroupList(): List<ServerGroup>

        fun isPingLatencyLoaded(): Boolean
        fun setPingLatencyLoaded(loaded: Boolean)

        fun setRefreshing(visible: Boolean)

        fun updateServerGroupList(newServerGroupList: List<ServerGroup>)

        fun setSearchEditText(newText: String)

        fun adapterItemsChanged()

        fun toast(textResId: Int)
    }

    val appExecutors: AppExecutors

    val sharedPreferences: SharedPreferences

    val serverListService: ServerListService

    val apiService: ApiSwitcherService

    fun getVPNApplication(): VPNApplication

    val liveUpdates: LiveUpdates

    val baseView: BaseView

    fun updateServerListView(searchText: String)

    /**
     * True only when the favorites map exists and the group title maps to a list holding this
     * child's name, so a server can be a favorite in one group and not in another.
     */
    fun isFavoriteServer(serverGroupName: String, serverChild: ServerChild): Boolean {
        val favoriteServerList = serverListService.getFavorites() ?: return false
        return favoriteServerList.containsKey(serverGroupName) &&
                favoriteServerList[serverGroupName] != null &&
                favoriteServerList[serverGroupName]!!.contains(serverChild.name)
    }

    fun loadPingLatency() {
        val serverList = serverListService.getServerList() ?: return

        // No pings are sent while a VPN connection is active, and the flag stays unset, so a later
        // call can still run them.
        if (VpnStatus.isVPNActive()) {
            return
        }

        if (baseView.isPingLatencyLoaded()) {
            return
        }

        // The flag is set before pinging begins, so a second call made during the pass returns at
        // once.
        baseView.setPingLatencyLoaded(true)

        var i = 0

        for (server in serverList) {
            // One ping per server, with PING_TIMEOUT as the limit.
            Ping.onAddress(server.ip)
                .setTimeOutMillis(VPNApplication.PING_TIMEOUT)
                .setTimes(1)
                .doPing(object : Ping.PingListener {

                    override fun onResult(pingResult: PingResult) {
                        // Unreachable servers get the timeout value as latency
                        if (pingResult.isReachable) {
                            server.latency = pingResult.timeTaken.toInt()
                        } else {
                            server.latency = VPNApplication.PING_TIMEOUT
                        }

                        // Children are matched by name, so every group showing this server gets
                        // the new latency.
                        for (serverGroup in baseView.getServerGroupList()) {
                            for (serverChild in serverGroup.serverChildList) {
                                if (serverChild.name == server.name) {
                                    serverChild.latency = server.latency
                                }
                            }
                        }

                        // The adapter is notified through the main-thread executor rather than
                        // from the ping callback.
                        appExecutors.mainThread().execute {
                            baseView.adapterItemsChanged()
                        }
                    }

                    override fun onFinished(pingStats: PingStats) {
                    }

                    override fun onError(e: Exception) {
                    }
                })

            // Pause for a second after every ten pings
            i++
            if (i % 10 == 0) {
                // Sleep blocks the calling thread, which is why callers run this on the network
                // executor; with 25 servers it pauses after the 10th and 20th ping.
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun onFavoriteServerSelected(serverChild: ServerChild, serverName: String) {
        // Edits are made on the map returned by getFavorites, or on a new HashMap when there is
        // none yet.
        var favoriteServers = serverListService.getFavorites() as MutableMap<String, MutableList<String>>?

        if (favoriteServers == null) {
            favoriteServers = HashMap<String, MutableList<String>>()
        }

        if (favoriteServers[serverName] == null) {
            favoriteServers[serverName] = ArrayList<String>()
        }

        // The child's isFavorite already holds the new state, so true adds the name and false
        // removes it.
        if (serverChild.isFavorite) {
            favoriteServers[serverName]!!.add(serverChild.name)
        } else {
            favoriteServers[serverName]!!.remove(serverChild.name)
        }

        // An emptied group is dropped, e.g. unstarring "A" from a group holding only ["A"] removes
        // the group key, and the stored JSON leaves that group out.
        if (favoriteServers[serverName] == null ||
                favoriteServers[serverName]!!.isEmpty()) {
            favoriteServers.remove(serverName)
        }

        val gson = Gson()
        // The whole map is written each time under "favorite_server_list"; apply writes to disk
        // asynchronously.
        val favoriteServerList = gson.toJson(favoriteServers)

        sharedPreferences
            .edit()
            .putString("favorite_server_list", favoriteServerList)
            .apply()
    }

    suspend fun reloadServers(email: String?, password: String?) {
        try {
            val servers: List<Server>?

            if (email == null || password == null) {
                servers = null
            } else {
                // Credentials.basic builds an HTTP Basic authorization value from the email and
                // password.
                val credential = Credentials.basic(email, password)
                servers = apiService.getServers(credential)
            }

            // Runs whether or not a fetch happened, so the refresh indicator clears in both cases.
            baseView.setRefreshing(false)

            // A null result leaves the saved list and the cache untouched.
            if (servers != null) {
                serverListService.saveServerListAndUpdateCachedList(servers)
            }

            baseView.setSearchEditText("")

            updateServerListView("")
            // The flag is cleared after the rebuild so the next pass pings every server again;
            // loadPingLatency runs on the network executor because it sleeps.
            baseView.setPingLatencyLoaded(false)

            appExecutors.networkIO().execute {
                loadPingLatency()
            }
        } catch (ex: Exception) {
            // Only exceptions that getNetworkError maps to an error stop the refresh indicator and
            // show that error's title; any other exception returns with nothing shown.
            val networkError = ex.getNetworkError()

            if (networkError == null) {
                return
            }

            baseView.setRefreshing(false)

            baseView.toast(networkError.titleResId)

            return
        }
    }
}
