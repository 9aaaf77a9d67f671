/*
 * Binds the custom_activity_meeting_audio_meeting_all_users layout. Its RelativeLayout root holds
 * a player view, a progress overlay, a recordings list, a participant list, several image and text
 * controls, a volume SeekBar and an included meeting layout. inflate creates the root and passes
 * it to bind, which looks up thirty-three ids in a fixed order. bind either builds a binding
 * holding all of them or throws naming the first one that is absent. The included layout is
 * wrapped in its own binding partway through, so meetingContent exposes that binding rather than a
 * view.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.dortaria.universal.R;

import pl.droidsonroids.gif.GifImageView;

import us.zoom.videomeetings.databinding.ZmSdkNewMeetingLayoutBinding;

public final class CustomActivityMeetingAudioMeetingAllUsersBinding implements ViewBinding {
  /**
   * The RelativeLayout passed to bind, which getRoot returns. Every other field is a view found
   * beneath it, or a binding over such a view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView activeParticipants;

  @NonNull
  public final ImageView background;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final TextView inMeetingNotice;

  @NonNull
  public final ImageView leave;

  @NonNull
  public final ImageView listen;

  @NonNull
  public final TextView listenAll;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView logoutAll;

  /**
   * This is not a view but the binding of the included layout. ZmSdkNewMeetingLayoutBinding.bind
   * builds it from the view found under R.id.meetingContent, and the included layout's views are
   * reached through it.
   */
  @NonNull
  public final ZmSdkNewMeetingLayoutBinding meetingContent;

  @NonNull
  public final TextView muteAll;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView participants;

  @NonNull
  public final StyledPlayerView player;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressMessage;

  /**
   * A RelativeLayout found beneath the root, a separate view from the root even though both have
   * that type.
   */
  @NonNull
  public final RelativeLayout progressOverlay;

  @NonNull
  public final ImageView recordings;

  @NonNull
  public final ImageView recordingsClose;

  @NonNull
  public final ImageView recordingsCloud;

  @NonNull
  public final ImageView recordingsDeleteAll;

  @NonNull
  public final RecyclerView recordingsList;

  @NonNull
  public final TextView recordingsListSubTitle;

  @NonNull
  public final TextView recordingsListTitle;

  @NonNull
  public final LinearLayout recordingsListTitleContainer;

  @NonNull
  public final LinearLayout recordingsListTopContainer;

  @NonNull
  public final RelativeLayout recordingsListWrapper;

  @NonNull
  public final LinearLayout remoteActions;

  @NonNull
  public final GifImageView speak;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final TextView unlistenAll;

  /**
   * Bound as a plain SeekBar; this class sets neither its range nor a listener.
   */
  @NonNull
  public final SeekBar volumeSeekBar;

  /**
   * The constructor is private, so instances come only from bind, which passes a non-null value
   * for every parameter after all lookups succeed. Many parameters share a type such as TextView
   * or ImageView, so swapping two arguments would compile and silently misassign fields.
   */
  private CustomActivityMeetingAudioMeetingAllUsersBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView activeParticipants, @NonNull ImageView background,
      @NonNull LinearLayout bottomContainer, @NonNull TextView inMeetingNotice,
      @NonNull ImageView leave, @NonNull ImageView listen, @NonNull TextView listenAll,
      @NonNull ImageView logo, @NonNull TextView logoutAll,
      @NonNull ZmSdkNewMeetingLayoutBinding meetingContent, @NonNull TextView muteAll,
      @NonNull TextView name, @NonNull ImageView participants, @NonNull StyledPlayerView player,
      @NonNull ProgressBar progressBar, @NonNull TextView progressMessage,
      @NonNull RelativeLayout progressOverlay, @NonNull ImageView recordings,
      @NonNull ImageView recordingsClose, @NonNull ImageView recordingsCloud,
      @NonNull ImageView recordingsDeleteAll, @NonNull RecyclerView recordingsList,
      @NonNull TextView recordingsListSubTitle, @NonNull TextView recordingsListTitle,
      @NonNull LinearLayout recordingsListTitleContainer,
      @NonNull LinearLayout recordingsListTopContainer, @NonNull RelativeLayout recordingsListWrapper,
      @NonNull LinearLayout remoteActions, @NonNull GifImageView speak, @NonNull TextView status,
      @NonNull LinearLayout topContainer, @NonNull TextView unlistenAll,
      @NonNull SeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.activeParticipants = activeParticipants;
    this.background = background;
    this.bottomContainer = bottomContainer;
    this.inMeetingNotice = inMeetingNotice;
    this.leave = leave;
    this.listen = listen;
    this.listenAll = listenAll;
    this.logo = logo;
    this.logoutAll = logoutAll;
    this.meetingContent = meetingContent;
    this.muteAll = muteAll;
    this.name = name;
    this.participants = participants;
    this.player = player;
    this.progressBar = progressBar;
    this.progressMessage = progressMessage;
    this.progressOverlay = progressOverlay;
    this.recordings = recordings;
    this.recordingsClose = recordingsClose;
    this.recordingsCloud = recordingsCloud;
    this.recordingsDeleteAll = recordingsDeleteAll;
    this.recordingsList = recordingsList;
    this.recordingsListSubTitle = recordingsListSubTitle;
    this.recordingsListTitle = recordingsListTitle;
    this.recordingsListTitleContainer = recordingsListTitleContainer;
    this.recordingsListTopContainer = recordingsListTopContainer;
    this.recordingsListWrapper = recordingsListWrapper;
    this.remoteActions = remoteActions;
    this.speak = speak;
    this.status = status;
    this.topContainer = topContainer;
    this.unlistenAll = unlistenAll;
    this.volumeSeekBar = volumeSeekBar;
  }

  /**
   * Returns the RelativeLayout root, narrowing the View type that ViewBinding.getRoot declares.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root gets no layout params from a container
   * until it is added to one.
   */
  @NonNull
  public static CustomActivityMeetingAudioMeetingAllUsersBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is false during inflation so that the inflated root, not parent, is returned and bound.
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static CustomActivityMeetingAudioMeetingAllUsersBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_activity_meeting_audio_meeting_all_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomActivityMeetingAudioMeetingAllUsersBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so that, after a break, the error names the view that was
    // missing.
    int id;
    // Lookups run in the fixed order below and stop at the first missing view, so only one id is
    // ever reported. For example, with both speak and status absent, speak is checked first and is
    // the one reported.
    missingId: {
      id = R.id.activeParticipants;
      // findChildViewById searches beneath rootView and is generic, so the result is cast to the
      // declared type on assignment. A view of the wrong type throws ClassCastException here
      // rather than the missing-view NullPointerException.
      RecyclerView activeParticipants = ViewBindings.findChildViewById(rootView, id);
      if (activeParticipants == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.inMeetingNotice;
      TextView inMeetingNotice = ViewBindings.findChildViewById(rootView, id);
      if (inMeetingNotice == null) {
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

      // Ids written with underscores, such as listen_all, map to camel-case fields such as
      // listenAll. Renaming an id in the layout changes the R.id constant this line must use.
      id = R.id.listen_all;
      TextView listenAll = ViewBindings.findChildViewById(rootView, id);
      if (listenAll == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logout_all;
      TextView logoutAll = ViewBindings.findChildViewById(rootView, id);
      if (logoutAll == null) {
        break missingId;
      }

      id = R.id.meetingContent;
      // The include is found as a plain View because its own type is not needed. Only its presence
      // is checked here before it is handed to the nested binding.
      View meetingContent = ViewBindings.findChildViewById(rootView, id);
      if (meetingContent == null) {
        break missingId;
      }
      // The included layout is bound in the middle of the sequence, so the lookups after this
      // point run only once that call returns. Nothing here catches an exception from it, so any
      // such exception leaves this bind unchanged.
      ZmSdkNewMeetingLayoutBinding binding_meetingContent = ZmSdkNewMeetingLayoutBinding.bind(meetingContent);

      id = R.id.mute_all;
      TextView muteAll = ViewBindings.findChildViewById(rootView, id);
      if (muteAll == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.participants;
      ImageView participants = ViewBindings.findChildViewById(rootView, id);
      if (participants == null) {
        break missingId;
      }

      id = R.id.player;
      // StyledPlayerView is the ExoPlayer UI view. Only its presence and type are checked here; no
      // player is attached to it.
      StyledPlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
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

      id = R.id.recordings;
      ImageView recordings = ViewBindings.findChildViewById(rootView, id);
      if (recordings == null) {
        break missingId;
      }

      id = R.id.recordingsClose;
      ImageView recordingsClose = ViewBindings.findChildViewById(rootView, id);
      if (recordingsClose == null) {
        break missingId;
      }

      id = R.id.recordingsCloud;
      ImageView recordingsCloud = ViewBindings.findChildViewById(rootView, id);
      if (recordingsCloud == null) {
        break missingId;
      }

      id = R.id.recordingsDeleteAll;
      ImageView recordingsDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (recordingsDeleteAll == null) {
        break missingId;
      }

      id = R.id.recordingsList;
      // Both RecyclerViews are bound with no adapter or layout manager; this method sets neither.
      RecyclerView recordingsList = ViewBindings.findChildViewById(rootView, id);
      if (recordingsList == null) {
        break missingId;
      }

      id = R.id.recordingsListSubTitle;
      TextView recordingsListSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingsListSubTitle == null) {
        break missingId;
      }

      id = R.id.recordingsListTitle;
      TextView recordingsListTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingsListTitle == null) {
        break missingId;
      }

      id = R.id.recordingsListTitleContainer;
      LinearLayout recordingsListTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordingsListTitleContainer == null) {
        break missingId;
      }

      id = R.id.recordingsListTopContainer;
      LinearLayout recordingsListTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordingsListTopContainer == null) {
        break missingId;
      }

      id = R.id.recordingsListWrapper;
      RelativeLayout recordingsListWrapper = ViewBindings.findChildViewById(rootView, id);
      if (recordingsListWrapper == null) {
        break missingId;
      }

      id = R.id.remote_actions;
      LinearLayout remoteActions = ViewBindings.findChildViewById(rootView, id);
      if (remoteActions == null) {
        break missingId;
      }

      id = R.id.speak;
      // GifImageView comes from the GIF library imported above. The layout must declare that class
      // for id speak, or the assignment fails the cast.
      GifImageView speak = ViewBindings.findChildViewById(rootView, id);
      if (speak == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.topContainer;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.unlisten_all;
      TextView unlistenAll = ViewBindings.findChildViewById(rootView, id);
      if (unlistenAll == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      // This is the last required view, so reaching the return below means all thirty-three
      // lookups succeeded.
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all lookups. A root of another type
      // therefore fails with ClassCastException rather than with an id message.
      return new CustomActivityMeetingAudioMeetingAllUsersBinding((RelativeLayout) rootView,
          activeParticipants, background, bottomContainer, inMeetingNotice, leave, listen,
          listenAll, logo, logoutAll, binding_meetingContent, muteAll, name, participants, player,
          progressBar, progressMessage, progressOverlay, recordings, recordingsClose,
          recordingsCloud, recordingsDeleteAll, recordingsList, recordingsListSubTitle,
          recordingsListTitle, recordingsListTitleContainer, recordingsListTopContainer,
          recordingsListWrapper, remoteActions, speak, status, topContainer, unlistenAll,
          volumeSeekBar);
    }
    // getResourceName gives the full package:type/entry form, for example a name ending in
    // :id/leave when R.id.leave is missing, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException, not a cast or resource error, signals a layout that lacks a required
    // id. Callers that catch it see the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
