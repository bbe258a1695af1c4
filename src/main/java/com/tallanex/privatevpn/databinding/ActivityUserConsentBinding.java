/*
 * Wraps the activity_user_consent layout, which holds a confirm button and a heading text and a
 * description text. inflate builds the tree and calls bind. bind looks up the three views in order
 * and either returns a complete binding or throws naming the first missing id.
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
 * Typed references to the views of the activity_user_consent layout. Every field is required, and
 * bind throws rather than return a binding with a null field.
 */
public final class ActivityUserConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button userConsentConfirmButton;

  @NonNull
  public final TextView userConsentDescriptionText;

  @NonNull
  public final TextView userConsentHeadingText;

  /**
   * Private, and reached only from bind after all three lookups succeed. The two TextView
   * parameters sit next to each other, so swapping them would compile but bind the heading to the
   * description field.
   */
  private ActivityUserConsentBinding(@NonNull LinearLayout rootView,
      @NonNull Button userConsentConfirmButton, @NonNull TextView userConsentDescriptionText,
      @NonNull TextView userConsentHeadingText) {
    this.rootView = rootView;
    this.userConsentConfirmButton = userConsentConfirmButton;
    this.userConsentDescriptionText = userConsentDescriptionText;
    this.userConsentHeadingText = userConsentHeadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it. The root
   * is attached before bind runs, so a failed lookup leaves it already added.
   */
  @NonNull
  public static ActivityUserConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The button is looked up first, then the description, then the heading. If both texts were
   * absent, only user_consent_description_text would be reported.
   */
  @NonNull
  public static ActivityUserConsentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.user_consent_confirm_button;
      Button userConsentConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (userConsentConfirmButton == null) {
        break missingId;
      }

      id = R.id.user_consent_description_text;
      TextView userConsentDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (userConsentDescriptionText == null) {
        break missingId;
      }

      id = R.id.user_consent_heading_text;
      TextView userConsentHeadingText = ViewBindings.findChildViewById(rootView, id);
      if (userConsentHeadingText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or the cast throws ClassCastException after all
      // lookups pass.
      return new ActivityUserConsentBinding((LinearLayout) rootView, userConsentConfirmButton,
          userConsentDescriptionText, userConsentHeadingText);
    }
    // For example, a missing confirm button produces a message ending in
    // id/user_consent_confirm_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
