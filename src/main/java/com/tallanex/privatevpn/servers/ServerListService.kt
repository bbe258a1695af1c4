/*
 * Keeps the VPN server list and a favorites map in memory, each backed by JSON stored in
 * SharedPreferences through Gson. Saving writes the JSON and replaces the cache.
 * refreshCachedServerListIfNull reads prefs only when the cache is null. getServices,
 * getLocalizedCountryName and getFlagUrl read only the cache, so they find nothing until it has
 * been filled. The favorites map loads lazily on the first getFavorites call, while the chosen
 * service and server names are read from and written to prefs on every access, with no caching.
 */
package com.tallanex.privatevpn.servers

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.model.Server
import com.tallanex.privatevpn.util.LiveUpdates
import com.tallanex.privatevpn.util.Util
import java.lang.reflect.Type

class ServerListService(
    val sharedPreferences: SharedPreferences,
    val application: VPNApplication,
    val liveUpdates: LiveUpdates,
) {

    /**
     * Preference keys; the values stored under PREF_SERVERS and PREF_FAVORITE_SERVER_LIST are JSON
     * text.
     */
    companion object {
        const val PREF_FAVORITE_SERVER_LIST = "favorite_server_list"
        const val PREF_SERVER_NAME  = "server_name"
        const val PREF_SERVICE_NAME = "service_name"
        const val PREF_SERVERS = "servers"
    }

    /**
     * Cached server list; null means it has not been loaded yet or was cleared through
     * setServerList, and every lookup below reads only this field, never prefs.
     */
    private var serverList: List<Server>? = null
    /**
     * Lazily loaded favorites; if loading returns null this stays null, so the next getFavorites
     * call reads prefs again.
     */
    private var favoriteServerList: Map<String, List<String>>? = null

    /**
     * Stores the JSON first and then swaps the cache, so afterwards the cache and the stored value
     * hold the same list.
     */
    fun saveServerListAndUpdateCachedList(serverList: List<Server>) {
        saveServerList(serverList)
        this.serverList = serverList
    }

    fun refreshCachedServerListIfNull() {
        if (serverList == null) {
            serverList = getServerListFromSharedPrefs()
        }
    }

    fun getServerList(): List<Server>? {
        return serverList
    }

    fun setServerList(serverList: List<Server>?) {
        this.serverList = serverList
    }

    /**
     * Reads prefs directly and bypasses the cache; when the key is absent the string is null and
     * Gson returns null for it.
     */
    fun getServerListFromSharedPrefs(): List<Server>? {
        val serversInSharedPrefs: String? =
            sharedPreferences.getString(PREF_SERVERS, null)

        // The anonymous TypeToken subclass keeps the generic List<Server> type, so Gson builds
        // Server objects rather than untyped maps.
        val listType: Type = object : TypeToken<List<Server>>() {}.type

        return Gson()
            .fromJson(serversInSharedPrefs, listType)
    }

    /**
     * apply() writes to disk asynchronously, but later reads through the same prefs see the new
     * value at once.
     */
    private fun saveServerList(serverList: List<Server>) {
        sharedPreferences.edit()
            .putString(PREF_SERVERS, Gson().toJson(serverList))
            .apply()
    }

    /**
     * Gathers each distinct service name from every cached server, or returns an empty list when
     * the cache is null. Example: services [B, Dedicated IP/Torrent] and [A, B] collect to [B,
     * Dedicated IP/Torrent, A], sort to [A, B, Dedicated IP/Torrent], and end as [Dedicated
     * IP/Torrent, A, B].
     */
    fun getServices(): List<String> {
        val serviceNames: MutableList<String> = ArrayList()
        serverList?.forEach {
            for (service in it.services) {
                if (!serviceNames.contains(service)) {
                    serviceNames.add(service)
                }
            }
        }

        // Sort alphabetically, then move Dedicated IP to the top
        serviceNames.sort()

        // Dedicated IP is taken out and put back at index 0 wherever the sort placed it.
        if (serviceNames.contains(ServiceName.DEDICATED_IP.text)) {
            serviceNames.remove(ServiceName.DEDICATED_IP.text)
            serviceNames.add(0, ServiceName.DEDICATED_IP.text)
        }

        return serviceNames
    }

    fun getFavorites(): Map<String, List<String>>? {
        if (favoriteServerList == null) {
            favoriteServerList = loadFavoriteServerListFromSharedPrefs()
        }

        return favoriteServerList
    }

    private fun loadFavoriteServerListFromSharedPrefs(): Map<String, List<String>>? {
        val json: String? = sharedPreferences.getString(PREF_FAVORITE_SERVER_LIST, null)

        // A missing key yields null rather than an empty map, so callers must handle null.
        if (json != null) {
            val listType: Type =
                object : TypeToken<Map<String, List<String>>>() {}.type

            return Gson().fromJson(json, listType)
        }

        return null
    }

    /**
     * Linear search of the cached list by exact name; returns null for a null name, a null cache
     * or no match, and the first match wins if names repeat.
     */
    fun getLocalizedCountryName(serverName: String?): String? {
        if (serverName == null) {
            return null
        }

        serverList?.let { serverList ->
            for (server in serverList) {
                if (server.name == serverName) {
                    return Util.getCountryName(server.country)
                }
            }
        }

        return null
    }

    /**
     * With nothing stored this returns the All Servers label; setting null removes the key, so the
     * next read gets that default again.
     */
    var serviceName: String?
        get() {
            return sharedPreferences.getString(
                PREF_SERVICE_NAME,
                ServiceName.ALL_SERVERS.text
            )
        }
        set(serviceName) {
            sharedPreferences.edit()
                .putString(PREF_SERVICE_NAME, serviceName)
                .apply()
        }

    /**
     * Falls back to a fixed server name when none is stored; as with serviceName, setting null
     * removes the key.
     */
    var serverName: String?
        get() {
            return sharedPreferences.getString(PREF_SERVER_NAME, "Sweden - Kista")
        }
        set(serverName) {
            sharedPreferences.edit()
                .putString(PREF_SERVER_NAME, serverName)
                .apply()
        }

    /**
     * Uses the same exact-name search as getLocalizedCountryName but returns the matching server's
     * flagUrl, or null.
     */
    fun getFlagUrl(serverName: String?): String? {
        if (serverName == null) {
            return null
        }

        serverList?.let { serverList ->
            for (server in serverList) {
                if (server.name == serverName) {
                    return server.flagUrl
                }
            }
        }

        return null
    }

}
