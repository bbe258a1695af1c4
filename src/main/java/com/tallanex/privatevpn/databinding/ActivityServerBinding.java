/*
 * Gives typed access to the activity_server layout: three buttons named all, favourites and
 * service, a plain View beside each, an included app bar wrapped in AppBarLeftBackBinding, and a
 * ViewPager2. Both inflate overloads pass the new tree to bind, which resolves all eight ids
 * before the private constructor runs. getRoot returns the LinearLayout at the top of that tree.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the activity_server layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class ActivityServerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button allButton;

  /**
   * allView, favouriteView and serviceView are typed only as View, so any view type under these
   * ids passes, whereas the buttons must be Button.
   */
  @NonNull
  public final View allView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final View favouriteView;

  @NonNull
  public final Button favouritesButton;

  @NonNull
  public final Button serviceButton;

  @NonNull
  public final View serviceView;

  /**
   * ViewPager2 comes from the androidx viewpager2 library; the view under view_pager must be one,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityServerBinding(@NonNull LinearLayout rootView, @NonNull Button allButton,
      @NonNull View allView, @NonNull AppBarLeftBackBinding appBar, @NonNull View favouriteView,
      @NonNull Button favouritesButton, @NonNull Button serviceButton, @NonNull View serviceView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.allButton = allButton;
    this.allView = allView;
    this.appBar = appBar;
    this.favouriteView = favouriteView;
    this.favouritesButton = favouritesButton;
    this.serviceButton = serviceButton;
    this.serviceView = serviceView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the result is the layout root; the optional attach is done by
    // addView next.
    View root = inflater.inflate(R.layout.activity_server, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order is alphabetical, so the app bar comes third; if both all_view and view_pager
    // are missing, only all_view is reported.
    missingId: {
      id = R.id.all_button;
      Button allButton = ViewBindings.findChildViewById(rootView, id);
      if (allButton == null) {
        break missingId;
      }

      id = R.id.all_view;
      View allView = ViewBindings.findChildViewById(rootView, id);
      if (allView == null) {
        break missingId;
      }

      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built as soon as app_bar is found, before the remaining five lookups.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.favourite_view;
      View favouriteView = ViewBindings.findChildViewById(rootView, id);
      if (favouriteView == null) {
        break missingId;
      }

      id = R.id.favourites_button;
      Button favouritesButton = ViewBindings.findChildViewById(rootView, id);
      if (favouritesButton == null) {
        break missingId;
      }

      id = R.id.service_button;
      Button serviceButton = ViewBindings.findChildViewById(rootView, id);
      if (serviceButton == null) {
        break missingId;
      }

      id = R.id.service_view;
      View serviceView = ViewBindings.findChildViewById(rootView, id);
      if (serviceView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments must keep the constructor's order: three are Buttons and three are plain Views,
      // so a swap among them would still compile.
      return new ActivityServerBinding((LinearLayout) rootView, allButton, allView, binding_appBar,
          favouriteView, favouritesButton, serviceButton, serviceView, viewPager);
    }
    // Maps the id held at the break back to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
