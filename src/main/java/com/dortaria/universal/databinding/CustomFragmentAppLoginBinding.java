/*
 * Binds the seven required child views of the custom_fragment_app_login layout to final fields.
 * inflate creates the view tree and passes its root to bind, which looks up each child by ID. bind
 * builds the binding through the private constructor only when all children are present; otherwise
 * it throws, naming the first missing ID. getRoot returns the layout's root RelativeLayout.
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

public final class CustomFragmentAppLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button changePassword;

  @NonNull
  public final Button clear;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button submit;

  @NonNull
  public final EditText username;

  /**
   * Only bind calls this, so each field holds a view found under the same root.
   */
  private CustomFragmentAppLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull Button changePassword, @NonNull Button clear, @NonNull ImageView logo,
      @NonNull TextView message, @NonNull EditText password, @NonNull Button submit,
      @NonNull EditText username) {
    this.rootView = rootView;
    this.changePassword = changePassword;
    this.clear = clear;
    this.logo = logo;
    this.message = message;
    this.password = password;
    this.submit = submit;
    this.username = username;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFragmentAppLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters from the XML are not applied and the view
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFragmentAppLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters suited to that
    // parent, while returning the root itself rather than the parent.
    View root = inflater.inflate(R.layout.custom_fragment_app_login, parent, false);
    // Callers passing true must supply a non-null parent, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFragmentAppLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves this block with id set to the ID just searched for, which the code after the
    // block turns into a readable resource name.
    missingId: {
      id = R.id.change_password;
      Button changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.clear;
      Button clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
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

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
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

      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new CustomFragmentAppLoginBinding((RelativeLayout) rootView, changePassword, clear,
          logo, message, password, submit, username);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
