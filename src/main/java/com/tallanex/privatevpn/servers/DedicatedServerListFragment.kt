/*
 * Shows the servers of one server group as a searchable list with pull-to-refresh and favorite
 * toggles, and hands the chosen server back to the calling activity as a result. The fragment is a
 * passive view for DedicatedServerListFragmentViewModel. In onViewCreated it registers itself as
 * the view model's view, then builds the adapter, and only then calls init, so callbacks from the
 * view model find the adapter ready. Data arrives through updateServerGroupList, and search text
 * and refresh gestures go back to the view model. The ping-loaded flag is kept on the hosting
 * ServerListActivity rather than in this fragment.
 */
package com.tallanex.privatevpn.servers

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.databinding.FragmentServiceServerlistBinding
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.util.loadImageWithFallback
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class DedicatedServerListFragment : Fragment(), DedicatedServerListFragmentViewModel.View {

    /**
     * Resolved through Koin's viewModel delegate on first access.
     */
    private val viewModel: DedicatedServerListFragmentViewModel by viewModel()
    private var _binding: FragmentServiceServerlistBinding? = null
    /**
     * Valid only between onCreateView and onDestroy; any access outside that window throws
     * IllegalStateException.
     */
    private val binding get() = _binding ?: throw IllegalStateException("No binding")
    /**
     * Created in setupViews, so view-model callbacks that touch the adapter must come after
     * onViewCreated.
     */
    private lateinit var adapter: ServerListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's own layoutInflater and no parent, so the root is not
        // attached here.
        _binding = FragmentServiceServerlistBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so the view model can reload state each time
        // the screen returns.
        viewModel.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy, after which the binding getter throws.
        _binding = null
    }

    override fun setLocale(language: String?) {
        // A null language leaves the current configuration untouched.
        if (language == null) return

        val myLocale = Locale(language)
        val res = resources
        val dm = res.displayMetrics
        val conf = res.configuration
        conf.setLocale(myLocale)
        // Changes the shared Resources configuration in place, so later lookups such as getString
        // in getView use the new locale.
        res.updateConfiguration(conf, dm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede setupViews, because init at its end may immediately call back into this
        // view.
        viewModel.view = this
        setupViews()
    }

    private fun setupViews() {
        // Lets the focusable children in each row, the name text and favorite button, take clicks
        // instead of only the row.
        binding.serviceServerListView.itemsCanFocus = true
        binding.swiperefresh.setOnRefreshListener {
            viewModel.onRefresh()
        }
        adapter = ServerListAdapter()
        binding.serviceServerListView.adapter = adapter
        // Cleared before the watcher is attached, so this reset does not trigger a search.
        binding.searchEditText.setText("")
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every keystroke sends the whole current query, not just the change, to the view
                // model.
                viewModel.updateServerListView(s.toString())
            }
        })
        viewModel.init()
    }

    override fun setSearchEditTextHint(textResId: Int) {
        binding.searchEditText.setHint(textResId)
    }

    override fun hideServerGroupList() {
        binding.serviceServerListView.visibility = View.GONE
    }

    override fun showServerGroupList() {
        binding.serviceServerListView.visibility = View.VISIBLE
        // Redraws rows once the list is visible again.
        adapter.notifyDataSetChanged()
    }

    override fun toast(text: String?) {
        if (text == null) return
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    override fun toast(textResId: Int) {
        Toast.makeText(activity, textResId, Toast.LENGTH_LONG).show()
    }

    override fun setRefreshing(visible: Boolean) {
        binding.swiperefresh.isRefreshing = visible
    }

    override fun setSearchEditText(text: String) {
        binding.searchEditText.setText(text)
    }

    override fun isPingLatencyLoaded(): Boolean {
        // The cast yields null when the host is another activity; then this returns false and the
        // setter below does nothing.
        val activity = this.activity as? ServerListActivity
        return activity?.isPingLatencyLoaded() == true
    }

    override fun setPingLatencyLoaded(loaded: Boolean) {
        val activity = this.activity as? ServerListActivity
        activity?.setPingLatencyLoaded(loaded)
    }

    override fun adapterItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    private fun serverSelected(serverChild: ServerChild) {
        val intent = Intent()
        intent.putExtra(AllServerListFragment.ARG_SERVICE_NAME, viewModel.serverGroupTitle)
        intent.putExtra(AllServerListFragment.ARG_SERVER_NAME, serverChild.name)
        // The caller receives RESULT_OK with the group title and server name under
        // AllServerListFragment's keys, then this activity closes.
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    private fun favoriteServerSelected(serverChild: ServerChild) {
        viewModel.onFavoriteServerSelected(serverChild)
    }

    override fun updateServerGroupList(newServerGroupList: List<ServerGroup>) {
        adapter.updateData(newServerGroupList)
    }

    override fun getServerGroupList(): List<ServerGroup> {
        // Returns whatever list was last passed to updateServerGroupList, or an empty list before
        // that.
        return adapter.data
    }

    // Lists the servers of the first group only.
    inner class ServerListAdapter : BaseAdapter() {
        private var serverGroupList: List<ServerGroup> = emptyList()
        val data get() = serverGroupList

        override fun isEmpty(): Boolean {
            val serverChildList = serverGroupList.firstOrNull()?.serverChildList
            // No groups, or a first group with a null child list, both count as empty.
            return serverChildList?.isEmpty() ?: true
        }

        override fun getCount(): Int {
            val serverChildList = serverGroupList.firstOrNull()?.serverChildList
            // Only the first group's children are counted; for groups [A(3 servers), B(5)] the
            // list shows 3 rows.
            return serverChildList?.size ?: 0
        }

        /**
         * Rows read from serverGroupList directly in getView, so no item object is exposed.
         */
        override fun getItem(position: Int): Any? { return null }

        override fun getItemId(position: Int): Long { return position.toLong() }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            // Recycled rows keep their old listeners, icon and text, so every field below is
            // rebound on each call.
            val layout = view ?: LayoutInflater.from(activity)
                .inflate(R.layout.item_server_child, parent, false)

            // With no first group the row comes back unbound.
            val serverChild = serverGroupList.firstOrNull()?.serverChildList?.get(position)
                ?: return layout

            val listener = View.OnClickListener {
                this@DedicatedServerListFragment.serverSelected(serverChild)
            }
            layout.findViewById<View>(R.id.layout_container).setOnClickListener(listener)

            val flagImage = layout.findViewById<ImageView>(R.id.flag_image)
            flagImage.visibility = View.VISIBLE
            flagImage.loadImageWithFallback(serverChild.imageUrl) {}

            val nameTextView = layout.findViewById<TextView>(R.id.name_text)
            nameTextView.text = serverChild.name
            nameTextView.setOnClickListener(listener)

            val pingTextView = layout.findViewById<TextView>(R.id.latency_text)
            // Latency 300 shows "300 ms" in the accent color, 301 shows "301 ms" in red, and the
            // timeout sentinel shows the timeout string in red.
            if (serverChild.latency == VPNApplication.PING_INVALID) {
                pingTextView.text = ""
            } else if (serverChild.latency == VPNApplication.PING_TIMEOUT) {
                pingTextView.setTextColor(Color.parseColor("#F65E54"))
                pingTextView.text = getString(R.string.timeout)
            } else if (serverChild.latency > 300) {
                pingTextView.setTextColor(Color.parseColor("#F65E54"))
                pingTextView.text = "${serverChild.latency} ms"
            } else {
                pingTextView.setTextColor(resources.getColor(R.color.colorAccent))
                pingTextView.text = "${serverChild.latency} ms"
            }

            val favoriteButton = layout.findViewById<ImageView>(R.id.favorite_button)
            if (serverChild.isFavorite) {
                favoriteButton.setImageResource(R.drawable.button_star_green)
            } else {
                favoriteButton.setImageResource(R.drawable.button_star_white)
            }
            // Flips isFavorite on the ServerChild held in serverGroupList itself, so the new state
            // survives rebinding before the view model is told.
            favoriteButton.setOnClickListener {
                if (serverChild.isFavorite) {
                    serverChild.isFavorite = false
                    favoriteButton.setImageResource(R.drawable.button_star_white)
                } else {
                    serverChild.isFavorite = true
                    favoriteButton.setImageResource(R.drawable.button_star_green)
                }
                this@DedicatedServerListFragment.favoriteServerSelected(serverChild)
            }

            return layout
        }

        fun updateData(newList: List<ServerGroup>) {
            // Replaces the list reference, then notifies so getCount and getView read the new
            // first group.
            serverGroupList = newList
            notifyDataSetChanged()
        }
    }
}
