/*
 * Picks the server list screen's first tab from the stored favourites and reports the choice
 * through the view. setView must be called before init, since the view is lateinit.
 */
package com.tallanex.privatevpn.serverlist

import androidx.lifecycle.ViewModel
import com.tallanex.privatevpn.servers.ServerListService

class ServerListActivityViewModel(
    private val serverListService: ServerListService
) : ViewModel() {

    private lateinit var view: View

    fun setView(view: View) {
        this.view = view
    }

    /**
     * Opens on the favourites tab when any favourite is stored, else on all servers.
     */
    fun init() {
        if (serverListService.getFavorites().isNullOrEmpty()) {
            view.onAllServerList()
        } else {
            // false: the first tab is shown without scroll animation.
            view.onFavouriteServerList(false)
        }
    }

    interface View {
        fun onAllServerList()
        fun onFavouriteServerList(smoothScroll: Boolean)
    }
}
