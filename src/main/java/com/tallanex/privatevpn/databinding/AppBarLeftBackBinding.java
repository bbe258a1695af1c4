/*
 * Wraps the app_bar_left_back layout, which has a single required back_button. Besides being
 * inflated on its own, it is bound from ActivitySettingBinding.bind, which passes in the view
 * found under app_bar. Any failure here therefore also aborts that outer binding.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the app_bar_left_back layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class AppBarLeftBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * Private, and called only once back_button has been found.
   */
  private AppBarLeftBackBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarLeftBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarLeftBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params, and attachment is done separately. When attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.app_bar_left_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarLeftBackBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The cast means an app_bar view used from ActivitySettingBinding must itself be a
      // LinearLayout.
      return new AppBarLeftBackBinding((LinearLayout) rootView, backButton);
    }
    // The message names back_button, even when the call came from the outer settings binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
