/*
 * Shows the app's server list as an expandable list, with one group per country code and the
 * servers of that country as children, and hands the tapped server name back to the host activity
 * as its result. updateServerListView rebuilds the shared serverGroupList from app.serverList
 * under a search filter, and the inner adapter reads that list live, so each change to it is
 * followed by notifyDataSetChanged on the main thread. When the view is created, the list is drawn
 * at once if it is already in memory, or first loaded on a disk thread; then every server is
 * pinged on a network thread. A swipe refresh fetches the list from the API with stored
 * credentials and then takes the same draw-and-ping path. Ping results update both the Server
 * objects and the matching children, and favorite toggles are saved as JSON in shared preferences
 * under the all-servers key.
 */
package com.tallanex.privatevpn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

public class AllServerListFragment extends Fragment {

    /**
     * Assigned in onCreateView after the refresh listener is attached; the listener reads it only
     * when the user swipes, which is after onCreateView has returned.
     */
    private SharedPreferences sharedPreferences;

    EditText searchEditText;

    SwipeRefreshLayout swipeRefreshLayout;

    ServerListActivity activity;

    App app;

    /**
     * Provides the disk, network and main-thread executors used to move work off the UI thread and
     * back onto it.
     */
    AppExecutors appExecutors = new AppExecutors();

    /**
     * Backing data for the adapter. It is cleared and refilled in place so the adapter keeps the
     * same reference. Every shown writer runs on the main thread, including the ping callback,
     * which posts its update there.
     */
    List<ServerGroup> serverGroupList = new ArrayList<>();

    ServerExpandableListAdapter adapter;

    private ExpandableListView serverListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_serverlist, container, false);
        serverListView = rootView.findViewById(R.id.all_server_list_view);
        serverListView.setItemsCanFocus(true);

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        // Credentials are read from preferences at swipe time, so a login saved since the view was
        // created is used.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String email = sharedPreferences.getString("email", null);
                String password = sharedPreferences.getString("password", null);
                reloadServers(email, password);
            }
        });


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        app = (App) getActivity().getApplication();
        // The host must be a ServerListActivity, or this cast throws; the ping-loaded flag lives
        // on that activity.
        activity = (ServerListActivity) getActivity();
        adapter = new ServerExpandableListAdapter();
        serverListView.setAdapter(adapter);

        searchEditText = rootView.findViewById(R.id.search_edit_text);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Cleared before the watcher is added, so this reset does not trigger a rebuild.
        searchEditText.setText("");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit rebuilds the whole list from app.serverList with the full current text
                // as the filter.
                updateServerListView(String.valueOf(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // View calls must run on the main thread, so when the list has to come from disk it is
        // loaded on the disk executor, then drawn on the main thread, and only then pinged on the
        // network executor.
        if (app.serverList != null) {
            updateServerListView("");

            appExecutors.networkIO().execute(() -> {
                loadPingLatency();
            });

        } else {
            appExecutors.diskIO().execute(() -> {
                app.serverList = app.loadServerList();

                appExecutors.mainThread().execute(() -> {
                    updateServerListView("");

                    appExecutors.networkIO().execute(() -> {
                        loadPingLatency();
                    });

                });
            });
        }

    }

    /**
     * Runs on the network executor. The flag on the activity is set before any ping starts, so a
     * second call returns early, and there is one pass per activity until reloadServers clears the
     * flag. Nothing is pinged while the VPN is active.
     */
    final void loadPingLatency() {
        if (VpnStatus.isVPNActive()) {
            return;
        }

        if (activity.isPingLatencyLoaded()) {
            return;
        }

        activity.setPingLatencyLoaded(true);

        int counter = 0;
        for(Server server : app.serverList) {
            // One attempt per server with a 1000 ms timeout; the result arrives through the
            // listener, not as a return value.
            Ping.onAddress(server.getIp()).setTimeOutMillis(1000)
                    .setTimes(1)
                    .doPing(new Ping.PingListener() {
                        @Override
                        public void onResult(PingResult pingResult) {
                            if (pingResult.isReachable) {
                                server.setLatency((int)pingResult.timeTaken);
                            } else {
                                // 1000 is the value getChildView turns into the timeout label.
                                server.setLatency(1000);
                            }

                            // The list and the adapter belong to the main thread, where the
                            // search rebuilds the list, so the copy runs there.
                            appExecutors.mainThread().execute(() -> {
                                // Children are matched by name, so every child whose name equals
                                // this server's name receives its latency, in whichever groups are
                                // currently shown.
                                for(ServerGroup serverGroup : serverGroupList) {
                                    for(ServerChild serverChild : serverGroup.getServerChildList()) {
                                        if (serverChild.getName().equals(server.getName())) {
                                            serverChild.setLatency(server.getLatency());
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            });
                        }

                        @Override
                        public void onFinished(PingStats pingStats) {
                        }

                        @Override
                        public void onError(Exception e) {
                        }

                    });

            // After the 10th, 20th and later pings the loop sleeps one second; for example, 25
            // servers give two pauses. This blocks the network-executor thread, not the UI.
            counter++;

            // pause after every ten pings
            if (counter % 10 == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Fetches the server list with HTTP Basic credentials. On success it replaces the in-memory
     * list, saves it on the disk executor, redraws with an empty filter, and re-runs the ping
     * pass.
     */
    private void reloadServers(String email, String password) {
        Call<List<Server>> call = app.getApiService()
                .getServers(Credentials.basic(email, password));

        call.enqueue(new Callback<List<Server>>() {
            @Override
            public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                // The response can arrive after the fragment has detached; without this check the
                // view and Toast calls would have no activity.
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    List<Server> serverList = response.body();
                    // Set before redrawing and pinging, because both read app.serverList rather
                    // than the local variable.
                    app.serverList = serverList;

                    appExecutors.diskIO().execute(() -> {
                        app.saveServerList(serverList);
                    });

                    // The search field is emptied so that it matches the unfiltered list drawn
                    // next.
                    searchEditText.setText("");
                    updateServerListView("");

                    // The flag is cleared so that loadPingLatency does not skip the freshly
                    // fetched servers.
                    activity.setPingLatencyLoaded(false);

                    appExecutors.networkIO().execute(() -> {
                        loadPingLatency();
                    });
                } else {
                    // On a non-success status the previous list stays in memory and on screen.
                    Toast.makeText(getActivity(), "Invalid response", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<List<Server>> call, Throwable t) {
                // The spinner is stopped before the detach check, unlike in onResponse.
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showWelcomeActivity() {
        if (getActivity() != null) {
            final Intent intent = new Intent(getContext(), WelcomeActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }


    private void showLoginActivity() {
        if (getActivity() != null) {
            final Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Groups servers by country and filters them. If the lower-cased country code contains the
     * lower-cased filter, the whole group is kept; otherwise only servers whose name contains the
     * filter are kept. An empty filter keeps everything. Example: with filter "de", country "de"
     * keeps all its servers, while country "us" keeps only names such as "us-dev".
     */
    final void updateServerListView(String filter) {

        if (app.serverList == null) {
            return;
        }

        // for group
        List<String> countryList = new ArrayList<>();

        // Countries are collected in first-seen order, de-duplicated with a linear contains check;
        // the final order comes from the sort below.
        for (Server server : app.serverList) {
            if (!countryList.contains(server.getCountry())) {
                countryList.add(server.getCountry());
            }
        }

        serverGroupList.clear();

        // for children
        for (String country : countryList) {
            ServerGroup serverGroup = new ServerGroup();
            // The title is the display name for the code, and the groups are sorted by that title,
            // while the filter is matched against the raw code.
            serverGroup.setTitle(Util.getCountryName(country));
            serverGroup.setImageUrl("https://assets.example/version/0.4/assets/img/flags/" + country + ".png");

            if (country.toLowerCase().contains(filter.toLowerCase())) {
                for (Server server : app.serverList) {
                    if (server.getCountry().equals(country)) {
                        ServerChild serverChild = new ServerChild(server.getName());
                        // A child is skipped when the group's list already contains an equal
                        // ServerChild, as decided by ServerChild's equals.
                        if (!serverGroup.getServerChildList().contains(serverChild)) {
                            // The latency is copied from the Server so that ping results already
                            // received survive a rebuild. isFavoriteServer parses the stored JSON
                            // again for each child.
                            serverChild.setLatency(server.getLatency());
                            serverChild.setFavorite(isFavoriteServer(serverChild));
                            serverGroup.getServerChildList().add(serverChild);
                        }
                    }
                }
            } else {
                for (Server server : app.serverList) {
                    if (server.getCountry().equals(country)) {
                        if (server.getName().toLowerCase().contains(filter.toLowerCase())) {
                            ServerChild serverChild = new ServerChild(server.getName());

                            if (!serverGroup.getServerChildList().contains(serverChild)) {
                                serverChild.setLatency(server.getLatency());
                                serverChild.setFavorite(isFavoriteServer(serverChild));
                                serverGroup.getServerChildList().add(serverChild);
                            }

                        }
                    }
                }
            }

            // Countries left with no matching servers are dropped, so the adapter never shows an
            // empty group.
            if (serverGroup.getServerChildList().size() > 0) {
                serverGroupList.add(serverGroup);
            }
        }

        // Groups are sorted by display title and children by name, both with case-sensitive
        // String.compareTo, so uppercase letters sort before lowercase.
        Collections.sort(serverGroupList, new Comparator<ServerGroup>() {
            @Override
            public int compare(final ServerGroup object1, final ServerGroup object2) {
                return object1.getTitle().compareTo(object2.getTitle());
            }
        });

        for (ServerGroup serverGroup : serverGroupList) {
            Collections.sort(serverGroup.getServerChildList(), new Comparator<ServerChild>() {
                @Override
                public int compare(final ServerChild object1, final ServerChild object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });
        }

        // When nothing matches, the list view is hidden.
        if (serverGroupList.size() > 0) {
            serverListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            serverListView.setVisibility(View.GONE);
        }
    }


    private List<Server> getServers(String name) {
        List<Server> servers = new ArrayList<>();
        for (Server server : app.serverList) {
            if (server.getName().equals(name)) {
                servers.add(server);
            }
        }
        return servers;
    }


    /**
     * Returns the chosen server name, plus a fixed service label, to the caller of the host
     * activity through setResult, then closes the activity.
     */
    private void serverSelected(ServerChild serverChild) {
        Intent intent = new Intent();
        intent.putExtra("service_name", "All Servers");
        intent.putExtra("server_name", serverChild.getName());
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Reads serverGroupList directly, so counts and items always reflect the latest rebuild.
     * Positions passed in refer to the current contents of that list.
     */
    class ServerExpandableListAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return serverGroupList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return serverGroupList.get(i).getServerChildList().size();
        }

        @Override
        public ServerGroup getGroup(int i) {
            return serverGroupList.get(i);
        }

        @Override
        public ServerChild getChild(int i, int i1) {
            return serverGroupList.get(i).getServerChildList().get(i1);
        }

        /**
         * Ids are list positions, so they change whenever filtering or sorting reorders the groups
         * or children, and are not stable.
         */
        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            // A child id is only its position within its group, so ids repeat across groups.
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {

            ServerGroup serverGroup = serverGroupList.get(position);

            // Recycled views are reused, which is why text, images and listeners are set again on
            // every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_server_group, parent, false);
            }

            // group name
            TextView nameText = convertView.findViewById(R.id.name_text);
            nameText.setText(serverGroup.getTitle());

            // group flag
            final ImageView flagImage = convertView.findViewById(R.id.flag_image);
            // Glide is tied to the fragment's lifecycle, so a load still pending when the fragment
            // is destroyed does not land in a dead view.
            Glide.with(AllServerListFragment.this).load(serverGroup.getImageUrl()).into(flagImage);

            // The listener captures the position bound now and toggles that group's expansion. It
            // is set on both the name and the container, so taps anywhere on the row behave the
            // same.
            View.OnClickListener onClickListener = v -> {
                if (serverListView.isGroupExpanded(position)) {
                    serverListView.collapseGroup(position);
                } else {
                    serverListView.expandGroup(position);
                }
            };
            nameText.setOnClickListener(onClickListener);

            convertView.findViewById(R.id.layout_container)
                    .setOnClickListener(onClickListener);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ServerChild serverChild = serverGroupList.get(groupPosition).getServerChildList().get(childPosition);

            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_server_child, parent, false);
            }

            // Tapping the row or the name selects this child's server and closes the screen.
            View.OnClickListener onClickListener = v -> serverSelected(serverChild);
            convertView.findViewById(R.id.layout_container).setOnClickListener(onClickListener);

            TextView nameText = convertView.findViewById(R.id.name_text);
            nameText.setText(serverChild.getName());

            nameText.setOnClickListener(onClickListener);

            TextView latencyText = convertView.findViewById(R.id.latency_text);
            // A latency of 0 shows nothing, 1000 shows the timeout text in red, anything above 300
            // shows red milliseconds, and the rest use the accent color. For example, 250 gives
            // "250 ms" in accent and 450 gives "450 ms" in red.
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

            final ImageView favoriteImage = convertView.findViewById(R.id.favorite_button);

            if (serverChild.isFavorite()) {
                favoriteImage.setImageResource(R.drawable.button_star_green);
            } else {
                favoriteImage.setImageResource(R.drawable.button_star_white);
            }

            // The child's state and icon are flipped in place without a list refresh, then the new
            // state is written to preferences.
            favoriteImage.setOnClickListener(v -> {
                if (serverChild.isFavorite()) {
                    serverChild.setFavorite(false);
                    favoriteImage.setImageResource(R.drawable.button_star_white);
                } else {
                    serverChild.setFavorite(true);
                    favoriteImage.setImageResource(R.drawable.button_star_green);
                }
                favoriteServerSelected(serverChild);
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return serverGroupList.isEmpty();
        }
    }

    /**
     * Returns true only if saved favorites exist, hold an entry under the all-servers key, and
     * that entry lists this child's name. The key is the localized all_servers string, so stored
     * favorites are looked up by the current locale's text.
     */
    private boolean isFavoriteServer(ServerChild serverChild) {
        Map<String, List<String>> favoriteServerListMap = loadFavoriteServerList();

        if (favoriteServerListMap == null) {
            return false;
        }

        if (!favoriteServerListMap.containsKey(getString(R.string.all_servers))) {
            return false;
        }

        if (favoriteServerListMap.get(getString(R.string.all_servers)) != null &&
                favoriteServerListMap.get(getString(R.string.all_servers)).contains(serverChild.getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when nothing has been saved yet; otherwise Gson parses the JSON into a map from
     * list label to server names.
     */
    private Map<String, List<String>> loadFavoriteServerList() {
        String json = sharedPreferences.getString("favorite_server_list", null);
        if (json != null) {
            Type stringListType = new TypeToken<Map<String, List<String>>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(json, stringListType);
        }
        return null;
    }

    private void saveFavoriteServerList(Map<String, List<String>> favoriteServerListMap) {
        Gson gson = new Gson();
        String json = gson.toJson(favoriteServerListMap);

        sharedPreferences.edit()
                .putString("favorite_server_list", json)
                .apply();
    }

    /**
     * Loads the map, or starts an empty one, ensures a list exists under the all-servers key, then
     * adds or removes this name according to the child's new favorite state before saving.
     * Favoriting adds the name to the end of that list, and unfavoriting removes its first
     * occurrence.
     */
    private void favoriteServerSelected(ServerChild serverChild) {
        Map<String, List<String>> favoriteServerListMap = loadFavoriteServerList();

        if (favoriteServerListMap == null) {
            favoriteServerListMap = new HashMap<>();
        }

        if (favoriteServerListMap.get(getString(R.string.all_servers)) == null) {
            favoriteServerListMap.put(getString(R.string.all_servers), new ArrayList<>());
        }

        if (serverChild.isFavorite()) {
            favoriteServerListMap.get(getString(R.string.all_servers)).add(serverChild.getName());
        } else {
            favoriteServerListMap.get(getString(R.string.all_servers)).remove(serverChild.getName());
        }

        // drop the entry once it holds no servers
        if (favoriteServerListMap.get(getString(R.string.all_servers)).isEmpty()) {
            favoriteServerListMap.remove(getString(R.string.all_servers));
        }

        // The whole map is written back with apply, which commits to memory at once and to disk in
        // the background.
        saveFavoriteServerList(favoriteServerListMap);
    }
}
