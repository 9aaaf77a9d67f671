/*
 * Holds the root of the activity_comment_sub layout, which must be a RelativeLayout, and no child
 * views. The inflate overloads create that root and hand it to bind, which can also wrap a view
 * inflated elsewhere.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortaria.universal.R;

public final class ActivityCommentSubBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityCommentSubBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommentSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommentSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params, but returns the new root
    // instead of the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_comment_sub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommentSubBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityCommentSubBinding((RelativeLayout) rootView);
  }
}
