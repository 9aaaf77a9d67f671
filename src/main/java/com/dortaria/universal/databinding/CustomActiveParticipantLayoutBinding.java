/*
 * Binds the custom_active_participant_layout layout, whose root is a single TextView, so the
 * binding's root and its name field are the same view.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortaria.universal.R;

public final class CustomActiveParticipantLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView name;

  private CustomActiveParticipantLayoutBinding(@NonNull TextView rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attachment.
   */
  @NonNull
  public static CustomActiveParticipantLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActiveParticipantLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_active_participant_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActiveParticipantLayoutBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here with a message naming
    // the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is done because the root TextView is the named view. A root of any other type
    // fails this cast with ClassCastException.
    TextView name = (TextView) rootView;

    return new CustomActiveParticipantLayoutBinding((TextView) rootView, name);
  }
}
