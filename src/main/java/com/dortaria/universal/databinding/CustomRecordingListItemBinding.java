/*
 * Binds the custom_recording_list_item layout, whose root is a FrameLayout, to six required child
 * views. inflate builds the tree, and bind resolves each child by ID. bind constructs the binding
 * only when every lookup succeeds. Passing a parent with attachToParent false sizes the root for
 * that parent while leaving attachment to the caller.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortaria.universal.R;

public final class CustomRecordingListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final ImageView btnShare;

  @NonNull
  public final TextView lblFilename;

  @NonNull
  public final TextView lblInfo;

  @NonNull
  public final LinearLayout recordingItem;

  /**
   * Reached only from bind after all six lookups succeed, so no field is ever null.
   */
  private CustomRecordingListItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnDelete, @NonNull ImageButton btnPlay, @NonNull ImageView btnShare,
      @NonNull TextView lblFilename, @NonNull TextView lblInfo,
      @NonNull LinearLayout recordingItem) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnPlay = btnPlay;
    this.btnShare = btnShare;
    this.lblFilename = lblFilename;
    this.lblInfo = lblInfo;
    this.recordingItem = recordingItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received.
    return rootView;
  }

  @NonNull
  public static CustomRecordingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomRecordingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root is returned, not the parent, because attachToRoot is false here even
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_recording_list_item, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomRecordingListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break exits with id naming the failed lookup. For example, if btnDelete through
    // lblFilename are found but lblInfo is missing, id equals R.id.lblInfo and recordingItem is
    // never searched.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnPlay;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.lblFilename;
      TextView lblFilename = ViewBindings.findChildViewById(rootView, id);
      if (lblFilename == null) {
        break missingId;
      }

      id = R.id.lblInfo;
      TextView lblInfo = ViewBindings.findChildViewById(rootView, id);
      if (lblInfo == null) {
        break missingId;
      }

      id = R.id.recordingItem;
      LinearLayout recordingItem = ViewBindings.findChildViewById(rootView, id);
      if (recordingItem == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new CustomRecordingListItemBinding((FrameLayout) rootView, btnDelete, btnPlay,
          btnShare, lblFilename, lblInfo, recordingItem);
    }
    // getResourceName turns the numeric ID into its package:id/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
