/*
 * Wraps the fragment_all_serverlist layout, which holds an ExpandableListView, a search EditText
 * and a SwipeRefreshLayout under a LinearLayout root. inflate builds the tree and then calls bind.
 * bind looks up the three views in order and returns a complete binding or throws naming the first
 * id it could not find.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the fragment_all_serverlist layout. Every field is required,
 * and bind throws rather than return a binding with a null field.
 */
public final class FragmentAllServerlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView allServerListView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Private, so every instance holds all three views. The parameters have distinct types, so
   * putting them in the wrong order would not compile.
   */
  private FragmentAllServerlistBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView allServerListView, @NonNull EditText searchEditText,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.allServerListView = allServerListView;
    this.searchEditText = searchEditText;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_all_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllServerlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run in the order list, search field, refresh layout. If the list and the refresh
    // layout were both absent, only all_server_list_view would be reported.
    missingId: {
      id = R.id.all_server_list_view;
      ExpandableListView allServerListView = ViewBindings.findChildViewById(rootView, id);
      if (allServerListView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The swiperefresh view must be a SwipeRefreshLayout. A view of another class with this id
      // throws ClassCastException at the assignment, not the missing-view exception.
      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws after all three lookups have passed.
      return new FragmentAllServerlistBinding((LinearLayout) rootView, allServerListView,
          searchEditText, swiperefresh);
    }
    // For example, a missing search field yields a message ending in id/search_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
