/*
 * Gives typed access to the activity_log layout's app bar, copy button and log text view. Both
 * inflate methods end in bind, which requires all three views and throws with the resource name of
 * the first one absent, checking app_bar, then copy_log_button, then log_text.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityLogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final Button copyLogButton;

  @NonNull
  public final TextView logText;

  private ActivityLogBinding(@NonNull LinearLayout rootView, @NonNull AppBarLeftBackBinding appBar,
      @NonNull Button copyLogButton, @NonNull TextView logText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.copyLogButton = copyLogButton;
    this.logText = logText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned root is the inflated layout itself; attaching is
    // done below, and only when requested.
    View root = inflater.inflate(R.layout.activity_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar gets its own binding, built before the button and text lookups run.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.copy_log_button;
      Button copyLogButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLogButton == null) {
        break missingId;
      }

      id = R.id.log_text;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise a ClassCastException
      // replaces the missing-view error.
      return new ActivityLogBinding((LinearLayout) rootView, binding_appBar, copyLogButton, logText);
    }
    // Only reached through a break, with id holding the first absent view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
