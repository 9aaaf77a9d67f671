/*
 * Binds the filter bar layout by looking up its filter button, notifier icon and select button
 * under a RelativeLayout root. Callers pass an already inflated view to bind. bind casts that view
 * to RelativeLayout, so any other root type fails with ClassCastException.
 */
package us.zoom.videomeetings.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.videomeetings.R;

/**
 * Binding for zm_fragment_pbx_fax_history_filter_layout, the phone filter bar (root id filterLayout).
 */
public final class ZmFragmentPbxFaxHistoryFilterLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;
  @NonNull
  public final View btnFilter;
  @NonNull
  public final ImageView ivFilterNotifier;
  @NonNull
  public final ZMPrismButton btSelect;

  /**
   * Each lookup searches the whole tree under root. An id absent from the layout leaves its field
   * null.
   */
  private ZmFragmentPbxFaxHistoryFilterLayoutBinding(@NonNull RelativeLayout root) {
    this.rootView = root;
    this.btnFilter = root.findViewById(R.id.btnFilter);
    this.ivFilterNotifier = root.findViewById(R.id.ivFilterNotifier);
    // Uses the same bt_select id as ZmPbxFaxHistoryFragmentBinding.btSelect. The two lookups only
    // find different views because they search different roots.
    this.btSelect = root.findViewById(R.id.bt_select);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZmFragmentPbxFaxHistoryFilterLayoutBinding bind(@NonNull View rootView) {
    return new ZmFragmentPbxFaxHistoryFilterLayoutBinding((RelativeLayout) rootView);
  }
}
