/*
 * Gives the fragment_favourite_serverlist layout typed fields for its expandable favourites list,
 * its empty-state layout and its swipe-refresh container. Both inflate overloads build the view
 * tree and pass its root to bind. Callers that already hold an inflated view call bind directly.
 * Only bind looks up the children, so a layout change only affects that method.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the fragment_favourite_serverlist layout. Every field is
 * required, and bind throws rather than return a binding with a null field.
 */
public final class FragmentFavouriteServerlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView favoriteServerListView;

  @NonNull
  public final LinearLayout noFavoriteLayout;

  @NonNull
  public final SwipeRefreshLayout swiperefresh;

  private FragmentFavouriteServerlistBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView favoriteServerListView, @NonNull LinearLayout noFavoriteLayout,
      @NonNull SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.favoriteServerListView = favoriteServerListView;
    this.noFavoriteLayout = noFavoriteLayout;
    this.swiperefresh = swiperefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavouriteServerlistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays unattached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavouriteServerlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets its layout params. Attaching happens in the check
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_favourite_serverlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavouriteServerlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break jumps straight to the throw below, with id still naming the lookup that failed. The
    // return inside is reached only when all three lookups succeed.
    missingId: {
      id = R.id.favorite_server_list_view;
      ExpandableListView favoriteServerListView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteServerListView == null) {
        break missingId;
      }

      id = R.id.no_favorite_layout;
      LinearLayout noFavoriteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noFavoriteLayout == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root view throws
      // ClassCastException here.
      return new FragmentFavouriteServerlistBinding((LinearLayout) rootView, favoriteServerListView,
          noFavoriteLayout, swiperefresh);
    }
    // getResourceName gives the full package:type/entry form, so the message names the missing
    // view by its id entry, such as id/swiperefresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
