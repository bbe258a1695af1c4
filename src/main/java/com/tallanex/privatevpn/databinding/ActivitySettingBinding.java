/*
 * Wraps the activity_setting layout so callers get typed fields instead of repeated id lookups.
 * Callers either pass a LayoutInflater to inflate, which builds the view tree and then calls bind,
 * or pass an existing root view straight to bind. bind looks up every required view in a fixed
 * order and stops at the first one that is absent, so the binding is either built complete or not
 * built at all. The app_bar view is handed on to AppBarLeftBackBinding.bind, so that layout's own
 * required view must also be present for this binding to exist.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

/**
 * Typed references to the views of the activity_setting layout. Every field is required, and bind
 * throws rather than return a binding with a null field.
 */
public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object bind received, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View: the back button is reached as appBar.backButton and the
   * app_bar view itself as appBar.getRoot().
   */
  @NonNull
  public final AppBarLeftBackBinding appBar;

  /**
   * Bound to the connect_log id, while the two texts that share its group are bound to
   * connection_log ids, so the container and its texts use different prefixes.
   */
  @NonNull
  public final LinearLayout connectLog;

  /**
   * This group's SwitchCompat is the field startOnBootSwitch further down, not a field with the
   * connectOnBoot prefix.
   */
  @NonNull
  public final LinearLayout connectOnBoot;

  @NonNull
  public final TextView connectOnBootDescription;

  @NonNull
  public final TextView connectOnBootTitle;

  @NonNull
  public final TextView connectionLogDescription;

  @NonNull
  public final TextView connectionLogTitle;

  @NonNull
  public final LinearLayout ipv6Leak;

  @NonNull
  public final TextView ipv6LeakDescription;

  @NonNull
  public final SwitchCompat ipv6LeakSwitch;

  @NonNull
  public final TextView ipv6LeakTitle;

  /**
   * This is the LinearLayout bound to kill_switch; the SwitchCompat itself is killSwitchSwitch, so
   * the two are easy to swap by mistake.
   */
  @NonNull
  public final LinearLayout killSwitch;

  @NonNull
  public final TextView killSwitchDescription;

  @NonNull
  public final SwitchCompat killSwitchSwitch;

  @NonNull
  public final TextView killSwitchTitle;

  /**
   * Like connectLog, stealthPort, vpnEncryption and vpnProtocol, this group has only a container
   * and two texts and no SwitchCompat field.
   */
  @NonNull
  public final LinearLayout language;

  @NonNull
  public final TextView languageDescription;

  @NonNull
  public final TextView languageTitle;

  /**
   * The only field that belongs to no prefixed container, title and description group.
   */
  @NonNull
  public final TextView settingTitleText;

  @NonNull
  public final LinearLayout showNotification;

  @NonNull
  public final TextView showNotificationDescription;

  @NonNull
  public final SwitchCompat showNotificationSwitch;

  @NonNull
  public final TextView showNotificationTitle;

  /**
   * Looked up by the start_on_boot_switch id, and it is the only SwitchCompat whose prefix differs
   * from its group's container.
   */
  @NonNull
  public final SwitchCompat startOnBootSwitch;

  @NonNull
  public final LinearLayout stealthPort;

  @NonNull
  public final TextView stealthPortDescription;

  @NonNull
  public final TextView stealthPortTitle;

  @NonNull
  public final LinearLayout stealthVpn;

  @NonNull
  public final TextView stealthVpnDescription;

  @NonNull
  public final SwitchCompat stealthVpnSwitch;

  @NonNull
  public final TextView stealthVpnTitle;

  @NonNull
  public final LinearLayout vpnEncryption;

  @NonNull
  public final TextView vpnEncryptionDescription;

  @NonNull
  public final TextView vpnEncryptionTitle;

  @NonNull
  public final LinearLayout vpnProtocol;

  @NonNull
  public final TextView vpnProtocolDescription;

  @NonNull
  public final TextView vpnProtocolTitle;

  private ActivitySettingBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLeftBackBinding appBar, @NonNull LinearLayout connectLog,
      @NonNull LinearLayout connectOnBoot, @NonNull TextView connectOnBootDescription,
      @NonNull TextView connectOnBootTitle, @NonNull TextView connectionLogDescription,
      @NonNull TextView connectionLogTitle, @NonNull LinearLayout ipv6Leak,
      @NonNull TextView ipv6LeakDescription, @NonNull SwitchCompat ipv6LeakSwitch,
      @NonNull TextView ipv6LeakTitle, @NonNull LinearLayout killSwitch,
      @NonNull TextView killSwitchDescription, @NonNull SwitchCompat killSwitchSwitch,
      @NonNull TextView killSwitchTitle, @NonNull LinearLayout language,
      @NonNull TextView languageDescription, @NonNull TextView languageTitle,
      @NonNull TextView settingTitleText, @NonNull LinearLayout showNotification,
      @NonNull TextView showNotificationDescription, @NonNull SwitchCompat showNotificationSwitch,
      @NonNull TextView showNotificationTitle, @NonNull SwitchCompat startOnBootSwitch,
      @NonNull LinearLayout stealthPort, @NonNull TextView stealthPortDescription,
      @NonNull TextView stealthPortTitle, @NonNull LinearLayout stealthVpn,
      @NonNull TextView stealthVpnDescription, @NonNull SwitchCompat stealthVpnSwitch,
      @NonNull TextView stealthVpnTitle, @NonNull LinearLayout vpnEncryption,
      @NonNull TextView vpnEncryptionDescription, @NonNull TextView vpnEncryptionTitle,
      @NonNull LinearLayout vpnProtocol, @NonNull TextView vpnProtocolDescription,
      @NonNull TextView vpnProtocolTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.connectLog = connectLog;
    this.connectOnBoot = connectOnBoot;
    this.connectOnBootDescription = connectOnBootDescription;
    this.connectOnBootTitle = connectOnBootTitle;
    this.connectionLogDescription = connectionLogDescription;
    this.connectionLogTitle = connectionLogTitle;
    this.ipv6Leak = ipv6Leak;
    this.ipv6LeakDescription = ipv6LeakDescription;
    this.ipv6LeakSwitch = ipv6LeakSwitch;
    this.ipv6LeakTitle = ipv6LeakTitle;
    this.killSwitch = killSwitch;
    this.killSwitchDescription = killSwitchDescription;
    this.killSwitchSwitch = killSwitchSwitch;
    this.killSwitchTitle = killSwitchTitle;
    this.language = language;
    this.languageDescription = languageDescription;
    this.languageTitle = languageTitle;
    this.settingTitleText = settingTitleText;
    this.showNotification = showNotification;
    this.showNotificationDescription = showNotificationDescription;
    this.showNotificationSwitch = showNotificationSwitch;
    this.showNotificationTitle = showNotificationTitle;
    this.startOnBootSwitch = startOnBootSwitch;
    this.stealthPort = stealthPort;
    this.stealthPortDescription = stealthPortDescription;
    this.stealthPortTitle = stealthPortTitle;
    this.stealthVpn = stealthVpn;
    this.stealthVpnDescription = stealthVpnDescription;
    this.stealthVpnSwitch = stealthVpnSwitch;
    this.stealthVpnTitle = stealthVpnTitle;
    this.vpnEncryption = vpnEncryption;
    this.vpnEncryptionDescription = vpnEncryptionDescription;
    this.vpnEncryptionTitle = vpnEncryptionTitle;
    this.vpnProtocol = vpnProtocol;
    this.vpnProtocolDescription = vpnProtocolDescription;
    this.vpnProtocolTitle = vpnProtocolTitle;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root takes no layout params from a parent and is attached to
   * nothing.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachment is left to the next step. When attachToParent is true, parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Every view is required, and a view that exists but has another class fails differently.
   * findChildViewById is generic, so the cast to the local's declared type happens at the
   * assignment and raises ClassCastException, not the missing-view NullPointerException below.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break carries control to the code after the block with id still holding the lookup that
    // failed; the return inside the block is reached only when all lookups succeed. The first
    // statement in the block assigns id, so it is always set by the time the code after the block
    // reads it.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // If app_bar exists but lacks its own back_button, the exception thrown from
      // AppBarLeftBackBinding.bind names back_button rather than app_bar. The app_bar view must
      // also be a LinearLayout, because that method casts it.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.connect_log;
      LinearLayout connectLog = ViewBindings.findChildViewById(rootView, id);
      if (connectLog == null) {
        break missingId;
      }

      id = R.id.connect_on_boot;
      LinearLayout connectOnBoot = ViewBindings.findChildViewById(rootView, id);
      if (connectOnBoot == null) {
        break missingId;
      }

      id = R.id.connect_on_boot_description;
      TextView connectOnBootDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectOnBootDescription == null) {
        break missingId;
      }

      id = R.id.connect_on_boot_title;
      TextView connectOnBootTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectOnBootTitle == null) {
        break missingId;
      }

      id = R.id.connection_log_description;
      TextView connectionLogDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogDescription == null) {
        break missingId;
      }

      id = R.id.connection_log_title;
      TextView connectionLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogTitle == null) {
        break missingId;
      }

      id = R.id.ipv6_leak;
      LinearLayout ipv6Leak = ViewBindings.findChildViewById(rootView, id);
      if (ipv6Leak == null) {
        break missingId;
      }

      id = R.id.ipv6_leak_description;
      TextView ipv6LeakDescription = ViewBindings.findChildViewById(rootView, id);
      if (ipv6LeakDescription == null) {
        break missingId;
      }

      id = R.id.ipv6_leak_switch;
      SwitchCompat ipv6LeakSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ipv6LeakSwitch == null) {
        break missingId;
      }

      id = R.id.ipv6_leak_title;
      TextView ipv6LeakTitle = ViewBindings.findChildViewById(rootView, id);
      if (ipv6LeakTitle == null) {
        break missingId;
      }

      id = R.id.kill_switch;
      LinearLayout killSwitch = ViewBindings.findChildViewById(rootView, id);
      if (killSwitch == null) {
        break missingId;
      }

      id = R.id.kill_switch_description;
      TextView killSwitchDescription = ViewBindings.findChildViewById(rootView, id);
      if (killSwitchDescription == null) {
        break missingId;
      }

      id = R.id.kill_switch_switch;
      SwitchCompat killSwitchSwitch = ViewBindings.findChildViewById(rootView, id);
      if (killSwitchSwitch == null) {
        break missingId;
      }

      id = R.id.kill_switch_title;
      TextView killSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (killSwitchTitle == null) {
        break missingId;
      }

      id = R.id.language;
      LinearLayout language = ViewBindings.findChildViewById(rootView, id);
      if (language == null) {
        break missingId;
      }

      id = R.id.language_description;
      TextView languageDescription = ViewBindings.findChildViewById(rootView, id);
      if (languageDescription == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      id = R.id.setting_title_text;
      TextView settingTitleText = ViewBindings.findChildViewById(rootView, id);
      if (settingTitleText == null) {
        break missingId;
      }

      id = R.id.show_notification;
      LinearLayout showNotification = ViewBindings.findChildViewById(rootView, id);
      if (showNotification == null) {
        break missingId;
      }

      id = R.id.show_notification_description;
      TextView showNotificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (showNotificationDescription == null) {
        break missingId;
      }

      id = R.id.show_notification_switch;
      SwitchCompat showNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showNotificationSwitch == null) {
        break missingId;
      }

      id = R.id.show_notification_title;
      TextView showNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (showNotificationTitle == null) {
        break missingId;
      }

      id = R.id.start_on_boot_switch;
      // Lookups run in this fixed order, and only the first missing one is reported. For example,
      // if both start_on_boot_switch and vpn_protocol were absent, only start_on_boot_switch would
      // be named, because the later lookup never runs.
      SwitchCompat startOnBootSwitch = ViewBindings.findChildViewById(rootView, id);
      if (startOnBootSwitch == null) {
        break missingId;
      }

      id = R.id.stealth_port;
      LinearLayout stealthPort = ViewBindings.findChildViewById(rootView, id);
      if (stealthPort == null) {
        break missingId;
      }

      id = R.id.stealth_port_description;
      TextView stealthPortDescription = ViewBindings.findChildViewById(rootView, id);
      if (stealthPortDescription == null) {
        break missingId;
      }

      id = R.id.stealth_port_title;
      TextView stealthPortTitle = ViewBindings.findChildViewById(rootView, id);
      if (stealthPortTitle == null) {
        break missingId;
      }

      id = R.id.stealth_vpn;
      LinearLayout stealthVpn = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpn == null) {
        break missingId;
      }

      id = R.id.stealth_vpn_description;
      TextView stealthVpnDescription = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpnDescription == null) {
        break missingId;
      }

      id = R.id.stealth_vpn_switch;
      SwitchCompat stealthVpnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpnSwitch == null) {
        break missingId;
      }

      id = R.id.stealth_vpn_title;
      TextView stealthVpnTitle = ViewBindings.findChildViewById(rootView, id);
      if (stealthVpnTitle == null) {
        break missingId;
      }

      id = R.id.vpn_encryption;
      LinearLayout vpnEncryption = ViewBindings.findChildViewById(rootView, id);
      if (vpnEncryption == null) {
        break missingId;
      }

      id = R.id.vpn_encryption_description;
      TextView vpnEncryptionDescription = ViewBindings.findChildViewById(rootView, id);
      if (vpnEncryptionDescription == null) {
        break missingId;
      }

      id = R.id.vpn_encryption_title;
      TextView vpnEncryptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpnEncryptionTitle == null) {
        break missingId;
      }

      id = R.id.vpn_protocol;
      LinearLayout vpnProtocol = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocol == null) {
        break missingId;
      }

      id = R.id.vpn_protocol_description;
      TextView vpnProtocolDescription = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocolDescription == null) {
        break missingId;
      }

      id = R.id.vpn_protocol_title;
      TextView vpnProtocolTitle = ViewBindings.findChildViewById(rootView, id);
      if (vpnProtocolTitle == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a LinearLayout raises
      // ClassCastException even when every child is present.
      return new ActivitySettingBinding((LinearLayout) rootView, binding_appBar, connectLog,
          connectOnBoot, connectOnBootDescription, connectOnBootTitle, connectionLogDescription,
          connectionLogTitle, ipv6Leak, ipv6LeakDescription, ipv6LeakSwitch, ipv6LeakTitle,
          killSwitch, killSwitchDescription, killSwitchSwitch, killSwitchTitle, language,
          languageDescription, languageTitle, settingTitleText, showNotification,
          showNotificationDescription, showNotificationSwitch, showNotificationTitle,
          startOnBootSwitch, stealthPort, stealthPortDescription, stealthPortTitle, stealthVpn,
          stealthVpnDescription, stealthVpnSwitch, stealthVpnTitle, vpnEncryption,
          vpnEncryptionDescription, vpnEncryptionTitle, vpnProtocol, vpnProtocolDescription,
          vpnProtocolTitle);
    }
    // getResourceName turns the numeric id into a package:type/entry name. For example, a missing
    // connect_log row yields a message ending in id/connect_log, which is more useful than the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind, so it also escapes from both inflate overloads to their callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
