/*
 * Shows the user's favourite VPN servers as an expandable list and returns the chosen one to the
 * host activity. updateServerListView builds serverGroupList from app.serverList: one "all
 * servers" group, then one group per service. Each group keeps only the servers whose names are
 * stored as favourites under that group's title in shared preferences. The adapter reads
 * serverGroupList directly. Background pings write latencies back into both the Server objects and
 * the matching list children on the main thread. A swipe refresh downloads the list again, saves
 * it, rebuilds the groups and pings every server again.
 */
package com.tallanex.privatevpn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallanex.privatevpn.App;
import com.tallanex.privatevpn.AppExecutors;
import com.tallanex.privatevpn.R;
import com.tallanex.privatevpn.activity.LoginActivity;
import com.tallanex.privatevpn.activity.ServerListActivity;
import com.tallanex.privatevpn.activity.WelcomeActivity;
import com.tallanex.privatevpn.model.Server;
import com.tallanex.privatevpn.model.ServerChild;
import com.tallanex.privatevpn.model.ServerGroup;
import com.tallanex.privatevpn.util.Util;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import de.blinkt.openvpn.core.VpnStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Credentials;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows only favourited servers; a star toggle saves the change to preferences but does not
 * rebuild the list.
 */
public class FavoriteServerListFragment extends Fragment {

    private ExpandableListView serverListView;
    ServerExpandableListAdapter adapter;
    ServerListActivity activity;
    private RelativeLayout noFavoriteLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences sharedPreferences;
    App app;
    AppExecutors appExecutors = new AppExecutors();
    /**
     * Backing data for the adapter; it is cleared and refilled in place by updateServerListView,
     * so it must only be touched on the main thread.
     */
    List<ServerGroup> serverGroupList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite_serverlist, container, false);

        noFavoriteLayout = view.findViewById(R.id.no_favorite_layout);
        serverListView = view.findViewById(R.id.favorite_server_list_view);
        serverListView.setItemsCanFocus(true);
        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // The listener reads sharedPreferences, which is assigned a few lines below, but it only
        // runs when the user pulls to refresh, after onCreateView has returned.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String authEmail = sharedPreferences.getString("email", null);
                String authPassword = sharedPreferences.getString("password", null);
                reloadServers(authEmail, authPassword);
            }
        });

        // The view lookups above only need the inflated view, while these fields need the host
        // activity, which must be a ServerListActivity or the cast fails.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        app = (App) getActivity().getApplication();
        activity = (ServerListActivity) getActivity();
        adapter = new ServerExpandableListAdapter();
        serverListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A list already held in memory is shown at once; otherwise it is read from disk off the
        // main thread first. In both cases pinging starts only after the list has been rendered.
        if (app.serverList != null) {
            updateServerListView();
            appExecutors.networkIO().execute(() -> loadPingLatency());
        } else {
            appExecutors.diskIO().execute(() -> {
                app.serverList = app.loadServerList();
                // Rendering must happen on the main thread because it touches views and the
                // adapter data.
                appExecutors.mainThread().execute(() -> {
                    updateServerListView();
                    appExecutors.networkIO().execute(() -> loadPingLatency());
                });
            });
        }
    }

    /**
     * Pings each server once with a one-second timeout and records the result in the Server
     * object. The flag kept on the host activity makes this run at most once until a reload clears
     * it.
     */
    final void loadPingLatency() {
        //make sure vpn is not active
        if (VpnStatus.isVPNActive()) {
            return;
        }

        //make sure don't execute it again
        if (activity.isPingLatencyLoaded()) {
            return;
        }
        // The flag is set before any ping is sent, so a second call made while this loop is still
        // running returns early.
        activity.setPingLatencyLoaded(true);

        int count = 0;
        for (Server server : app.serverList) {
            Ping.onAddress(server.getIp()).setTimeOutMillis(1000).setTimes(1).doPing(new Ping.PingListener() {
                @Override
                public void onResult(PingResult pingResult) {
                    if (pingResult.isReachable) {
                        server.setLatency((int) pingResult.timeTaken);
                    } else {
                        // An unreachable server is stored as 1000, which getChildView shows as the
                        // timeout text rather than a number.
                        server.setLatency(1000);
                    }

                    //update list view on the main thread, where a refresh rebuilds the list
                    appExecutors.mainThread().execute(() -> {
                        for (ServerGroup serverGroup : serverGroupList) {
                            for (ServerChild serverChild : serverGroup.getServerChildList()) {
                                if (serverChild.getName().equals(server.getName())) {
                                    serverChild.setLatency(server.getLatency());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    });
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onFinished(PingStats pingStats) {
                }
            });
            count++;

            // This throttles outgoing pings: after the 10th, 20th, 30th server and so on, this
            // thread sleeps one second. For example, 25 servers cause two pauses.
            if (count % 10 == 0) {
                //pause for 1 second every 10 requests sent
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only ends the current pause; the loop carries on sending pings.
                    e.printStackTrace();
                }
            }
        }
    }

    private void reloadServers(String authEmail, String authPassword) {
        // Sends the stored email and password as an HTTP Basic header; on success the response
        // replaces the in-memory list.
        app.getApiService().getServers(Credentials.basic(authEmail, authPassword)).enqueue(new Callback<List<Server>>() {
            @Override
            public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                // The response may arrive after the fragment has left its activity, so the UI is
                // not touched in that case.
                if (getActivity() == null) {
                    return;
                }

                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    List<Server> serverList = response.body();
                    app.serverList = serverList;

                    // The list is saved on the disk thread while the UI is rebuilt right away from
                    // the same list object.
                    appExecutors.diskIO().execute(() -> app.saveServerList(serverList));
                    updateServerListView();
                    // Clearing the flag lets loadPingLatency measure the newly downloaded servers
                    // instead of returning early.
                    activity.setPingLatencyLoaded(false);
                    appExecutors.networkIO().execute(() -> loadPingLatency());
                } else {
                    Toast.makeText(getActivity(), "Invalid response", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<Server>> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Clears the task and starts the welcome screen in its place, ending the current activity.
     */
    private void showWelcomeActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Same flow as showWelcomeActivity but leads to the login screen.
     */
    private void showLoginActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }
    /**
     * Posting to the list view defers the visibility switch to the next main-loop pass. It shows
     * either the list or the empty-favourites layout, never both.
     */
    private void showFavourite(final Boolean isFavorite) {
        serverListView.post(new Runnable() {
            @Override
            public void run() {
                serverListView.setVisibility(isFavorite ? View.VISIBLE : View.GONE);
                noFavoriteLayout.setVisibility(isFavorite ? View.GONE: View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the groups from scratch. A server becomes a child of a group only if its name is
     * saved as a favourite under that group's title, so favourites in the all-servers group are
     * tracked separately from favourites in a service group.
     */
    final void updateServerListView() {
        if (app.serverList == null) {
            return;
        }

        serverGroupList.clear();

        ServerGroup allServerGroup = new ServerGroup();
        allServerGroup.setTitle(getString(R.string.all_servers));
        for (Server server : app.serverList) {
            ServerChild serverChild = new ServerChild(server.getName());
            // The contains check skips a child that is already in the group, as judged by
            // ServerChild equality. Each isFavoriteServer call parses the preference JSON again.
            if (!allServerGroup.getServerChildList().contains(serverChild) && isFavoriteServer(allServerGroup, serverChild)) {
                serverChild.setImageUrl("https://cdn.example/version/0.4/assets/img/flags/" + server.getCountry() + ".png");
                serverChild.setLatency(server.getLatency());
                // This always sets true, because the surrounding condition already required
                // isFavoriteServer to pass.
                serverChild.setFavorite(isFavoriteServer(allServerGroup,serverChild));
                allServerGroup.getServerChildList().add(serverChild);
            }
        }
        // Empty groups are left out, so a user with no favourites gets an empty serverGroupList
        // and the empty layout.
        if (allServerGroup.getServerChildList().size() > 0) {
            serverGroupList.add(allServerGroup);
        }

        List<String> serviceList = app.getServices();
        for (String service : serviceList) {
            ServerGroup serverGroup = new ServerGroup();
            serverGroup.setTitle(service);
            // Spaces and slashes in the service name become underscores to form the icon file
            // name. For example, "A B/C" becomes "A_B_C".
            String logoFileName = serverGroup.getTitle().replace(" ", "_").replace("/", "_");
            serverGroup.setImageUrl("https://cdn.example/version/0.4/assets/img/icons/Service_" + logoFileName + ".png");

            //add the favorite servers of this service
            for (Server server : app.serverList) {
                // A server belongs to a service group only if its services list contains that
                // exact service string.
                if (server.getServices().contains(service)) {
                    ServerChild serverChild = new ServerChild(server.getName());
                    if (!serverGroup.getServerChildList().contains(serverChild) && isFavoriteServer(serverGroup, serverChild)) {
                        serverChild.setImageUrl("https://cdn.example/version/0.4/assets/img/flags/" + server.getCountry() + ".png");
                        serverChild.setLatency(server.getLatency());
                        serverChild.setFavorite(isFavoriteServer(serverGroup, serverChild));
                        serverGroup.getServerChildList().add(serverChild);
                    }
                }
            }

            if (serverGroup.getServerChildList().size() > 0) {
                serverGroupList.add(serverGroup);
            }
        }

        for (ServerGroup serverGroup : serverGroupList) {
            // Children are ordered by plain String.compareTo on the name, so upper-case letters
            // sort before lower-case ones.
            Collections.sort(serverGroup.getServerChildList(), new Comparator<ServerChild>() {
                @Override
                public int compare(ServerChild serverChild1, ServerChild serverChild2) {
                    return serverChild1.getName().compareTo(serverChild2.getName());
                }
            });
        }

        // The list view is made visible or hidden directly here, and showFavourite sets the same
        // state again on the next main-loop pass along with the empty layout.
        if (serverGroupList.size() > 0) {
            serverListView.setVisibility(View.VISIBLE);
            showFavourite(true);
            adapter.notifyDataSetChanged();
        }else {
            serverListView.setVisibility(View.GONE);
            showFavourite(false);
        }
    }

    /**
     * Collects every server whose name matches; several entries can share one name.
     */
    private List<Server> getServers(String serverName) {
        List<Server> serverList = new ArrayList<>();
        for (Server server : app.serverList) {
            if (server.getName().equals(serverName)) {
                serverList.add(server);
            }
        }

        return serverList;
    }

    /**
     * Like the one-argument version, but keeps only servers that also offer the given service.
     */
    private List<Server> getServers(String serviceName, String serverName) {
        List<Server> serverList = new ArrayList<>();
        for (Server server : app.serverList) {
            if (server.getName().equals(serverName) && server.getServices().contains(serviceName)) {
                serverList.add(server);
            }
        }

        return serverList;
    }

    /**
     * Hands the group title and server name back to the caller through the activity result, then
     * closes the activity. For the all-servers group, the service name is the localised
     * all-servers title.
     */
    private void serverSelected(ServerGroup serverGroup, ServerChild serverChild) {
        Intent data = new Intent();
        data.putExtra("service_name", serverGroup.getTitle());
        data.putExtra("server_name", serverChild.getName());

        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Returns true only if the saved map has a non-null list under the group title and that list
     * contains the child's name; a missing preference returns false.
     */
    private boolean isFavoriteServer(ServerGroup serverGroup, ServerChild serverChild) {
        Map<String, List<String>> favoriteServerList = loadFavoriteServerList();
        if (favoriteServerList == null) {
            return false;
        }

        if (!favoriteServerList.containsKey(serverGroup.getTitle())) {
            return false;
        }

        if (favoriteServerList.get(serverGroup.getTitle()) != null) {
            if (favoriteServerList.get(serverGroup.getTitle()).contains(serverChild.getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Load favorite server list
     * @return object contains favorite server list
     */
    private Map<String, List<String>> loadFavoriteServerList() {

        // The favourites are stored as one JSON string mapping a group title to a list of server
        // names.
        String gsonStr = sharedPreferences.getString("favorite_server_list", null);
        if (gsonStr != null) {

            // A TypeToken keeps the generic map and list types, so Gson builds a Map of String
            // lists rather than untyped objects.
            Type type = new TypeToken<Map<String, List<String>>>(){}.getType();
            Map<String, List<String>> serviceNameToServerNameListMap = new Gson().fromJson(gsonStr, type);
            return serviceNameToServerNameListMap;
        } else {
            return null;
        }
    }

    private void saveFavoriteServerList(Map<String, List<String>> serviceNameToServerNameListMap) {

        String gsonStr = new Gson().toJson(serviceNameToServerNameListMap);
        sharedPreferences.edit().putString("favorite_server_list", gsonStr).apply();
    }

    /**
     * Loads the map, adds or removes the child's name under the group title depending on the
     * child's current favourite flag, then saves it again. The caller must flip the flag before
     * calling.
     */
    private void favoriteServerSelected(ServerGroup serverGroup, ServerChild serverChild) {
        Map<String, List<String>> serviceNameToServerNameListMap = loadFavoriteServerList();
        if (serviceNameToServerNameListMap == null) {
            serviceNameToServerNameListMap = new HashMap<>();
        }

        // Creates the list for a group that has no favourites yet, so the add or remove below
        // always has a list to work on.
        if (serviceNameToServerNameListMap.get(serverGroup.getTitle()) == null) {
            serviceNameToServerNameListMap.put(serverGroup.getTitle(), new ArrayList<String>());
        }

        if (serverChild.isFavorite()) {
            serviceNameToServerNameListMap.get(serverGroup.getTitle()).add(serverChild.getName());
        } else {
            serviceNameToServerNameListMap.get(serverGroup.getTitle()).remove(serverChild.getName());
        }

        // A group left with no names is dropped, so the saved JSON never holds empty lists.
        if (serviceNameToServerNameListMap.get(serverGroup.getTitle()).isEmpty()) {
            serviceNameToServerNameListMap.remove(serverGroup.getTitle());
        }

        saveFavoriteServerList(serviceNameToServerNameListMap);

    }

    /**
     * Serves serverGroupList directly; its counts and items are only correct after
     * updateServerListView has run and notifyDataSetChanged has been called.
     */
    class ServerExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean isEmpty() {
            return serverGroupList.isEmpty();
        }

        @Override
        public int getGroupCount() {
            return serverGroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return serverGroupList.get(groupPosition).getServerChildList().size();
        }

        @Override
        public ServerGroup getGroup(int groupPosition) {
            return serverGroupList.get(groupPosition);
        }

        @Override
        public ServerChild getChild(int groupPosition, int childPosition) {
            return serverGroupList.get(groupPosition).getServerChildList().get(childPosition);
        }

        /**
         * IDs are just positions and hasStableIds returns false, so the list view cannot track
         * rows across a rebuild that reorders groups.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // The holder keeps the view lookups and the 30dp flag size from the first inflation,
            // so recycled group rows skip that work.
            GroupViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_server_group, parent, false);
                holder = new GroupViewHolder();
                holder.countryText = (TextView)view.findViewById(R.id.name_text);
                holder.flagImage = (ImageView)view.findViewById(R.id.flag_image);
                holder.flagImage.getLayoutParams().width = Util.dpToPx(30);
                holder.flagImage.getLayoutParams().height = Util.dpToPx(30);

                view.setTag(holder);
            } else{
                holder = (GroupViewHolder) view.getTag();
            }

            ServerGroup serverGroup = serverGroupList.get(groupPosition);
            holder.countryText.setText(serverGroup.getTitle());
            //do not load image in "All Servers"
            if (!serverGroup.getTitle().equals(getString(R.string.all_servers))) {
                Glide.with(FavoriteServerListFragment.this).load(serverGroup.getImageUrl()).into(holder.flagImage);
            } else {
                Glide.with(FavoriteServerListFragment.this).clear(holder.flagImage);
            }

            // The title text and the header container both toggle expansion because they take the
            // click before the list's own group handling.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (serverListView.isGroupExpanded(groupPosition)) {
                        serverListView.collapseGroup(groupPosition);
                    } else {
                        serverListView.expandGroup(groupPosition);
                    }
                }
            };
            holder.countryText.setOnClickListener(onClickListener);

            View headerContainer = view.findViewById(R.id.layout_container);
            headerContainer.setOnClickListener(onClickListener);

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            View.OnClickListener onClickListener;
            // Child rows use no holder, so the lookups and listeners are bound again on every
            // call, which suits recycled rows.
            final ServerChild serverChild = serverGroupList.get(groupPosition).getServerChildList().get(childPosition);
            final ServerGroup serverGroup = serverGroupList.get(groupPosition);

            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_server_child, parent, false);
            }

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serverSelected(serverGroup, serverChild);
                }
            };
            view.findViewById(R.id.layout_container).setOnClickListener(onClickListener);

            ImageView flagImage = view.findViewById(R.id.flag_image);
            flagImage.setVisibility(View.VISIBLE);
            Glide.with(FavoriteServerListFragment.this).load(serverChild.getImageUrl()).into(flagImage);

            TextView country = (TextView)view.findViewById(R.id.name_text);
            country.setText(serverChild.getName());
            country.setOnClickListener(onClickListener);

            TextView latencyText = (TextView) view.findViewById(R.id.latency_text);
            // A latency of 0 means not measured yet and shows no text; 1000 shows the timeout
            // string. Any other value above 300 uses the warning colour, and anything else uses
            // the accent colour. For example, 250 shows "250 ms" in the accent colour.
            if (serverChild.getLatency() == 0) {
                latencyText.setText("");
            } else if (serverChild.getLatency() == 1000) {
                latencyText.setTextColor(Color.parseColor("#F65E54"));
                latencyText.setText(getString(R.string.timeout));
            } else if (serverChild.getLatency() > 300) {
                latencyText.setTextColor(Color.parseColor("#F65E54"));
                latencyText.setText(serverChild.getLatency() + " ms");
            } else {
                latencyText.setTextColor(getResources().getColor(R.color.colorAccent));
                latencyText.setText(serverChild.getLatency() + " ms");
            }

            ImageView favoriteButton = view.findViewById(R.id.favorite_button);
            if (serverChild.isFavorite()) {
                favoriteButton.setImageResource(R.drawable.button_star_green);
            } else {
                favoriteButton.setImageResource(R.drawable.button_star_white);
            }

            // Flips the in-memory favourite flag and the star icon before saving. An unfavourited
            // server stays visible until the next rebuild of the list.
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (serverChild.isFavorite()) {
                        serverChild.setFavorite(false);
                        favoriteButton.setImageResource(R.drawable.button_star_white);
                    } else {
                        serverChild.setFavorite(true);
                        favoriteButton.setImageResource(R.drawable.button_star_green);
                    }

                    favoriteServerSelected(serverGroup, serverChild);
                }
            });

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the two views of a group row between getGroupView calls.
         */
        class GroupViewHolder {
            private ImageView flagImage;
            private TextView countryText;
        }
    }



}
