// Stands in for the meeting SDK (us.zoom.sdk): the app's hooks into the meeting screen.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface ZoomUIDelegate {
    void afterMeetingMinimized(Activity activity);

    boolean onClickAudioButton();

    boolean onClickEndButton();

    boolean onClickInviteButton(Context context, List<IMeetingInviteMenuItem> items);

    boolean onClickMoreButton();

    boolean onClickParticipantsButton();

    boolean onClickShareButton();

    boolean onClickVideoButton();

    void onVideoSceneChanged(VideoScene oldScene, VideoScene newScene);
}
