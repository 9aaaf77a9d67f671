/*
 * Wraps the soundcloud_notification_icon layout, which is a single ImageView root. bind casts that
 * root and stores it both as rootView and as simpleSoundCloudNotificationThumbnail, so the public
 * field and getRoot are one object; no child lookup takes place.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortaria.universal.R;

public final class SoundcloudNotificationIconBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView simpleSoundCloudNotificationThumbnail;

  private SoundcloudNotificationIconBinding(@NonNull ImageView rootView,
      @NonNull ImageView simpleSoundCloudNotificationThumbnail) {
    this.rootView = rootView;
    this.simpleSoundCloudNotificationThumbnail = simpleSoundCloudNotificationThumbnail;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundcloudNotificationIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundcloudNotificationIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the ImageView receive layout parameters for
    // that parent.
    View root = inflater.inflate(R.layout.soundcloud_notification_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundcloudNotificationIconBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since @NonNull is only an annotation and does not prevent a null
    // being passed.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not an ImageView.
    ImageView simpleSoundCloudNotificationThumbnail = (ImageView) rootView;

    return new SoundcloudNotificationIconBinding((ImageView) rootView,
        simpleSoundCloudNotificationThumbnail);
  }
}
