/*
 * Binds the custom_fragment_app_forgot_password layout's eight required children (three buttons, a
 * logo, a message text and three text inputs) to final fields. Both inflate overloads load the
 * layout and pass its root to bind. bind looks up every child by id in declaration order and
 * builds the binding through the private constructor. The first child not found makes bind throw a
 * NullPointerException naming that id, so every instance has all fields set.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortaria.universal.R;

public final class CustomFragmentAppForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button clear;

  @NonNull
  public final Button login;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  /**
   * Bound from the id new_password, and oldPassword likewise from old_password; the field names
   * differ from the resource ids, so search the layout for the underscored ids.
   */
  @NonNull
  public final EditText newPassword;

  @NonNull
  public final EditText oldPassword;

  @NonNull
  public final Button submit;

  @NonNull
  public final EditText username;

  private CustomFragmentAppForgotPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull Button clear, @NonNull Button login, @NonNull ImageView logo,
      @NonNull TextView message, @NonNull EditText newPassword, @NonNull EditText oldPassword,
      @NonNull Button submit, @NonNull EditText username) {
    this.rootView = rootView;
    this.clear = clear;
    this.login = login;
    this.logo = logo;
    this.message = message;
    this.newPassword = newPassword;
    this.oldPassword = oldPassword;
    this.submit = submit;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFragmentAppForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached, with no container to turn its layout_
    // attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFragmentAppForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_fragment_app_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFragmentAppForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves the block with id set to the lookup that failed. For example, if the message
    // view is absent, id is R.id.message, and the error below names that id.
    missingId: {
      id = R.id.clear;
      Button clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.new_password;
      EditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.old_password;
      EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root cast to RelativeLayout runs only after all eight children were found.
      return new CustomFragmentAppForgotPasswordBinding((RelativeLayout) rootView, clear, login,
          logo, message, newPassword, oldPassword, submit, username);
    }
    // The id's resource name, rather than its number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
