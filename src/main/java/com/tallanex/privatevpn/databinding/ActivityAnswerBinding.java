/*
 * Gives typed access to the three required views of the activity_answer layout: an included app
 * bar, wrapped in AppBarLeftBackBinding, plus the FAQ title and description texts. The inflate
 * overloads build the view tree and pass its root to bind. bind resolves every id before calling
 * the private constructor, so any instance holds a complete set.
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
 * Typed references to the views of the activity_answer layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class ActivityAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final TextView faqDescriptionText;

  @NonNull
  public final TextView faqTitleText;

  private ActivityAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLeftBackBinding appBar, @NonNull TextView faqDescriptionText,
      @NonNull TextView faqTitleText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.faqDescriptionText = faqDescriptionText;
    this.faqTitleText = faqTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the layout root that bind casts; the parent only
    // lends layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnswerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks here with id naming that view. app_bar is checked first, so a
    // layout missing both app_bar and faq_title_text reports app_bar.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.faq_description_text;
      TextView faqDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (faqDescriptionText == null) {
        break missingId;
      }

      id = R.id.faq_title_text;
      TextView faqTitleText = ViewBindings.findChildViewById(rootView, id);
      if (faqTitleText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws.
      return new ActivityAnswerBinding((LinearLayout) rootView, binding_appBar, faqDescriptionText,
          faqTitleText);
    }
    // getResourceName turns the numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
