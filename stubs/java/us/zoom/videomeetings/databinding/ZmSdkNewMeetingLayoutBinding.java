// Stands in for the meeting SDK's view binding of its meeting content layout (zm_sdk_new_meeting_layout).
package us.zoom.videomeetings.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.belrozo.videobox.conference.ui.view.viewpager.ZmConfContentViewPager;

import us.zoom.videomeetings.R;

/**
 * Unlike an Android view binding generated for a layout, this class has no inflate methods, so the
 * layout must be inflated elsewhere and passed to bind.
 */
public final class ZmSdkNewMeetingLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZmConfContentViewPager videoView;

  private ZmSdkNewMeetingLayoutBinding(@NonNull FrameLayout rootView, @NonNull ZmConfContentViewPager videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZmSdkNewMeetingLayoutBinding bind(@NonNull View rootView) {
    ZmConfContentViewPager videoView = rootView.findViewById(R.id.videoView);
    if (videoView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.videoView)));
    }
    return new ZmSdkNewMeetingLayoutBinding((FrameLayout) rootView, videoView);
  }
}
