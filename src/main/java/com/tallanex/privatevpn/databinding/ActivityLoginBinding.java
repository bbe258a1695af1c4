/*
 * Binds the views of the activity_login layout, whose root is a RelativeLayout: two edit fields, a
 * button, an image button and several images. The inflate methods produce the root and call bind,
 * which resolves each view by id and builds the binding only if every required one is present. One
 * image, earth_image, is optional: it is looked up without a failure check and stored as a
 * nullable field, so callers must test it before use.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nullable, unlike every other field: bind stores whatever the lookup returns, including null,
   * so code using it must check for null first.
   */
  @Nullable
  public final ImageView earthImage;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgPwd;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final ImageButton showPassword;

  /**
   * Accepts null for earthImage only; every other parameter has been null-checked by bind before
   * this call.
   */
  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @Nullable ImageView earthImage,
      @NonNull EditText emailEdit, @NonNull ImageView imgAvatar, @NonNull ImageView imgPwd,
      @NonNull Button loginButton, @NonNull ImageView logoImage, @NonNull EditText passwordEdit,
      @NonNull ImageButton showPassword) {
    this.rootView = rootView;
    this.earthImage = earthImage;
    this.emailEdit = emailEdit;
    this.imgAvatar = imgAvatar;
    this.imgPwd = imgPwd;
    this.loginButton = loginButton;
    this.logoImage = logoImage;
    this.passwordEdit = passwordEdit;
    this.showPassword = showPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Optional view: may be absent in some layout variants
      ImageView earthImage = ViewBindings.findChildViewById(rootView, R.id.earth_image);

      // Required views from here on follow the same pattern: record the id, look the view up, and
      // break out on null.
      id = R.id.email_edit;
      EditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.img_avatar;
      ImageView imgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (imgAvatar == null) {
        break missingId;
      }

      id = R.id.img_pwd;
      ImageView imgPwd = ViewBindings.findChildViewById(rootView, id);
      if (imgPwd == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.password_edit;
      EditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.show_password;
      ImageButton showPassword = ViewBindings.findChildViewById(rootView, id);
      if (showPassword == null) {
        break missingId;
      }

      // Reached once all required views are found; earthImage is passed through whether or not it
      // was found.
      return new ActivityLoginBinding((RelativeLayout) rootView, earthImage, emailEdit, imgAvatar,
          imgPwd, loginButton, logoImage, passwordEdit, showPassword);
    }
    // Only ids of required views are ever stored in id, so this message never names earth_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
