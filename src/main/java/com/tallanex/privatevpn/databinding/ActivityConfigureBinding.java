/*
 * Gives typed access to the activity_configure layout: the allow button and the configure title
 * and description texts, all found below a LinearLayout root. Callers use inflate to create the
 * tree or bind to wrap one already inflated. Either way, bind must find all three ids before the
 * private constructor runs, so a returned binding never holds a missing view.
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

/**
 * Typed references to the views of the activity_configure layout. Every field is required, and
 * bind throws rather than return a binding with a null field.
 */
public final class ActivityConfigureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button allowButton;

  @NonNull
  public final TextView configureDescriptionText;

  @NonNull
  public final TextView configureTitleText;

  private ActivityConfigureBinding(@NonNull LinearLayout rootView, @NonNull Button allowButton,
      @NonNull TextView configureDescriptionText, @NonNull TextView configureTitleText) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.configureDescriptionText = configureDescriptionText;
    this.configureTitleText = configureTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, giving a detached tree for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the returned view is the layout root, not parent; the
    // flag is honoured by addView just after.
    View root = inflater.inflate(R.layout.activity_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Checks run in the order allow_button, configure_description_text, configure_title_text and
    // stop at the first null, leaving id on that view for the error below.
    missingId: {
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.configure_description_text;
      TextView configureDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (configureDescriptionText == null) {
        break missingId;
      }

      id = R.id.configure_title_text;
      TextView configureTitleText = ViewBindings.findChildViewById(rootView, id);
      if (configureTitleText == null) {
        break missingId;
      }

      // No nested bindings here: every field is a view found directly below the root.
      return new ActivityConfigureBinding((LinearLayout) rootView, allowButton,
          configureDescriptionText, configureTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
