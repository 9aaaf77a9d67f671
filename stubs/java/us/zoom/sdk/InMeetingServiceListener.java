// Stands in for the meeting SDK (us.zoom.sdk): in-meeting events. InMeetingService calls the ones it produces
// (users joining and leaving, audio, audio type, audio source, video, chat, host changes); the others exist
// because the app implements them.
package us.zoom.sdk;

import java.util.List;

public interface InMeetingServiceListener {
    /**
     * This stub has only three states. The SDK's AudioStatus also has host-driven ones (muted or
     * unmuted by the host, and muted or unmuted for all by the host), which no event here can
     * carry.
     */
    enum AudioStatus { Audio_None, Audio_Muted, Audio_UnMuted }

    /**
     * The SDK's VideoStatus also has a muted-by-host state, which is missing in this stub.
     */
    enum VideoStatus { Video_ON, Video_OFF }

    /**
     * This enum is empty, unlike the SDK's RecordingStatus, which names recording states such as
     * start and stop, so onRecordingStatus and onLocalRecordingStatus can only get null.
     */
    enum RecordingStatus {}

    /**
     * This enum is empty, unlike the SDK's, which names camera states, so onUVCCameraStatusChange
     * can only get null as its status.
     */
    enum UVCCameraStatus {}

    void onMeetingUserJoin(List<Long> list);
    void onMeetingUserLeave(List<Long> list);
    void onUserVideoStatusChanged(long userId, VideoStatus status);
    void onUserAudioStatusChanged(long userId, AudioStatus audioStatus);
    void onUserAudioTypeChanged(long userId);
    void onMyAudioSourceTypeChanged(int type);
    void onClosedCaptionReceived(String arg0, long arg1);
    void onRecordingStatus(RecordingStatus status);
    void onLocalRecordingStatus(long arg0, RecordingStatus status);
    void onHostAskUnMute(long requestToUnMuteHost);
    void onHostAskStartVideo(long requestForStartVideo);
    void onUserNamesChanged(List<Long> arg0);
    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);
    void onSinkAllowAttendeeChatNotification(int i);
    void onSpotlightVideoChanged(List<Long> list);
    void onFreeMeetingReminder(boolean b, boolean b1, boolean b2);
    void onActiveVideoUserChanged(long l);
    void onActiveSpeakerVideoUserChanged(long l);
    void onHostVideoOrderUpdated(List<Long> list);
    void onFollowHostVideoOrderChanged(boolean b);
    void onSilentModeChanged(boolean b);
    void onShareMeetingChatStatusChanged(boolean b);
    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError);
    void onUserConfirmToStartArchive(IMeetingArchiveConfirmHandler iMeetingArchiveConfirmHandler);
    void onFreeMeetingUpgradeToGiftFreeTrialStart();
    void onFreeMeetingUpgradeToGiftFreeTrialStop();
    void onFreeMeetingUpgradeToProMeeting();
    void onSinkAttendeeChatPrivilegeChanged(int i);
    void onUserConfirmRecoverMeeting(IRecoverMeetingHandle iRecoverMeetingHandle);
    void onFileSendStart(ZoomSDKFileSender zoomSDKFileSender);
    void onFileReceived(ZoomSDKFileReceiver zoomSDKFileReceiver);
    void onFileTransferProgress(ZoomSDKFileTransferInfo zoomSDKFileTransferInfo);
    void onMeetingFail(int i, int i1);
    void onMeetingLeaveComplete(long l);
    void onLowOrRaiseHandStatusChanged(long l, boolean b);
    void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler);
    void onMeetingFullToWatchLiveStream(String s);
    void onChatMessageEditNotification(InMeetingChatMessage inMeetingChatMessage);
    void onChatMsgDeleteNotification(String s, ChatMessageDeleteType chatMessageDeleteType);
    void onAllHandsLowered();
    void onAllowParticipantsRenameNotification(boolean b);
    void onAllowParticipantsUnmuteSelfNotification(boolean b);
    void onAllowParticipantsShareWhiteBoardNotification(boolean b);
    void onRequestLocalRecordingPrivilegeChanged(LocalRecordingRequestPrivilegeStatus localRecordingRequestPrivilegeStatus);
    void onAllowParticipantsRequestCloudRecording(boolean b);
    void onMuteOnEntryStatusChange(boolean b);
    void onAllowParticipantsStartVideoNotification(boolean b);
    void onCloudRecordingStorageFull(long l);
    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler);
    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s);
    void onWebinarNeedRegister(String s);
    void onWebinarNeedInputScreenName(InMeetingEventHandler inMeetingEventHandler);
    void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler);
    void onLocalRecordingPrivilegeRequested(IRequestLocalRecordingPrivilegeHandler iRequestLocalRecordingPrivilegeHandler);
    void onInvalidReclaimHostkey();
    void onCameraControlRequestResult(long l, CameraControlRequestResult cameraControlRequestResult);
    void onJoinMeetingNeedUserInfo(IMeetingInputUserInfoHandler iMeetingInputUserInfoHandler);
    void onMeetingActiveVideo(long l);
    void onSinkJoin3rdPartyTelephonyAudio(String s);
    void onInMeetingUserAvatarPathUpdated(long l);
    void onParticipantProfilePictureStatusChange(boolean b);
    void onFocusModeStateChanged(boolean b);
    void onFocusModeShareTypeChanged(MobileRTCFocusModeShareType mobileRTCFocusModeShareType);
    void onSinkMeetingVideoQualityChanged(VideoQuality videoQuality, long l);
    void onMeetingCoHostChange(long l, boolean b);
    void onMeetingHostChanged(long l);
    void onGrantCoOwnerPrivilegeChanged(boolean b);
    void onSinkPanelistChatPrivilegeChanged(InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege mobileRTCWebinarPanelistChatPrivilege);
    void onCreateCompanionRelation(long l, long l1);
    void onRemoveCompanionRelation(long l);
    void onCameraControlRequestReceived(long userId, CameraControlRequestType cameraControlRequestType, ICameraControlRequestHandler iCameraControlRequestHandler);
    void onCameraControlRequestResult(long userId, boolean approved);
    void onMeetingUserUpdated(long userId);
    void onUVCCameraStatusChange(String virtualCameraItem, UVCCameraStatus status);
    void onBotAuthorizerRelationChanged(long relationAuthorizerUserId);
    void onPermissionRequested(String[] permissions);
    void onVideoAlphaChannelStatusChanged(boolean isSupport);
    void onAICompanionActiveChangeNotice(boolean isAICompanionActive);
    void onSuspendParticipantsActivities();
    void onMeetingTopicChanged(String topic);
    void onMeetingLockStatus(boolean locked);
    void onLocalVideoOrderUpdated(List<Long> videoOrderList);
    void onVirtualNameTagStatusChanged(boolean enabled, long userId);
    void onVirtualNameTagRosterInfoUpdated(long userId);
}
