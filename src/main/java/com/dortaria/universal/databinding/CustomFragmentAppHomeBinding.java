/*
 * Binds the views of the custom_fragment_app_home layout to typed final fields so callers can
 * reach them without repeated lookups. inflate builds the view tree from that layout and hands its
 * root to bind. bind finds fifteen required children by ID and passes them, with the root, to the
 * private constructor. A binding therefore exists only once every child has been found; if any is
 * absent, bind throws instead of returning a partial object. getRoot returns the root
 * RelativeLayout for the caller to attach or return.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.dortaria.universal.R;

/**
 * Instances are immutable holders: every field is final and set once by the constructor, so each
 * inflated view tree needs its own binding.
 */
public final class CustomFragmentAppHomeBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot, which meets the ViewBinding contract
   * with a narrower RelativeLayout return type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomContainer;

  @NonNull
  public final Button changePassword;

  @NonNull
  public final FlexboxLayout feeds;

  @NonNull
  public final WebView fixtures;

  @NonNull
  public final FlexboxLayout iptv;

  @NonNull
  public final Button logout;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView notice;

  @NonNull
  public final TextView noticeUser;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressMessage;

  @NonNull
  public final RelativeLayout progressOverlay;

  @NonNull
  public final AppCompatImageButton refresh;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout topContainer;

  /**
   * Private so that bindings come only from bind, which ensures every argument is a view that was
   * found and is non-null.
   */
  private CustomFragmentAppHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomContainer, @NonNull Button changePassword,
      @NonNull FlexboxLayout feeds, @NonNull WebView fixtures, @NonNull FlexboxLayout iptv,
      @NonNull Button logout, @NonNull TextView message, @NonNull TextView notice,
      @NonNull TextView noticeUser, @NonNull ProgressBar progressBar,
      @NonNull TextView progressMessage, @NonNull RelativeLayout progressOverlay,
      @NonNull AppCompatImageButton refresh, @NonNull ScrollView scrollView,
      @NonNull LinearLayout topContainer) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.changePassword = changePassword;
    this.feeds = feeds;
    this.fixtures = fixtures;
    this.iptv = iptv;
    this.logout = logout;
    this.message = message;
    this.notice = notice;
    this.noticeUser = noticeUser;
    this.progressBar = progressBar;
    this.progressMessage = progressMessage;
    this.progressOverlay = progressOverlay;
    this.refresh = refresh;
    this.scrollView = scrollView;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached; callers add it themselves.
   */
  @NonNull
  public static CustomFragmentAppHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFragmentAppHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for the
    // parent's type while still returning the layout's own root, which bind needs; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.custom_fragment_app_home, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFragmentAppHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still
    // holding the ID that was being searched for.
    missingId: {
      id = R.id.bottomContainer;
      RelativeLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.change_password;
      Button changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.feeds;
      FlexboxLayout feeds = ViewBindings.findChildViewById(rootView, id);
      if (feeds == null) {
        break missingId;
      }

      id = R.id.fixtures;
      WebView fixtures = ViewBindings.findChildViewById(rootView, id);
      if (fixtures == null) {
        break missingId;
      }

      id = R.id.iptv;
      FlexboxLayout iptv = ViewBindings.findChildViewById(rootView, id);
      if (iptv == null) {
        break missingId;
      }

      id = R.id.logout;
      Button logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.notice;
      TextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.notice_user;
      TextView noticeUser = ViewBindings.findChildViewById(rootView, id);
      if (noticeUser == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressMessage;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      id = R.id.progressOverlay;
      RelativeLayout progressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (progressOverlay == null) {
        break missingId;
      }

      id = R.id.refresh;
      AppCompatImageButton refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast requires the layout root to be a
      // RelativeLayout; otherwise a ClassCastException is thrown.
      return new CustomFragmentAppHomeBinding((RelativeLayout) rootView, bottomContainer,
          changePassword, feeds, fixtures, iptv, logout, message, notice, noticeUser, progressBar,
          progressMessage, progressOverlay, refresh, scrollView, topContainer);
    }
    // For example, if every view up to notice is found but notice is not, id equals R.id.notice
    // here and the message names that entry in package:id/notice form; later views are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
