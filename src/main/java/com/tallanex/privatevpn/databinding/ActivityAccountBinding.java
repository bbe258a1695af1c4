/*
 * Gives code typed access to the views of the activity_account layout. Both inflate overloads end
 * in bind, which looks up each child by its id and wraps the included app bar in an
 * AppBarLeftBackBinding. The private constructor is called only after all nine lookups succeed, so
 * no instance exists without passing them. getRoot hands back the top LinearLayout of the tree
 * that the fields point into.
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
 * Typed references to the views of the activity_account layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class ActivityAccountBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the view bind was given, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTitleText;

  @NonNull
  public final TextView accountTypeText;

  /**
   * The app bar is an included layout, so its inner views are reached through this nested binding
   * rather than as fields here.
   */
  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView expirationDateText;

  @NonNull
  public final TextView expirationTitle;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView typeText;

  private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull TextView accountTitleText,
      @NonNull TextView accountTypeText, @NonNull AppBarLeftBackBinding appBar,
      @NonNull TextView emailText, @NonNull TextView emailTitle,
      @NonNull TextView expirationDateText, @NonNull TextView expirationTitle,
      @NonNull Button logoutButton, @NonNull TextView typeText) {
    this.rootView = rootView;
    this.accountTitleText = accountTitleText;
    this.accountTypeText = accountTypeText;
    this.appBar = appBar;
    this.emailText = emailText;
    this.emailTitle = emailTitle;
    this.expirationDateText = expirationDateText;
    this.expirationTitle = expirationTitle;
    this.logoutButton = logoutButton;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with a null parent, the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the layout's own root instead of parent,
    // which bind needs; parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block acts as a single exit: any null lookup breaks out with id still holding
    // that view's id, and the code after the block reports it.
    missingId: {
      id = R.id.account_title_text;
      TextView accountTitleText = ViewBindings.findChildViewById(rootView, id);
      if (accountTitleText == null) {
        break missingId;
      }

      id = R.id.account_type_text;
      TextView accountTypeText = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeText == null) {
        break missingId;
      }

      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.email_title;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.expiration_date_text;
      TextView expirationDateText = ViewBindings.findChildViewById(rootView, id);
      if (expirationDateText == null) {
        break missingId;
      }

      id = R.id.expiration_title;
      TextView expirationTitle = ViewBindings.findChildViewById(rootView, id);
      if (expirationTitle == null) {
        break missingId;
      }

      id = R.id.logout_button;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityAccountBinding((LinearLayout) rootView, accountTitleText, accountTypeText,
          binding_appBar, emailText, emailTitle, expirationDateText, expirationTitle, logoutButton,
          typeText);
    }
    // Example: if logout_button is absent, id still equals R.id.logout_button here, and
    // getResourceName yields the full name ending in id/logout_button for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is named, since the lookups stop at the first null in the order
    // above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
