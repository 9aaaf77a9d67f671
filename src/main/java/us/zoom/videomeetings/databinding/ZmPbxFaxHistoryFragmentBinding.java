/*
 * Inflates the fax history screen and holds typed references to its views, each found once by id
 * under the LinearLayout root. The views come in pairs: a tablet set and a phone set whose names
 * end in New. Both sets are looked up no matter which one is shown. inflate never attaches during
 * inflation; it adds the root to parent itself when asked.
 */
package us.zoom.videomeetings.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.prism.chip.tab.ZMPrismChipTabLayout;
import us.zoom.prism.layout.ZMPrismLinearLayout;
import us.zoom.uicommon.widget.view.ZMIOSStyleTitlebarLayout;
import us.zoom.videomeetings.R;

/**
 * Binding for zm_pbx_fax_history_fragment. The ViewStub field stays valid only until the stub is
 * inflated; the views of the "New" (phone) variants sit beside the tablet ones.
 */
public final class ZmPbxFaxHistoryFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ZMPrismChipTabLayout chipTabs;
  @NonNull
  public final ZMIOSStyleTitlebarLayout panelTitleBar;
  @NonNull
  public final ZMPrismLinearLayout layoutPad;
  @NonNull
  public final RelativeLayout layoutProcessing;
  @NonNull
  public final RelativeLayout layoutFilter;
  @NonNull
  public final TextView tvFilter;
  @NonNull
  public final ZMPrismButton btSelect;
  @NonNull
  public final LinearLayout layoutDeleteBanner;
  @NonNull
  public final TextView tvDeleteBanner;
  @NonNull
  public final RelativeLayout layoutSelect;
  @NonNull
  public final ImageButton btFollowUp;
  @NonNull
  public final ImageButton btDelete;
  @NonNull
  public final ImageButton btSync;
  @NonNull
  public final ImageButton btEraser;
  @NonNull
  public final TextView tvSelect;
  @NonNull
  public final Button btSelectAll;
  @NonNull
  public final Button ivCreateFax;
  @NonNull
  public final RecyclerView listView;
  @NonNull
  public final Button btnClose;
  @NonNull
  public final SwipeRefreshLayout refreshLayout;
  @NonNull
  public final ZMPrismLinearLayout layoutFilterNew;
  /**
   * A ViewStub is a lazy placeholder. Calling inflate on it swaps its layout into the tree and
   * returns the new view.
   */
  @NonNull
  public final ViewStub historyFilterViewStub;
  @NonNull
  public final RelativeLayout layoutSelectNew;
  @NonNull
  public final ImageButton btFollowUpNew;
  @NonNull
  public final ImageButton btDeleteNew;
  @NonNull
  public final ImageButton btSyncNew;
  @NonNull
  public final ImageButton btEraserNew;
  @NonNull
  public final TextView tvSelectNew;
  @NonNull
  public final Button btSelectAllNew;
  @NonNull
  public final LinearLayout layoutDeleteBannerNew;
  @NonNull
  public final TextView tvDeleteBannerNew;

  /**
   * Each cast fails with ClassCastException if the view with that id has a different class. A
   * missing id gives null instead, because casting null succeeds.
   */
  private ZmPbxFaxHistoryFragmentBinding(@NonNull LinearLayout root) {
    this.rootView = root;
    this.chipTabs = (ZMPrismChipTabLayout) root.findViewById(R.id.chipTabs);
    this.panelTitleBar = (ZMIOSStyleTitlebarLayout) root.findViewById(R.id.panelTitleBar);
    this.layoutPad = (ZMPrismLinearLayout) root.findViewById(R.id.layoutPad);
    this.layoutProcessing = (RelativeLayout) root.findViewById(R.id.layoutProcessing);
    this.layoutFilter = (RelativeLayout) root.findViewById(R.id.layoutFilter);
    this.tvFilter = (TextView) root.findViewById(R.id.tvFilter);
    // The filter bar binding looks up the same bt_select id. Here the lookup runs on a freshly
    // inflated tree, before the stub is inflated, so it finds the view in this layout.
    this.btSelect = (ZMPrismButton) root.findViewById(R.id.bt_select);
    this.layoutDeleteBanner = (LinearLayout) root.findViewById(R.id.layoutDeleteBanner);
    this.tvDeleteBanner = (TextView) root.findViewById(R.id.tvDeleteBanner);
    this.layoutSelect = (RelativeLayout) root.findViewById(R.id.layoutSelect);
    this.btFollowUp = (ImageButton) root.findViewById(R.id.bt_follow_up);
    this.btDelete = (ImageButton) root.findViewById(R.id.bt_delete);
    this.btSync = (ImageButton) root.findViewById(R.id.bt_sync);
    this.btEraser = (ImageButton) root.findViewById(R.id.bt_eraser);
    this.tvSelect = (TextView) root.findViewById(R.id.tvSelect);
    this.btSelectAll = (Button) root.findViewById(R.id.bt_select_all);
    this.ivCreateFax = (Button) root.findViewById(R.id.ivCreateFax);
    this.listView = (RecyclerView) root.findViewById(R.id.listView);
    this.btnClose = (Button) root.findViewById(R.id.btnClose);
    this.refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshLayout);
    this.layoutFilterNew = (ZMPrismLinearLayout) root.findViewById(R.id.layoutFilterNew);
    this.historyFilterViewStub = (ViewStub) root.findViewById(R.id.historyFilterViewStub);
    this.layoutSelectNew = (RelativeLayout) root.findViewById(R.id.layoutSelectNew);
    this.btFollowUpNew = (ImageButton) root.findViewById(R.id.bt_follow_up_new);
    this.btDeleteNew = (ImageButton) root.findViewById(R.id.bt_delete_new);
    this.btSyncNew = (ImageButton) root.findViewById(R.id.bt_sync_new);
    this.btEraserNew = (ImageButton) root.findViewById(R.id.bt_eraser_new);
    // The id is tvSelect_new, unlike the camel-case ids of the other New views.
    this.tvSelectNew = (TextView) root.findViewById(R.id.tvSelect_new);
    this.btSelectAllNew = (Button) root.findViewById(R.id.bt_select_all_new);
    this.layoutDeleteBannerNew = (LinearLayout) root.findViewById(R.id.layoutDeleteBannerNew);
    this.tvDeleteBannerNew = (TextView) root.findViewById(R.id.tvDeleteBannerNew);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZmPbxFaxHistoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets parent supply layout params for root,
    // while attaching stays under this method's control.
    View root = inflater.inflate(R.layout.zm_pbx_fax_history_fragment, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException.
    // With false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Requires the layout's root element to be a LinearLayout.
    return new ZmPbxFaxHistoryFragmentBinding((LinearLayout) root);
  }
}
