/*
 * Shows VPN servers grouped into expandable sections, with search, pull-to-refresh, latency labels
 * and favorite toggles, and returns the tapped server to the hosting activity. The fragment serves
 * as the view of its view model: onViewCreated registers it, and setupViews builds the adapter and
 * then calls init, after which the view model pushes lists through updateServerGroupList and
 * drives visibility, refresh and toasts. Search edits and refresh gestures flow back to the view
 * model. The ping-loaded flag lives on the host when it is a ServerListActivity; otherwise reads
 * give false and writes do nothing. Tapping a server finishes the activity with RESULT_OK and an
 * intent naming the service and server.
 */
package com.tallanex.privatevpn.servers

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.databinding.FragmentAllServerlistBinding
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.util.loadImageWithFallback

import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

class AllServerListFragment : Fragment(),
    AllServerListFragmentViewModel.View {

    private val viewModel: AllServerListFragmentViewModel by viewModel()

    companion object {
        // Extra keys for the result intent built in serverSelected; the receiver reads the same
        // keys.
        val ARG_SERVICE_NAME = "service_name"
        val ARG_SERVER_NAME = "server_name"
    }

    private lateinit var adapter: ServerExpandableListAdapter
    private var _binding: FragmentAllServerlistBinding? = null
    /**
     * Non-null access to the binding, which exists only from onCreateView until onDestroy; any use
     * outside that span throws IllegalStateException.
     */
    private val binding get() = _binding ?: throw IllegalStateException("No binding")

    inner class ServerExpandableListAdapter : BaseExpandableListAdapter() {
        // Replaced as a whole by updateData, never changed in place, so callers see one list at a
        // time.
        private var serverGroupList: List<ServerGroup> = emptyList()

        fun updateData(newServerGroupList: List<ServerGroup>) {
            this.serverGroupList = newServerGroupList
            notifyDataSetChanged()
        }

        fun getData(): List<ServerGroup> = this.serverGroupList

        inner class GroupViewHolder {
            var countryText: TextView? = null
            var flagImage: ImageView? = null
        }

        override fun getChild(groupPosition: Int, childPosition: Int): ServerChild {
            return this.serverGroupList[groupPosition].serverChildList[childPosition]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            // Ids are plain positions and repeat across groups, which is why hasStableIds reports
            // false.
            return childPosition.toLong()
        }

        override fun getGroup(groupPosition: Int): ServerGroup {
            return this.serverGroupList[groupPosition]
        }

        override fun getGroupCount(): Int = this.serverGroupList.size

        override fun hasStableIds(): Boolean = false

        override fun isEmpty(): Boolean = this.serverGroupList.isEmpty()

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            contentView: View?,
            parent: ViewGroup
        ): View {
            // Recycled child views carry no holder, so every bind looks the views up again and
            // replaces their listeners, tying each click to the child at this position.
            val view = contentView ?: LayoutInflater.from(activity).inflate(R.layout.item_server_child, parent, false)
            val child = getChild(groupPosition, childPosition)
            val onClickListener = View.OnClickListener { serverSelected(child) }
            view.findViewById<View>(R.id.layout_container).setOnClickListener(onClickListener)

            view.findViewById<TextView>(R.id.name_text).apply {
                text = child.name
                setOnClickListener(onClickListener)
            }

            // Ping latency
            view.findViewById<TextView>(R.id.latency_text).let { latencyText ->
                when {
                    // Sentinel values are tested before the numeric threshold so they never show
                    // as milliseconds; for example 301 gives a red "301 ms" and 300 gives an
                    // accent-colored "300 ms".
                    child.latency == VPNApplication.PING_INVALID -> {
                        latencyText.text = ""
                    }
                    child.latency == VPNApplication.PING_TIMEOUT -> {
                        latencyText.setTextColor(Color.parseColor("#F65E54"))
                        latencyText.text = getString(R.string.timeout)
                    }
                    child.latency > 300 -> {
                        latencyText.setTextColor(Color.parseColor("#F65E54"))
                        latencyText.text = "${child.latency} ms"
                    }
                    else -> {
                        latencyText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                        latencyText.text = "${child.latency} ms"
                    }
                }
            }

            // Favorite button
            val favoriteButton = view.findViewById<ImageView>(R.id.favorite_button)
            if (child.isFavorite) {
                favoriteButton.setImageResource(R.drawable.button_star_green)
            } else {
                favoriteButton.setImageResource(R.drawable.button_star_white)
            }
            // Flips the flag on the shared model object and swaps the icon at once, then hands the
            // changed child to the view model.
            favoriteButton.setOnClickListener {
                if (child.isFavorite) {
                    child.isFavorite = false
                    favoriteButton.setImageResource(R.drawable.button_star_white)
                } else {
                    child.isFavorite = true
                    favoriteButton.setImageResource(R.drawable.button_star_green)
                }
                favoriteServerSelected(child)
            }

            return view
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return this.serverGroupList[groupPosition].serverChildList.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return groupPosition.toLong()
        }

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            contentView: View?,
            parent: ViewGroup
        ): View {
            val holder: GroupViewHolder
            val view: View
            if (contentView != null) {
                // A reused group view always carries the holder stored in its tag when it was
                // inflated below.
                holder = contentView.tag as GroupViewHolder
                view = contentView
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.item_server_group, parent, false)
                holder = GroupViewHolder()
                holder.countryText = view.findViewById(R.id.name_text)
                holder.flagImage = view.findViewById(R.id.flag_image)

                // Runs only when a fresh group view is inflated, so groups shown for the first
                // time open expanded; reused views keep whatever state the user set.
                binding.allServerListView.expandGroup(groupPosition)

                view.tag = holder
            }

            val group = getGroup(groupPosition)
            holder.countryText?.text = group.title

            // The fallback callback is empty, so nothing extra happens when the flag image cannot
            // load.
            holder.flagImage?.loadImageWithFallback(group.imageUrl) {}

            // Toggles this group, reading the current state at click time rather than the
            // isExpanded value passed in.
            val onClickListener = View.OnClickListener {
                if (binding.allServerListView.isGroupExpanded(groupPosition)) {
                    binding.allServerListView.collapseGroup(groupPosition)
                } else {
                    binding.allServerListView.expandGroup(groupPosition)
                }
            }
            holder.countryText?.setOnClickListener(onClickListener)
            view.findViewById<View>(R.id.layout_container).setOnClickListener(onClickListener)

            return view
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saveInstanceState: Bundle?): View {
        // Inflates with the fragment's own inflater and no parent, so the given container is not
        // used.
        _binding = FragmentAllServerlistBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only in onDestroy, so the binding outlives the view until the fragment itself is
        // destroyed.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The view model is told on every resume, not only the first.
        viewModel.onResume()
    }

    override fun setLocale(language: String?) {
        // A null language leaves the current configuration untouched.
        if (language == null) return

        val locale = Locale(language)
        val dm: DisplayMetrics = resources.displayMetrics
        val config: Configuration = resources.configuration
        config.setLocale(locale)
        // Changes the shared Resources configuration, so later string lookups through these
        // resources use the new locale.
        resources.updateConfiguration(config, dm)
    }

    override fun setSearchEditTextHint(textResId: Int) {
        binding.searchEditText.setHint(textResId)
    }

    override fun isPingLatencyLoaded(): Boolean {
        // Safe cast: any other host makes the read false.
        val activity = activity as? ServerListActivity
        return activity?.isPingLatencyLoaded() ?: false
    }

    override fun setPingLatencyLoaded(loaded: Boolean) {
        val activity = activity as? ServerListActivity
        activity?.setPingLatencyLoaded(loaded)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view must be set before setupViews, whose final step calls init, which can call back
        // into this fragment.
        viewModel.view = this
        setupViews()
    }

    /**
     * Reads the adapter's current list; the adapter is lateinit, so a call before setupViews
     * throws.
     */
    override fun getServerGroupList(): List<ServerGroup> = adapter.getData()

    override fun adapterItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun hideServerGroupList() {
        binding.allServerListView.visibility = View.GONE
    }

    override fun showServerGroupList(initialSetup: Boolean) {
        binding.allServerListView.visibility = View.VISIBLE
        // Refreshes rows even if the data was not replaced, so changed flags or latencies are
        // redrawn.
        adapter.notifyDataSetChanged()

        // Only the first display expands every group; later calls keep the user's expanded and
        // collapsed choices.
        if (initialSetup) {
            // Expand all groups
            for (i in 0 until binding.allServerListView.expandableListAdapter.groupCount) {
                binding.allServerListView.expandGroup(i)
            }
        }
    }

    override fun setRefreshing(visible: Boolean) {
        binding.swiperefresh.isRefreshing = visible
    }

    override fun toast(text: String?) {
        // Null text shows no toast.
        text?.let {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }
    }

    override fun toast(textResId: Int) {
        Toast.makeText(activity, textResId, Toast.LENGTH_LONG).show()
    }

    override fun setSearchEditText(text: String) {
        binding.searchEditText.setText(text)
    }

    override fun updateServerGroupList(newServerGroupList: List<ServerGroup>) {
        adapter.updateData(newServerGroupList)
    }

    private fun setupViews() {
        binding.allServerListView.setItemsCanFocus(true)

        binding.swiperefresh.setOnRefreshListener {
            viewModel.onRefresh()
        }

        // Created before init runs so view-model callbacks that reach the adapter find it ready.
        adapter = ServerExpandableListAdapter()
        binding.allServerListView.setAdapter(adapter)

        // Cleared before the watcher is attached, so this reset does not trigger a search.
        binding.searchEditText.setText("")
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Sends the whole current text on each edit, so the view model filters from
                // scratch every time.
                viewModel.updateServerListView(s.toString())
            }
        })

        viewModel.init()
    }

    private fun serverSelected(serverChild: ServerChild) {
        val result = Intent()
        // Tags the result with the all-servers service name so the caller knows which list the
        // choice came from.
        result.putExtra(ARG_SERVICE_NAME, ServiceName.ALL_SERVERS.text)
        result.putExtra(ARG_SERVER_NAME, serverChild.name)
        // Both calls are skipped when the fragment is detached, in which case no result is set.
        activity?.setResult(Activity.RESULT_OK, result)
        activity?.finish()
    }

    private fun favoriteServerSelected(serverChild: ServerChild) {
        // Forwards the child after its flag has already been flipped in the adapter.
        viewModel.onFavoriteServerSelected(serverChild)
    }
}
