/*
 * Wraps the fragment_wc_loading layout, whose root is a RelativeLayout. bind casts that root and
 * passes it twice to the constructor, so loadingView and getRoot return the same view; no children
 * are looked up by ID.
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

public final class FragmentWcLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingView;

  private FragmentWcLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWcLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWcLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_wc_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWcLoadingBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException naming rootView, since the @NonNull annotation alone
    // does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as loadingView, so the cast throws ClassCastException if the root is
    // any other type.
    RelativeLayout loadingView = (RelativeLayout) rootView;

    return new FragmentWcLoadingBinding((RelativeLayout) rootView, loadingView);
  }
}
