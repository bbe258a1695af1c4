/*
 * Hosts three server-list fragments in a ViewPager2 whose swiping is turned off, so pages change
 * only through the three tab buttons or through the view model calling back via its View
 * interface. Each tab handler moves the pager to its page and shows only the matching indicator
 * view. The view model gets this activity as its view only after the binding and pager exist, and
 * before init runs, so any callback during init can already reach them.
 */
package com.tallanex.privatevpn.serverlist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.activity.BaseActivity
import com.tallanex.privatevpn.databinding.ActivityServerBinding
import com.tallanex.privatevpn.servers.AllServerListFragment
import com.tallanex.privatevpn.servers.DedicatedServerListFragment
import com.tallanex.privatevpn.servers.FavoriteServerListFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ServerListActivity : BaseActivity(), ServerListActivityViewModel.View {

    private val viewModel: ServerListActivityViewModel by viewModel()

    private lateinit var binding: ActivityServerBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = ActivityServerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        setupViewPager()

        viewModel.setView(this)
        viewModel.init()
    }

    private fun setupViews() {
        binding.serviceButton.setOnClickListener { onServiceServerList() }
        binding.allButton.setOnClickListener { onAllServerList() }
        // Tapping the tab animates the scroll, while the view model may pass false to jump
        // straight to favourites.
        binding.favouritesButton.setOnClickListener { onFavouriteServerList(true) }
        binding.appBar.backButton.setOnClickListener { finish() }
    }

    private fun setupViewPager() {
        binding.viewPager.adapter = ServerListPagerAdapter(this)
        // With swiping off, the pager cannot land on a page without the handler that also sets the
        // indicator views.
        binding.viewPager.isUserInputEnabled = false
    }

    /**
     * Starts false and changes only through setPingLatencyLoaded; it is not saved in the bundle,
     * so a recreated activity starts false again.
     */
    private var pingLatencyLoaded = false
    fun isPingLatencyLoaded() = pingLatencyLoaded
    fun setPingLatencyLoaded(loaded: Boolean) { pingLatencyLoaded = loaded }

    override fun updateText() {
        binding.allButton.setText(R.string.all_servers)
        binding.serviceButton.setText(R.string.dedicated_ip)
        binding.favouritesButton.setText(R.string.favorites)
    }

    private fun onServiceServerList() {
        binding.viewPager.setCurrentItem(1)
        binding.serviceView.visibility = View.VISIBLE
        binding.allView.visibility = View.GONE
        binding.favouriteView.visibility = View.GONE
    }

    override fun onAllServerList() {
        binding.viewPager.setCurrentItem(0)
        binding.serviceView.visibility = View.GONE
        binding.allView.visibility = View.VISIBLE
        binding.favouriteView.visibility = View.GONE
    }

    override fun onFavouriteServerList(smoothScroll : Boolean) {
        binding.viewPager.setCurrentItem(2, smoothScroll)
        binding.serviceView.visibility = View.GONE
        binding.allView.visibility = View.GONE
        binding.favouriteView.visibility = View.VISIBLE
    }

    /**
     * Page order (0 all, 1 dedicated, 2 favourites) must match the indexes passed to
     * setCurrentItem above; with an item count of 3, the pager never asks for another position.
     */
    class ServerListPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = 3
        override fun createFragment(position: Int): Fragment =
            when (position) {
                0 -> AllServerListFragment()
                1 -> DedicatedServerListFragment()
                2 -> FavoriteServerListFragment()
                else -> throw IllegalStateException("Not possible")
            }
    }
}
