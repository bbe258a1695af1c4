/*
 * Gives the item_faq layout typed fields for the title and description text of one FAQ row. Both
 * inflate overloads create the row and pass its root to bind. bind finds the two TextViews by id,
 * or reports the first one it cannot find by name.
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
 * Typed references to the views of the item_faq layout. Every field is required, and bind throws
 * rather than return a binding with a null field.
 */
public final class ItemFaqBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView faqItemDescription;

  @NonNull
  public final TextView faqItemTitle;

  private ItemFaqBinding(@NonNull LinearLayout rootView, @NonNull TextView faqItemDescription,
      @NonNull TextView faqItemTitle) {
    this.rootView = rootView;
    this.faqItemDescription = faqItemDescription;
    this.faqItemTitle = faqItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends the root its layout params only. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_faq, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFaqBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, so the throw
    // below can name it. The description is looked up first, so if both views are missing, only
    // the description is reported.
    missingId: {
      id = R.id.faq_item_description;
      TextView faqItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (faqItemDescription == null) {
        break missingId;
      }

      id = R.id.faq_item_title;
      TextView faqItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (faqItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the row's root is not a LinearLayout.
      return new ItemFaqBinding((LinearLayout) rootView, faqItemDescription, faqItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
