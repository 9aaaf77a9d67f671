/*
 * Binds the views of the custom_activity_meeting_audio_meeting layout to typed, final fields, so
 * callers reach them without repeated lookups. Either inflate overload loads the layout and hands
 * its root to bind. bind looks up each required child by id in a fixed order, wraps the
 * meetingContent child in its own ZmSdkNewMeetingLayoutBinding, and passes everything to the
 * private constructor. If any lookup comes back empty, bind stops at that view and throws a
 * NullPointerException naming its id, so an instance exists only with every field set. The object
 * holds no other state.
 */
package com.dortaria.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

/**
 * The constructor is private, so instances come only from bind or the inflate overloads; every
 * field is final and refers to a view inside the tree returned by getRoot.
 */
public final class CustomActivityMeetingAudioMeetingBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind casts the given
   * root to RelativeLayout, so a root of another type fails with a ClassCastException instead of
   * being stored.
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
  public final TextView contact;

  @NonNull
  public final WebView fixtures;

  @NonNull
  public final TextView inMeetingNotice;

  @NonNull
  public final ImageView leave;

  @NonNull
  public final ImageView listen;

  @NonNull
  public final ImageView logo;

  /**
   * Unlike the other fields, this holds a nested binding rather than a view; it is built from the
   * child with id meetingContent and gives typed access to the views inside that child.
   */
  @NonNull
  public final ZmSdkNewMeetingLayoutBinding meetingContent;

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

  @NonNull
  public final RelativeLayout progressOverlay;

  @NonNull
  public final ImageView recordings;

  @NonNull
  public final ImageView recordingsClose;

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
  public final GifImageView speak;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final TextView username;

  @NonNull
  public final SeekBar volumeSeekBar;

  /**
   * Only stores references and performs no checks; it relies on bind having found every view,
   * which is why each field is non-null for any instance.
   */
  private CustomActivityMeetingAudioMeetingBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView activeParticipants, @NonNull ImageView background,
      @NonNull LinearLayout bottomContainer, @NonNull TextView contact, @NonNull WebView fixtures,
      @NonNull TextView inMeetingNotice, @NonNull ImageView leave, @NonNull ImageView listen,
      @NonNull ImageView logo, @NonNull ZmSdkNewMeetingLayoutBinding meetingContent,
      @NonNull TextView name, @NonNull ImageView participants, @NonNull StyledPlayerView player,
      @NonNull ProgressBar progressBar, @NonNull TextView progressMessage,
      @NonNull RelativeLayout progressOverlay, @NonNull ImageView recordings,
      @NonNull ImageView recordingsClose, @NonNull ImageView recordingsDeleteAll,
      @NonNull RecyclerView recordingsList, @NonNull TextView recordingsListSubTitle,
      @NonNull TextView recordingsListTitle, @NonNull LinearLayout recordingsListTitleContainer,
      @NonNull LinearLayout recordingsListTopContainer, @NonNull RelativeLayout recordingsListWrapper,
      @NonNull GifImageView speak, @NonNull TextView status, @NonNull LinearLayout topContainer,
      @NonNull TextView username, @NonNull SeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.activeParticipants = activeParticipants;
    this.background = background;
    this.bottomContainer = bottomContainer;
    this.contact = contact;
    this.fixtures = fixtures;
    this.inMeetingNotice = inMeetingNotice;
    this.leave = leave;
    this.listen = listen;
    this.logo = logo;
    this.meetingContent = meetingContent;
    this.name = name;
    this.participants = participants;
    this.player = player;
    this.progressBar = progressBar;
    this.progressMessage = progressMessage;
    this.progressOverlay = progressOverlay;
    this.recordings = recordings;
    this.recordingsClose = recordingsClose;
    this.recordingsDeleteAll = recordingsDeleteAll;
    this.recordingsList = recordingsList;
    this.recordingsListSubTitle = recordingsListSubTitle;
    this.recordingsListTitle = recordingsListTitle;
    this.recordingsListTitleContainer = recordingsListTitleContainer;
    this.recordingsListTopContainer = recordingsListTopContainer;
    this.recordingsListWrapper = recordingsListWrapper;
    this.speak = speak;
    this.status = status;
    this.topContainer = topContainer;
    this.username = username;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not turned into layout params
   * and the root stays detached until the caller adds getRoot() to a hierarchy.
   */
  @NonNull
  public static CustomActivityMeetingAudioMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root's layout params are built for that container
   * type, always with attachment off.
   */
  @NonNull
  public static CustomActivityMeetingAudioMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_activity_meeting_audio_meeting, parent, false);
    // Attaching here with addView, rather than through the inflater, keeps the inflated root, not
    // the parent, as the view handed to bind; a true flag needs a non-null parent because addView
    // is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be this layout's RelativeLayout root. ViewBindings.findChildViewById
   * searches below rootView rather than matching rootView itself. Lookups run in field order and
   * the first missing view ends the search, so only that one is reported even if several are
   * absent. A found view whose type differs from its field's type fails with a ClassCastException
   * at its assignment.
   */
  @NonNull
  public static CustomActivityMeetingAudioMeetingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still holding the id that failed. The block's last
    // statement returns, so the code after it runs only through a break.
    missingId: {
      id = R.id.activeParticipants;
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

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.fixtures;
      WebView fixtures = ViewBindings.findChildViewById(rootView, id);
      if (fixtures == null) {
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

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.meetingContent;
      // Found as a plain View because only its subtree is needed; it is turned into a nested
      // binding on the next line once it is known to exist.
      View meetingContent = ViewBindings.findChildViewById(rootView, id);
      if (meetingContent == null) {
        break missingId;
      }
      // Runs right after the null check, so a failure inside the nested bind surfaces before the
      // remaining lookups. Any exception it throws leaves this method directly, without the
      // missing-id message below.
      ZmSdkNewMeetingLayoutBinding binding_meetingContent = ZmSdkNewMeetingLayoutBinding.bind(meetingContent);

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

      id = R.id.recordingsDeleteAll;
      ImageView recordingsDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (recordingsDeleteAll == null) {
        break missingId;
      }

      id = R.id.recordingsList;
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

      id = R.id.speak;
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

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.volumeSeekBar;
      SeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root cast to RelativeLayout happens here,
      // last, so a wrongly typed root shows up only after every child was found.
      return new CustomActivityMeetingAudioMeetingBinding((RelativeLayout) rootView,
          activeParticipants, background, bottomContainer, contact, fixtures, inMeetingNotice,
          leave, listen, logo, binding_meetingContent, name, participants, player, progressBar,
          progressMessage, progressOverlay, recordings, recordingsClose, recordingsDeleteAll,
          recordingsList, recordingsListSubTitle, recordingsListTitle,
          recordingsListTitleContainer, recordingsListTopContainer, recordingsListWrapper, speak,
          status, topContainer, username, volumeSeekBar);
    }
    // Turns the numeric id left by the break into its resource name so the message names the view
    // rather than a number. For example, if the background lookup failed, the name has the form
    // package:id/background.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, matching the null that findChildViewById returned, so no
    // instance with a null field is ever created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
