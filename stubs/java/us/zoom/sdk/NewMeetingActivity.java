// Stands in for the meeting SDK (us.zoom.sdk): the SDK's meeting activity. onCreate shows getLayout() (or
// getLayoutForTablet() on a tablet), which holds the SDK's meeting content (zm_sdk_new_meeting_layout), and draws
// the meeting in it: status, title, the active speaker or the gallery page, the tip line. The SDK closes it when
// the meeting ends.
package us.zoom.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belrozo.videobox.confapp.meeting.scene.ZmRenderScrollRecyclerView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmScrollableGalleryRecyclerAdapter;
import com.belrozo.videobox.conference.ui.view.viewpager.ZmConfContentViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Draws the meeting from the in-memory state of InMeetingService and ZoomUIService as plain text
 * (status, title, active user, tip line) and one page of a two-column gallery list. It redraws
 * only when ZoomUIService.refresh calls showMeeting on the activity held in shown. Unlike the
 * SDK's meeting activity, it renders no live video and plays no audio.
 */
public class NewMeetingActivity extends AppCompatActivity {
    static WeakReference<NewMeetingActivity> shown = new WeakReference<>(null);

    public int getLayout() {
        return R.layout.zm_sdk_new_meeting_layout;
    }

    protected int getLayoutForTablet() {
        return getLayout();
    }

    public boolean isSensorOrientationEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ZmSdkMeetingTheme);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(isSensorOrientationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(getResources().getConfiguration().smallestScreenWidthDp >= 600 ? getLayoutForTablet() : getLayout());
        shown = new WeakReference<>(this);
        showMeeting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shown.get() == this) {
            shown.clear();
        }
    }

    /** Draws the meeting into the SDK views of the layout. */
    void showMeeting() {
        ZmConfContentViewPager pager = findViewById(R.id.videoView);
        if (pager == null) {
            return;
        }
        ZoomSDK sdk = ZoomSDK.getInstance();
        MeetingService meetingService = sdk.meetingService;
        InMeetingService service = sdk.inMeetingService;
        MeetingStatus status = meetingService.getMeetingStatus();
        boolean inMeeting = status == MeetingStatus.MEETING_STATUS_INMEETING;
        pager.setCurrentItem(!inMeeting ? 0 : sdk.uiService.scene == VideoScene.GALLERY ? 2 : 1);
        ((TextView) findViewById(R.id.txtMeetingStatus)).setText(status.name().substring("MEETING_STATUS_".length()).replace('_', ' '));
        MeetingOptions options = meetingService.options;
        TextView title = findViewById(R.id.txtMeetingNumber);
        title.setVisibility(options != null && options.no_titlebar ? View.GONE : View.VISIBLE);
        title.setText("Meeting " + (options != null && options.custom_meeting_id != null ? options.custom_meeting_id : meetingService.meetingNo));
        InMeetingUserInfo active = activeUser(service);
        ((TextView) findViewById(R.id.txtActiveSpeaker)).setText(active == null ? "" : active.userName
                + (active.userId == service.getInMeetingVideoController().getPinnedUser() ? " (pinned)" : ""));
        ZmRenderScrollRecyclerView gallery = findViewById(R.id.recyclerView);
        if (gallery.getAdapter() == null) {
            gallery.setLayoutManager(new GridLayoutManager(this, 2));
            gallery.setAdapter(new ZmScrollableGalleryRecyclerAdapter());
        }
        List<InMeetingUserInfo> users = sdk.uiService.galleryUsers();
        int from = Math.min(users.size(), sdk.uiService.galleryPage * sdk.uiService.galleryPageSize());
        ((ZmScrollableGalleryRecyclerAdapter) gallery.getAdapter()).setUsers(users.subList(from, Math.min(users.size(), from + sdk.uiService.galleryPageSize())));
        InMeetingAudioController audio = service.getInMeetingAudioController();
        ((TextView) findViewById(R.id.tipLayer)).setText(!audio.isAudioConnected() ? "Audio not connected" : audio.isMyAudioMuted() ? "You are muted" : "You are talking");
    }

    /** The pinned user, else the first remote user talking, else the first sending video, else the local user. */
    private static InMeetingUserInfo activeUser(InMeetingService service) {
        InMeetingUserInfo pinned = service.users.get(service.getInMeetingVideoController().getPinnedUser());
        if (pinned != null || service.myUserId == 0) {
            return pinned;
        }
        InMeetingUserInfo withVideo = null;
        for (InMeetingUserInfo user : service.users.values()) {
            if (user.userId != service.myUserId && !user.muted) {
                return user;
            }
            if (withVideo == null && user.userId != service.myUserId && user.videoOn) {
                withVideo = user;
            }
        }
        return withVideo != null ? withVideo : service.me();
    }
}
