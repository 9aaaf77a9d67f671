/*
 * Binds the custom_activity_meeting layout's six required children, one of them a nested
 * ZmSdkNewMeetingLayoutBinding, to final fields. The inflate overloads load the layout and pass
 * its root to bind, which looks up each child by id in declaration order. On the first missing
 * child, bind throws a NullPointerException naming that id; otherwise it builds the binding
 * through the private constructor. Instances hold only these references.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortaria.universal.R;

import us.zoom.videomeetings.databinding.ZmSdkNewMeetingLayoutBinding;

public final class CustomActivityMeetingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView allVideo;

  @NonNull
  public final ImageView leave;

  @NonNull
  public final ImageView listen;

  /**
   * A nested binding built from the meetingContent child, giving typed access to the views inside
   * it rather than being a view itself.
   */
  @NonNull
  public final ZmSdkNewMeetingLayoutBinding meetingContent;

  @NonNull
  public final ImageView nextVideo;

  @NonNull
  public final TextView watermark;

  private CustomActivityMeetingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView allVideo,
      @NonNull ImageView leave, @NonNull ImageView listen,
      @NonNull ZmSdkNewMeetingLayoutBinding meetingContent, @NonNull ImageView nextVideo,
      @NonNull TextView watermark) {
    this.rootView = rootView;
    this.allVideo = allVideo;
    this.leave = leave;
    this.listen = listen;
    this.meetingContent = meetingContent;
    this.nextVideo = nextVideo;
    this.watermark = watermark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomActivityMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomActivityMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for the root's layout params; attachment happens below through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_activity_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActivityMeetingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each break exits here with id naming the view that was not found; the block itself ends in a
    // return, so the code after it runs only on failure.
    missingId: {
      id = R.id.allVideo;
      ImageView allVideo = ViewBindings.findChildViewById(rootView, id);
      if (allVideo == null) {
        break missingId;
      }

      id = R.id.leave;
      ImageView leave = ViewBindings.findChildViewById(rootView, id);
      if (leave == null) {
        break missingId;
      }

      id = R.id.listen;
      ImageView listen = ViewBindings.findChildViewById(rootView, id);
      if (listen == null) {
        break missingId;
      }

      id = R.id.meetingContent;
      View meetingContent = ViewBindings.findChildViewById(rootView, id);
      if (meetingContent == null) {
        break missingId;
      }
      // Exceptions from this nested bind are not caught and leave this method directly, instead of
      // going through the missing-id message below.
      ZmSdkNewMeetingLayoutBinding binding_meetingContent = ZmSdkNewMeetingLayoutBinding.bind(meetingContent);

      id = R.id.nextVideo;
      ImageView nextVideo = ViewBindings.findChildViewById(rootView, id);
      if (nextVideo == null) {
        break missingId;
      }

      id = R.id.watermark;
      TextView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      // The root cast to RelativeLayout comes last, after all children were found.
      return new CustomActivityMeetingBinding((RelativeLayout) rootView, allVideo, leave, listen,
          binding_meetingContent, nextVideo, watermark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
