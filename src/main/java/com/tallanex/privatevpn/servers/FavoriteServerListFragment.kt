/*
 * Shows the user's favourite VPN servers as an expandable list of service groups with server rows,
 * acting as the view that FavoriteServerListFragmentViewModel drives through its View interface.
 * The view model pushes groups through updateServerGroupList into the inner adapter, which builds
 * group and child rows from that list. Tapping a server returns its group title and name as the
 * activity result and closes the activity, while tapping its star flips isFavorite and reports the
 * change back to the view model. onViewCreated sets viewModel.view and then creates the adapter
 * before calling init, so callbacks that reach the adapter must come after that.
 */
package com.tallanex.privatevpn.servers

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tallanex.privatevpn.R
import com.tallanex.privatevpn.VPNApplication
import com.tallanex.privatevpn.databinding.FragmentFavouriteServerlistBinding
import com.tallanex.privatevpn.model.ServerChild
import com.tallanex.privatevpn.model.ServerGroup
import com.tallanex.privatevpn.serverlist.ServerListActivity
import com.tallanex.privatevpn.util.loadImageWithFallback
import com.tallanex.privatevpn.util.Util
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class FavoriteServerListFragment : Fragment(), FavoriteServerListFragmentViewModel.View {
    private var _binding: FragmentFavouriteServerlistBinding? = null
    /**
     * Throws IllegalStateException when used before onCreateView or after onDestroy, so every
     * callback and posted runnable that touches views depends on running inside that window.
     */
    private val binding get() = _binding ?: throw IllegalStateException("No binding")

    /**
     * Assigned only in setupViews; a view-model callback that reaches the adapter earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ServerExpandableListAdapter

    private val viewModel: FavoriteServerListFragmentViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        saveInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater and no container, leaving attachment of
        // the root to the fragment manager.
        _binding = FragmentFavouriteServerlistBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Hands control to the view model on every resume, not only the first.
        viewModel.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // From here on any binding access throws, including runnables queued by showFavourite that
        // have not yet run.
        _binding = null
    }

    /**
     * A null language leaves resources untouched; otherwise the shared Resources configuration is
     * changed in place (for example "de" gives Locale("de")), so later getString calls in the
     * adapter use that language.
     */
    override fun setLocale(language: String?) {
        if (language == null) return
        val locale = Locale(language)
        val res: Resources = resources
        val dm: DisplayMetrics = res.displayMetrics
        val conf: Configuration = res.configuration
        conf.setLocale(locale)
        res.updateConfiguration(conf, dm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before setupViews because viewModel.init at the end of setupViews may call
        // back into this view.
        viewModel.view = this

        setupViews()
    }

    private fun setupViews() {
        // Lets the clickable views inside each row, such as the star and name text, take focus and
        // clicks instead of the list consuming them.
        binding.favoriteServerListView.itemsCanFocus = true

        binding.swiperefresh.setOnRefreshListener {
            viewModel.onRefresh()
        }

        adapter = ServerExpandableListAdapter()
        binding.favoriteServerListView.setAdapter(adapter)

        // Called last, once the adapter is attached, so updateServerGroupList and
        // adapterItemsChanged find it initialised.
        viewModel.init()
    }
    private fun showFavourite(isShow:Boolean){
        // Deferred to the view's message queue; the list and the empty-favourites layout are
        // always set to opposite visibilities.
        binding.favoriteServerListView.post {
                binding.favoriteServerListView.visibility = if (isShow) View.VISIBLE else View.GONE
                binding.noFavoriteLayout.visibility = if (isShow) View.GONE else View.VISIBLE
        }
    }

    private fun serverSelected(serverGroup: ServerGroup, serverChild: ServerChild) {
        val resultIntent = Intent()
        // Extra keys are shared with AllServerListFragment, so the result reads the same whichever
        // tab produced it.
        resultIntent.putExtra(AllServerListFragment.ARG_SERVICE_NAME, serverGroup.title)
        resultIntent.putExtra(AllServerListFragment.ARG_SERVER_NAME, serverChild.name)

        // When the fragment is detached, no result is set and nothing finishes.
        activity?.setResult(Activity.RESULT_OK, resultIntent)
        activity?.finish()
    }

    override fun setSearchEditText(text: String) {
    }

    override fun hideServerGroupList() {
        // GONE is applied at once, and the posted showFavourite call later applies it again
        // together with the empty-favourites layout.
        binding.favoriteServerListView.visibility = View.GONE
        showFavourite(false)
    }

    override fun showServerGroupList() {
        binding.favoriteServerListView.visibility = View.VISIBLE
        showFavourite(true)
        // Redraws rows from the adapter's current list once the list is visible again.
        adapter.notifyDataSetChanged()
    }

    override fun toast(text: String?) {
        // A null message shows no toast.
        text?.let {
            Toast.makeText(activity, it, Toast.LENGTH_LONG).show()
        }
    }

    override fun toast(textResId: Int) {
        Toast.makeText(activity, textResId, Toast.LENGTH_LONG).show()
    }

    override fun isPingLatencyLoaded(): Boolean {
        // When the host is not a ServerListActivity, latency counts as not loaded here and
        // setPingLatencyLoaded does nothing.
        val activity = activity as? ServerListActivity
        return activity?.isPingLatencyLoaded() ?: false
    }

    override fun setPingLatencyLoaded(loaded: Boolean) {
        val activity = activity as? ServerListActivity
        activity?.setPingLatencyLoaded(loaded)
    }

    override fun adapterItemsChanged() {
        adapter.notifyDataSetChanged()
    }

    override fun setRefreshing(visible: Boolean) {
        binding.swiperefresh.setRefreshing(visible)
    }

    /**
     * Inner so rows can use the fragment's binding, getString and serverSelected directly.
     */
    inner class ServerExpandableListAdapter : BaseExpandableListAdapter() {

        // The server groups shown by the expandable list view
        private var serverGroupList = emptyList<ServerGroup>()

        override fun isEmpty(): Boolean {
            return serverGroupList.isEmpty()
        }

        override fun getGroupCount(): Int {
            return serverGroupList.size
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            // Positions outside the list throw; the list view only asks within the counts returned
            // above.
            return serverGroupList[groupPosition].serverChildList.size
        }

        override fun getGroup(groupPosition: Int): ServerGroup {
            return serverGroupList[groupPosition]
        }

        override fun getChild(groupPosition: Int, childPosition: Int): ServerChild {
            return serverGroupList[groupPosition].serverChildList[childPosition]
        }

        /**
         * Sub-class to hold references to views in a group row
         */
        inner class GroupViewHolder {
            var countryText: TextView? = null
            var flagImage: ImageView? = null
        }

        override fun getGroupId(groupPosition: Int): Long {
            // Ids are bare positions and hasStableIds is false, so the list view does not rely on
            // ids to keep state across data changes.
            return groupPosition.toLong()
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return childPosition.toLong()
        }

        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * This method creates the view for a group row in the expandable list view.
         *
         * @param groupPosition The position of the group row
         * @param isExpanded True if group row is expanded
         * @param convertView A reused view
         * @param parent The parent ViewGroup
         */
        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val returnView = convertView ?: LayoutInflater.from(activity)
                .inflate(R.layout.item_server_group, parent, false)

            // A recycled row carries the holder stored in its tag by the branch below, and the
            // cast relies on that.
            val holder: GroupViewHolder? = if (convertView != null) {
                convertView.tag as GroupViewHolder
            } else {
                GroupViewHolder().apply {
                    countryText = returnView.findViewById(R.id.name_text)

                    flagImage = returnView.findViewById<ImageView>(R.id.flag_image).apply {
                        // Flag forced to a 30dp square regardless of the layout's own size.
                        layoutParams.width = Util.dpToPx(30)
                        layoutParams.height = Util.dpToPx(30)
                    }

                    // Expansion happens only when a row is first inflated, so groups start open,
                    // but recycled rows are not re-expanded.
                    binding.favoriteServerListView.expandGroup(groupPosition)
                }.also { v ->
                    returnView.tag = v
                }
            }

            val group = getGroup(groupPosition)

            // The two known service titles are replaced with localised labels, and any other title
            // is shown verbatim, e.g. a country group titled "Germany" stays "Germany".
            val countryName = when(group.title) {
                ServiceName.ALL_SERVERS.text -> getString(R.string.all_servers)
                ServiceName.DEDICATED_IP.text -> getString(R.string.dedicated_ip)
                else -> group.title
            }

            holder?.countryText?.text = countryName

            // The all-servers group always uses the bundled icon. Other groups load a remote flag,
            // and show none when imageUrl is null.
            if (group.title != ServiceName.ALL_SERVERS.text) {
                holder?.flagImage?.loadImageWithFallback(group.imageUrl) {}
            } else {
                holder?.flagImage?.setImageResource(R.drawable.ic_all_servers)
            }

            // Toggles expansion for this position and is set on both the text and the container,
            // so a tap anywhere on the row works.
            val listener = View.OnClickListener {
                if (binding.favoriteServerListView.isGroupExpanded(groupPosition)) {
                    binding.favoriteServerListView.collapseGroup(groupPosition)
                } else {
                    binding.favoriteServerListView.expandGroup(groupPosition)
                }
            }
            holder?.countryText?.setOnClickListener(listener)
            returnView.findViewById<View>(R.id.layout_container).setOnClickListener(listener)

            return returnView
        }

        /**
         * This method creates the view for a child row in the expandable list view.
         * Each child row corresponds to a server in the group.
         *
         * @param groupPosition The position of the group row
         * @param childPosition The position of the child row (which is a server)
         * @param isLastChild True if the child row is the last one
         * @param convertView A reused view
         * @param parent The parent ViewGroup
         */
        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // We are creating a server row view (childs)
            // Get group object data
            val group = getGroup(groupPosition)

            val child = group.serverChildList[childPosition]

            // No holder is used for child rows, so each bind looks every view up again with
            // findViewById.
            val returnView = if (convertView == null) {
                // Need to create a new row view
                // Create a row objects layout inflater
                val inflater = LayoutInflater.from(activity)

                // If convertView is null then no previous view exists. So simply inflate the new view.
                inflater.inflate(R.layout.item_server_child, parent, false)
            } else {
                // Reuse existing view
                convertView
            }

            // Captures this bind's group and child; rebinding a recycled row replaces the
            // listener, so a tap always selects the server currently shown.
            val listener = View.OnClickListener {
                serverSelected(group, child)
            }

            returnView.findViewById<View>(R.id.layout_container).setOnClickListener(listener)

            with(returnView) {
                findViewById<ImageView>(R.id.flag_image).apply {
                    // Visibility is reset on each bind because recycled rows may come from any
                    // earlier state.
                    visibility = View.VISIBLE
                    loadImageWithFallback(child.imageUrl) {}
                }
                findViewById<TextView>(R.id.name_text).apply {
                    text = child.name
                    setOnClickListener(listener)
                }

                val latencyTextView = findViewById<TextView>(R.id.latency_text)

                // Latency bands: PING_INVALID blanks the text and keeps the previous colour,
                // PING_TIMEOUT shows the timeout label in red, and values above 300 are red; 301
                // gives red "301 ms" while 300 gives accent "300 ms".
                if (child.latency == VPNApplication.PING_INVALID) {
                    latencyTextView.text = ""
                } else if (child.latency == VPNApplication.PING_TIMEOUT) {
                    latencyTextView.setTextColor(Color.parseColor("#F65E54"))
                    latencyTextView.text = getString(R.string.timeout)
                } else if(child.latency > 300){
                    latencyTextView.setTextColor(Color.parseColor("#F65E54"))
                    latencyTextView.text = "${child.latency} ms"
                }
                else {
                    latencyTextView.setTextColor(this@FavoriteServerListFragment.resources.getColor(R.color.colorAccent))
                    latencyTextView.text = "${child.latency} ms"
                }

                val favButtonImageView = findViewById<ImageView>(R.id.favorite_button)
                // The star reflects the model's isFavorite on every bind, so recycled rows never
                // keep a stale icon.
                if (child.isFavorite) {
                    favButtonImageView.setImageResource(R.drawable.button_star_green)
                } else {
                    favButtonImageView.setImageResource(R.drawable.button_star_white)
                }

                // Flips isFavorite on the shared ServerChild object and updates the icon at once,
                // then reports the new state to the view model.
                favButtonImageView.setOnClickListener {
                    if (child.isFavorite) {
                        child.isFavorite = false
                        favButtonImageView.setImageResource(R.drawable.button_star_white)
                    } else {
                        child.isFavorite = true
                        favButtonImageView.setImageResource(R.drawable.button_star_green)

                    }
                    favoriteServerSelected(group, child)
                }
            }

            return returnView
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return true
        }

        fun updateData(newServerGroupList: List<ServerGroup>) {
            // Stores the caller's list reference as is and redraws; later reads through getData
            // return that same reference.
            serverGroupList = newServerGroupList
            notifyDataSetChanged()
        }

        fun getData(): List<ServerGroup> {
            return serverGroupList
        }
    }

    private fun favoriteServerSelected(serverGroup: ServerGroup, serverChild: ServerChild){
        val serviceName = serverGroup.title
        // The view model receives the child and its group's title as the service name.
        viewModel.onFavoriteServerSelected(serverChild, serviceName  )
    }

    override fun updateServerGroupList(newServerGroupList: List<ServerGroup>) {
        adapter.updateData(newServerGroupList)
    }

    /**
     * Lets the view model read back the groups currently shown, including any isFavorite flags
     * changed by star taps.
     */
    override fun getServerGroupList(): List<ServerGroup> {
        return adapter.getData()
    }
}
