/*
 * Wraps the custom_feed_item_with_status layout, whose root is a LinearLayout, and keeps only that
 * root, since no child views are bound.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortaria.universal.R;

public final class CustomFeedItemWithStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private CustomFeedItemWithStatusBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFeedItemWithStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFeedItemWithStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; if attachToParent is true, parent must be non-null for
    // the addView call.
    View root = inflater.inflate(R.layout.custom_feed_item_with_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFeedItemWithStatusBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only the root's type is checked, through this cast: a view other than a LinearLayout throws
    // a ClassCastException, and its children are never looked up.
    return new CustomFeedItemWithStatusBinding((LinearLayout) rootView);
  }
}
