/*
 * Gives typed access to the activity_help layout: an included app bar wrapped in
 * AppBarLeftBackBinding, the faqItems LinearLayout and the header text. The inflate overloads
 * build the tree and pass its root to bind. bind resolves every id before the private constructor
 * runs, so the fields are set once and never change.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the activity_help layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  /**
   * Typed as LinearLayout; if the view under faq_items is of another type, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout faqItems;

  @NonNull
  public final TextView helpsupportHeaderText;

  private ActivityHelpBinding(@NonNull LinearLayout rootView, @NonNull AppBarLeftBackBinding appBar,
      @NonNull LinearLayout faqItems, @NonNull TextView helpsupportHeaderText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.faqItems = faqItems;
    this.helpsupportHeaderText = helpsupportHeaderText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the call returns the layout root; attaching, if asked for, is done next
    // by addView.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id holding that view's id. For example, a layout without
    // helpsupport_header_text passes the first two checks and is reported by that name.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.faq_items;
      LinearLayout faqItems = ViewBindings.findChildViewById(rootView, id);
      if (faqItems == null) {
        break missingId;
      }

      id = R.id.helpsupport_header_text;
      TextView helpsupportHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (helpsupportHeaderText == null) {
        break missingId;
      }

      return new ActivityHelpBinding((LinearLayout) rootView, binding_appBar, faqItems,
          helpsupportHeaderText);
    }
    // Resolves the numeric id held at the break into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
