/*
 * Binds the custom_active_participant_layout_all_users layout, whose root is a LinearLayout
 * holding two required TextViews. bind looks up each child in turn and either returns a binding
 * with every field set or throws naming the first id it could not find. inflate creates the root
 * and passes it to bind.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortaria.universal.R;

public final class CustomActiveParticipantLayoutAllUsersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView guarantor;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout userContainer;

  private CustomActiveParticipantLayoutAllUsersBinding(@NonNull LinearLayout rootView,
      @NonNull TextView guarantor, @NonNull TextView name, @NonNull LinearLayout userContainer) {
    this.rootView = rootView;
    this.guarantor = guarantor;
    this.name = name;
    this.userContainer = userContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActiveParticipantLayoutAllUsersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActiveParticipantLayoutAllUsersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_active_participant_layout_all_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActiveParticipantLayoutAllUsersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this block leaves id
    // naming the missing view. For example, if guarantor is found but name is not, the exception
    // carries the resource name of R.id.name.
    missingId: {
      id = R.id.guarantor;
      TextView guarantor = ViewBindings.findChildViewById(rootView, id);
      if (guarantor == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root itself carries this id, and findChildViewById searches only beneath the root, so
      // the root is cast rather than looked up; userContainer and getRoot() are the same view.
      LinearLayout userContainer = (LinearLayout) rootView;

      return new CustomActiveParticipantLayoutAllUsersBinding((LinearLayout) rootView, guarantor,
          name, userContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
