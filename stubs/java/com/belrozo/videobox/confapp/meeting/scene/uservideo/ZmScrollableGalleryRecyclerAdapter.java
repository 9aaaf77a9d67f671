// Stands in for the meeting SDK's gallery adapter: one tile a user of the shown gallery page.
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.InMeetingUserInfo;

public class ZmScrollableGalleryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<InMeetingUserInfo> users = new ArrayList<>();

    public void setUsers(List<InMeetingUserInfo> page) {
        users.clear();
        users.addAll(page);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ZmScrollableGalleryItemView tile = new ZmScrollableGalleryItemView(parent.getContext());
        int height = (int) (96 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(2, 2, 2, 2);
        tile.setLayoutParams(params);
        return new RecyclerView.ViewHolder(tile) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ZmScrollableGalleryItemView) holder.itemView).show(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
