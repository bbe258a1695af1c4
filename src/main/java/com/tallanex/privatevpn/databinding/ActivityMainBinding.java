/*
 * Gives typed access to the 27 required views of the activity_main layout, plus its LinearLayout
 * root. By name, the views fall into groups: an included app bar wrapped in AppBarMainBinding, a
 * change-server row, connection info and location views, and a tutorial card. There are also four
 * status sets, for connecting, connected, disconnecting and disconnected, each a button, a layout
 * and a status text. Both inflate overloads end in bind, which resolves every id in turn before
 * the private constructor runs, so an instance always holds all of them.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the activity_main layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and never null; getRoot returns this same LinearLayout, the view bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This app bar has its own binding type, AppBarMainBinding, unlike the AppBarLeftBackBinding
   * used by the other screens; its inner views are reached through this field.
   */
  @NonNull
  public final AppBarMainBinding appBar;

  @NonNull
  public final LinearLayout changeServerLayout;

  @NonNull
  public final TextView changeText;

  /**
   * The four buttons are separate views, not one relabelled button, and all are bound at once; the
   * binding sets no visibility, so which one shows is left to the caller.
   */
  @NonNull
  public final Button connectedButton;

  @NonNull
  public final LinearLayout connectedStatusLayout;

  @NonNull
  public final TextView connectedStatusTextView;

  /**
   * The connected and disconnected sets each carry a time text; connecting and disconnecting have
   * none, and only connecting has a progress bar.
   */
  @NonNull
  public final TextView connectedTimeTextView;

  @NonNull
  public final Button connectingButton;

  @NonNull
  public final ProgressBar connectingProgress;

  @NonNull
  public final LinearLayout connectingStatusLayout;

  @NonNull
  public final TextView connectingStatusTextView;

  /**
   * CardView comes from the androidx cardview library, so that dependency must stay on the
   * classpath for this class to load.
   */
  @NonNull
  public final CardView connectionInfoCard;

  @NonNull
  public final TextView connectionInfoText;

  /**
   * countryNameTextView, flagImageView and ipAddressTextView are bound as found; bind sets no text
   * or image on them.
   */
  @NonNull
  public final TextView countryNameTextView;

  @NonNull
  public final Button disconnectedButton;

  @NonNull
  public final LinearLayout disconnectedStatusLayout;

  @NonNull
  public final TextView disconnectedStatusTextView;

  @NonNull
  public final TextView disconnectedTimeTextView;

  @NonNull
  public final Button disconnectingButton;

  @NonNull
  public final LinearLayout disconnectingStatusLayout;

  @NonNull
  public final TextView disconnectingStatusTextView;

  @NonNull
  public final ImageView flagImageView;

  @NonNull
  public final TextView ipAddressTextView;

  /**
   * tutorialCard, tutorialLayout, tutorialText and tutorialCloseButton are separate required
   * views, so dropping any of them from the layout breaks bind even if the tutorial is never
   * shown.
   */
  @NonNull
  public final CardView tutorialCard;

  /**
   * Typed as ImageButton, not Button, so the layout must declare an ImageButton or a subclass
   * under this id.
   */
  @NonNull
  public final ImageButton tutorialCloseButton;

  @NonNull
  public final LinearLayout tutorialLayout;

  @NonNull
  public final TextView tutorialText;

  /**
   * Private, so bind is the only way to get an instance. The argument order here must match the
   * call in bind, because many parameters share a type and a swap would still compile.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AppBarMainBinding appBar,
      @NonNull LinearLayout changeServerLayout, @NonNull TextView changeText,
      @NonNull Button connectedButton, @NonNull LinearLayout connectedStatusLayout,
      @NonNull TextView connectedStatusTextView, @NonNull TextView connectedTimeTextView,
      @NonNull Button connectingButton, @NonNull ProgressBar connectingProgress,
      @NonNull LinearLayout connectingStatusLayout, @NonNull TextView connectingStatusTextView,
      @NonNull CardView connectionInfoCard, @NonNull TextView connectionInfoText,
      @NonNull TextView countryNameTextView, @NonNull Button disconnectedButton,
      @NonNull LinearLayout disconnectedStatusLayout, @NonNull TextView disconnectedStatusTextView,
      @NonNull TextView disconnectedTimeTextView, @NonNull Button disconnectingButton,
      @NonNull LinearLayout disconnectingStatusLayout,
      @NonNull TextView disconnectingStatusTextView, @NonNull ImageView flagImageView,
      @NonNull TextView ipAddressTextView, @NonNull CardView tutorialCard,
      @NonNull ImageButton tutorialCloseButton, @NonNull LinearLayout tutorialLayout,
      @NonNull TextView tutorialText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.changeServerLayout = changeServerLayout;
    this.changeText = changeText;
    this.connectedButton = connectedButton;
    this.connectedStatusLayout = connectedStatusLayout;
    this.connectedStatusTextView = connectedStatusTextView;
    this.connectedTimeTextView = connectedTimeTextView;
    this.connectingButton = connectingButton;
    this.connectingProgress = connectingProgress;
    this.connectingStatusLayout = connectingStatusLayout;
    this.connectingStatusTextView = connectingStatusTextView;
    this.connectionInfoCard = connectionInfoCard;
    this.connectionInfoText = connectionInfoText;
    this.countryNameTextView = countryNameTextView;
    this.disconnectedButton = disconnectedButton;
    this.disconnectedStatusLayout = disconnectedStatusLayout;
    this.disconnectedStatusTextView = disconnectedStatusTextView;
    this.disconnectedTimeTextView = disconnectedTimeTextView;
    this.disconnectingButton = disconnectingButton;
    this.disconnectingStatusLayout = disconnectingStatusLayout;
    this.disconnectingStatusTextView = disconnectingStatusTextView;
    this.flagImageView = flagImageView;
    this.ipAddressTextView = ipAddressTextView;
    this.tutorialCard = tutorialCard;
    this.tutorialCloseButton = tutorialCloseButton;
    this.tutorialLayout = tutorialLayout;
    this.tutorialText = tutorialText;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that inflate returns the layout root for bind to cast;
    // addView below performs the attach the caller asked for.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in alphabetical id order and stop at the first null, leaving id on that view;
    // with 27 checks, a broken layout is reported one missing id at a time.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Built before the later lookups, so the nested binding is created even when a later view is
      // missing; it is then dropped when bind throws.
      AppBarMainBinding binding_appBar = AppBarMainBinding.bind(appBar);

      id = R.id.change_server_layout;
      LinearLayout changeServerLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeServerLayout == null) {
        break missingId;
      }

      id = R.id.change_text;
      TextView changeText = ViewBindings.findChildViewById(rootView, id);
      if (changeText == null) {
        break missingId;
      }

      id = R.id.connected_button;
      Button connectedButton = ViewBindings.findChildViewById(rootView, id);
      if (connectedButton == null) {
        break missingId;
      }

      id = R.id.connected_status_layout;
      LinearLayout connectedStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectedStatusLayout == null) {
        break missingId;
      }

      id = R.id.connected_status_text_view;
      TextView connectedStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectedStatusTextView == null) {
        break missingId;
      }

      id = R.id.connected_time_text_view;
      TextView connectedTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectedTimeTextView == null) {
        break missingId;
      }

      id = R.id.connecting_button;
      Button connectingButton = ViewBindings.findChildViewById(rootView, id);
      if (connectingButton == null) {
        break missingId;
      }

      id = R.id.connecting_progress;
      // Typed as ProgressBar; a view of another type under this id makes the assignment throw
      // ClassCastException instead of breaking out.
      ProgressBar connectingProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectingProgress == null) {
        break missingId;
      }

      id = R.id.connecting_status_layout;
      LinearLayout connectingStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectingStatusLayout == null) {
        break missingId;
      }

      id = R.id.connecting_status_text_view;
      TextView connectingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectingStatusTextView == null) {
        break missingId;
      }

      id = R.id.connection_info_card;
      CardView connectionInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfoCard == null) {
        break missingId;
      }

      id = R.id.connection_info_text;
      TextView connectionInfoText = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfoText == null) {
        break missingId;
      }

      id = R.id.country_name_text_view;
      TextView countryNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (countryNameTextView == null) {
        break missingId;
      }

      id = R.id.disconnected_button;
      Button disconnectedButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedButton == null) {
        break missingId;
      }

      id = R.id.disconnected_status_layout;
      LinearLayout disconnectedStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedStatusLayout == null) {
        break missingId;
      }

      id = R.id.disconnected_status_text_view;
      TextView disconnectedStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedStatusTextView == null) {
        break missingId;
      }

      id = R.id.disconnected_time_text_view;
      TextView disconnectedTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedTimeTextView == null) {
        break missingId;
      }

      id = R.id.disconnecting_button;
      Button disconnectingButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingButton == null) {
        break missingId;
      }

      id = R.id.disconnecting_status_layout;
      LinearLayout disconnectingStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingStatusLayout == null) {
        break missingId;
      }

      id = R.id.disconnecting_status_text_view;
      TextView disconnectingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (disconnectingStatusTextView == null) {
        break missingId;
      }

      id = R.id.flag_image_view;
      ImageView flagImageView = ViewBindings.findChildViewById(rootView, id);
      if (flagImageView == null) {
        break missingId;
      }

      id = R.id.ip_address_text_view;
      TextView ipAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressTextView == null) {
        break missingId;
      }

      id = R.id.tutorial_card;
      CardView tutorialCard = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCard == null) {
        break missingId;
      }

      id = R.id.tutorial_close_button;
      ImageButton tutorialCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (tutorialCloseButton == null) {
        break missingId;
      }

      id = R.id.tutorial_layout;
      LinearLayout tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      id = R.id.tutorial_text;
      TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      // Arguments follow the constructor's field order, with binding_appBar in place of the raw
      // app bar view.
      return new ActivityMainBinding((LinearLayout) rootView, binding_appBar, changeServerLayout,
          changeText, connectedButton, connectedStatusLayout, connectedStatusTextView,
          connectedTimeTextView, connectingButton, connectingProgress, connectingStatusLayout,
          connectingStatusTextView, connectionInfoCard, connectionInfoText, countryNameTextView,
          disconnectedButton, disconnectedStatusLayout, disconnectedStatusTextView,
          disconnectedTimeTextView, disconnectingButton, disconnectingStatusLayout,
          disconnectingStatusTextView, flagImageView, ipAddressTextView, tutorialCard,
          tutorialCloseButton, tutorialLayout, tutorialText);
    }
    // Example: if tutorial_text is the only id missing, all 26 earlier checks pass, id ends as
    // R.id.tutorial_text, and this yields the name ending in id/tutorial_text.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries only the first missing name, even when several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
