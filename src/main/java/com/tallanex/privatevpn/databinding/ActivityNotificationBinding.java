/*
 * Gives typed access to the activity_notification layout: an allow button, a not-allow button, and
 * the title and description texts under a LinearLayout root. Both inflate overloads produce the
 * view tree and pass its root to bind. bind looks up all four ids before the private constructor
 * runs, so every instance holds the full set and its fields never change.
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
 * Typed references to the views of the activity_notification layout. Every field is required, and
 * bind throws rather than return a binding with a null field.
 */
public final class ActivityNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * allowButton and notAllowButton are distinct required views; bind fails if either id is absent,
   * so a layout offering only one choice cannot be bound.
   */
  @NonNull
  public final Button allowButton;

  @NonNull
  public final Button notAllowButton;

  @NonNull
  public final TextView notificationDescriptionText;

  @NonNull
  public final TextView notificationTitleText;

  private ActivityNotificationBinding(@NonNull LinearLayout rootView, @NonNull Button allowButton,
      @NonNull Button notAllowButton, @NonNull TextView notificationDescriptionText,
      @NonNull TextView notificationTitleText) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.notAllowButton = notAllowButton;
    this.notificationDescriptionText = notificationDescriptionText;
    this.notificationTitleText = notificationTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree: no parent, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs to cast; the
    // attach flag is applied by addView afterwards.
    View root = inflater.inflate(R.layout.activity_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The order is allow_button, not_allow_button, notification_description_text,
    // notification_title_text; if the two buttons exist but the description is missing, id stops
    // at notification_description_text.
    missingId: {
      id = R.id.allow_button;
      Button allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.not_allow_button;
      Button notAllowButton = ViewBindings.findChildViewById(rootView, id);
      if (notAllowButton == null) {
        break missingId;
      }

      id = R.id.notification_description_text;
      TextView notificationDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescriptionText == null) {
        break missingId;
      }

      id = R.id.notification_title_text;
      TextView notificationTitleText = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitleText == null) {
        break missingId;
      }

      // The cast requires the tree's root to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityNotificationBinding((LinearLayout) rootView, allowButton, notAllowButton,
          notificationDescriptionText, notificationTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
