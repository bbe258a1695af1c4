/*
 * Gives the fragment_service_serverlist layout typed fields for its search box, its flat server
 * list and the swipe-refresh container around them. Both inflate overloads build the view tree and
 * pass its root to bind, the one method that performs the lookups. A view inflated elsewhere can
 * also be passed to bind directly.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the fragment_service_serverlist layout. Every field is
 * required, and bind throws rather than return a binding with a null field.
 */
public final class FragmentServiceServerlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ListView serviceServerListView;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentServiceServerlistBinding(@NonNull LinearLayout rootView,
      @NonNull EditText searchEditText, @NonNull ListView serviceServerListView,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.serviceServerListView = serviceServerListView;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends the root its layout params here; attaching is done by hand below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_service_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceServerlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and leaves id set to the view that was not
    // found. The next two lookups then never run.
    missingId: {
      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.service_server_list_view;
      ListView serviceServerListView = ViewBindings.findChildViewById(rootView, id);
      if (serviceServerListView == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentServiceServerlistBinding((LinearLayout) rootView, searchEditText,
          serviceServerListView, swiperefresh);
    }
    // The message names the view by the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
