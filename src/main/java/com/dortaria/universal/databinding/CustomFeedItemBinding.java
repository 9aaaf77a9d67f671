/*
 * Wraps the custom_feed_item layout, whose root is a single Button with no children to bind, so
 * the binding holds only that root.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortaria.universal.R;

public final class CustomFeedItemBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private CustomFeedItemBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off; addView below attaches the root only when asked.
    View root = inflater.inflate(R.layout.custom_feed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFeedItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-null rootView that is not a Button fails here with a ClassCastException; a null one is
    // stopped by the check above with the message rootView.
    return new CustomFeedItemBinding((Button) rootView);
  }
}
