/*
 * Shows a reminder for a scheduled meeting as a full-screen incoming-call screen that can appear
 * over the lock screen. The screen rings and shows a preview until the user joins, declines or
 * picks a later time. show() does not start the activity directly: it hands an intent carrying the
 * ReminderModel to BlockNumberMenuItem.showNotification. onCreate reads that model, starts the
 * ring and a one-minute timer that only silences the ring, and onResume starts the preview and
 * fills in the caller text. Join passes the preview's audio and video states to
 * ScheduleJoinHelper; decline and remind-later stop the ring and cancel the reminder notification
 * before finishing.
 */
package com.belrozo.videobox.fragment.reminder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.dialog.ReceivingCallInZClipsDialog;
import com.belrozo.videobox.ptapp.PTRingMgr;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.util.BlockNumberMenuItem;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.utils.QuestUtils;
import com.belrozo.videobox.utils.meeting.MeetingUtils;
import com.belrozo.videobox.view.ZmCallInPreview;
import com.belrozo.videobox.view.schedule.ScheduleJoinHelper;

import java.util.Timer;
import java.util.TimerTask;

import us.zoom.business.notification.NotificationType;
import us.zoom.core.helper.ZmLogger;
import us.zoom.libtools.utils.AccessibilityUtils;
import us.zoom.libtools.utils.SafeStringUtils;
import us.zoom.libtools.utils.ScreenUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.interfaces.ConfirmClickListener;
import us.zoom.videomeetings.R;

public class AutoCallMeActivity extends ZMActivity implements View.OnClickListener, ReminderLaterActionSheet.SelectLaterTimeListener {

    private static final String TAG = "AutoCallMeActivity";

    public static final String ARG_REMINDER_MODEL = "ARG_REMINDER_MODEL";
    private Button mBtnAccept;
    private Button mBtnDecline;
    private ZmCallInPreview mPanelSurfaceHolder;
    private TextView mTxtMeetingName;
    private TextView mUnlockMsg;
    private TextView mTxtHostInfo;
    private View mTxtRemindLater;
    private ReminderModel mReminderModel;
    private Timer mTimer;
    /**
     * 1000 * 60 = 60,000 ms, one minute. When it runs out only the ring stops; the screen stays up
     * until the user acts.
     */
    public static final int TIMEOUT_VALUE = 1000 * 60; //ms

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableFinishActivityByGesture(true);

        // A tablet keeps its current orientation class but may flip within it: sensor landscape
        // when ScreenUtils.getRotation equals ORIENTATION_LANDSCAPE, sensor portrait otherwise. A
        // phone is fixed to portrait.
        if (ZmDeviceUtils.isTabletNew()) {
            setRequestedOrientation(ScreenUtils.getRotation(this) == Configuration.ORIENTATION_LANDSCAPE ?
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These window flags let the screen appear over the keyguard, switch the display on, keep
        // it on while shown and ignore cheek presses on the touch screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.zm_auto_call_me);

        mBtnAccept = findViewById(R.id.btnAccept);
        mBtnDecline = findViewById(R.id.btnDecline);
        mPanelSurfaceHolder = findViewById(R.id.panelSurfaceHolder);
        mTxtMeetingName = findViewById(R.id.txtMeetingName);
        mUnlockMsg = findViewById(R.id.unlock_msg);
        mTxtHostInfo = findViewById(R.id.txtHostInfo);
        mTxtRemindLater = findViewById(R.id.txRemindLater);
        if (mBtnAccept != null) {
            mBtnAccept.setOnClickListener(this);
            mBtnAccept.setText(R.string.zm_btn_join);
        }
        if (mBtnDecline != null) {
            mBtnDecline.setOnClickListener(this);
        }
        if (mTxtRemindLater != null) {
            mTxtRemindLater.setOnClickListener(this);
        }
        Intent intent = getIntent();
        // With no intent the method returns before any model, timer or ring exists, and the views
        // stay empty.
        if (intent == null) {
            return;
        }
        // A launch from the recent-tasks list finishes and clears the notification, so an old
        // reminder does not ring again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            cancelAndFinish();
            return;
        }
        mReminderModel = intent.getParcelableExtra(ARG_REMINDER_MODEL);
        ZmLogger.info(TAG, "onCreate_mReminderModel:" + mReminderModel);
        // A missing model ends the screen the same way; the timer and ring below are never
        // started.
        if (mReminderModel == null) {
            cancelAndFinish();
            return;
        }
        // TimerTask runs on the Timer's own thread, so onTimeOut has to post its work back to the
        // UI thread.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimeOut();
            }
        }, TIMEOUT_VALUE);

        startRing();
        // preview should be started in onResume()
        if (mPanelSurfaceHolder != null) {
            // The model stores "off" flags and the preview takes "on" states, so both are negated;
            // for example, isVideoOff() true gives a video state of false.
            mPanelSurfaceHolder.setCallInStates(!mReminderModel.isAudioOff(),
                    !mReminderModel.isVideoOff());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The preview is started again only in onResume.
        if (mPanelSurfaceHolder != null) {
            mPanelSurfaceHolder.stopPreview();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer reminder and not the one from
        // the first launch.
        setIntent(intent);
        mReminderModel = intent.getParcelableExtra(AutoCallMeActivity.ARG_REMINDER_MODEL);
        ZmLogger.info(TAG, "onNewIntent mReminderModel:" + mReminderModel);
        if (mReminderModel == null) {
            cancelAndFinish();
            return;
        }
        // Only the caller text is refreshed here. The ring, the timer and the preview's call-in
        // states keep what onCreate set.
        updateCallerInfo();
    }

    /**
     * This method does not stop the ring itself; the ring stops in onDestroy when the finish
     * completes.
     */
    private void cancelAndFinish() {
        ZmLogger.info(TAG, "cancelAndFinish:" + mReminderModel);
        removeNotification();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled exactly like the Decline button.
        onClickBtnDecline();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZmLogger.info(TAG, "onResume");
        if (mPanelSurfaceHolder != null) {
            mPanelSurfaceHolder.startPreview();
        }
        updateCallerInfo();
        if (mUnlockMsg != null) {
            boolean isDeviceLocked = ScreenUtils.isDeviceLocked(this);
            // The hint is visible only while the device is locked, and it is checked again on
            // every resume.
            mUnlockMsg.setVisibility(isDeviceLocked ? View.VISIBLE : View.GONE);
        }
        // The negative action of ReceivingCallInZClipsDialog declines this reminder. The positive
        // action does nothing here.
        ReceivingCallInZClipsDialog.setActionListener(new ConfirmClickListener() {
            @Override
            public void onPositiveClick() {
                //no op
            }

            @Override
            public void onNegativeClick() {
                onClickBtnDecline();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ZmLogger.info(TAG, "onStop");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPanelSurfaceHolder != null) {
            mPanelSurfaceHolder.stopPreview();
            mPanelSurfaceHolder = null;
        }
        stopRing();
        // The timer is cancelled and the ring stopped on every destroy.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void onTimeOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZmLogger.info(TAG, "onTimeOut");
                stopRing();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The soft keyboard is hidden after any click, even one with an
        // id that matches no branch.
        int id = v.getId();

        if (id == R.id.btnAccept) {
            onClickBtnAccept();
        } else if (id == R.id.btnDecline) {
            onClickBtnDecline();
        } else if (id == R.id.txRemindLater) {
            onClickRemindLater();
        }
        ScreenUtils.hideSoftKeyboard(v);
    }

    private void onClickBtnAccept() {
        ZmLogger.info(TAG, "onClickBtnAccept");
        if (mBtnAccept != null && AccessibilityUtils.isAccessibilityEnabled(this)) {
            AccessibilityUtils.announceForAccessibility(mBtnAccept, R.string.zm_accessibility_call_accepted_22876);
        }
        if (mPanelSurfaceHolder != null) {
            mPanelSurfaceHolder.stopPreview();
        }
        stopRing();
        // Without a preview both flags are false, so the join asks for audio on and video on:
        // joinMeeting(..., true, true).
        final boolean isMuted = mPanelSurfaceHolder != null && !mPanelSurfaceHolder.getAudioState();
        final boolean isStopVideo = mPanelSurfaceHolder != null && !mPanelSurfaceHolder.getVideoState();
        if (mReminderModel != null) {
            ScheduleJoinHelper.getInstance().joinMeeting(this, mReminderModel.getMeetingNumber(), (!isMuted), (!isStopVideo));
        }

        // The activity finishes even when there is no model to join, but the reminder notification
        // is not cancelled on this path.
        finish();
    }

    private void onClickBtnDecline() {
        ZmLogger.info(TAG, "onClickBtnDecline");
        if (AccessibilityUtils.isAccessibilityEnabled(this)) {
            AccessibilityUtils.announceForAccessibility(mBtnDecline, R.string.zm_accessibility_call_declined_22876);
        }
        if (mPanelSurfaceHolder != null) {
            mPanelSurfaceHolder.stopPreview();
        }
        stopRing();
        removeNotification();
        // On Android 10 and later the task is also removed from recents; older versions just
        // finish.
        if (ZmOsUtils.isAtLeastQ()) {
            finishAndRemoveTask();
        } else {
            finish();
        }

    }

    private void onClickRemindLater() {
        ZmLogger.info(TAG, "onClickRemindLater mReminderModel=%s", mReminderModel);
        if (mReminderModel == null) {
            return;
        }
        // The sheet calls back onSelectLaterTime once a time is chosen, and that callback then
        // dismisses this screen.
        ReminderLaterActionSheet.show(getSupportFragmentManager(), mReminderModel, this);
    }

    @Override
    public void onSelectLaterTime() {
        // After a later time is picked, the screen closes through the same path as Decline.
        onClickBtnDecline();
    }

    private void removeNotification() {
        // Uses the application context, so the notification can be cancelled whatever state this
        // activity is in.
        Context context = VideoBoxApplication.getNonNullInstance();
        NotificationMgr.cancelNotification(context, BlockNumberMenuItem.REMINDER_NOTIFICATION_ID);
    }

    public static void show(Context context, ReminderModel reminderModel) {
        if (context == null) {
            ZmLogger.error(TAG, "show, context is null");
            return;
        }
        try {
            Intent intent = new Intent(context, AutoCallMeActivity.class);
            // NEW_TASK is needed because the caller may pass a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ARG_REMINDER_MODEL, reminderModel);
            BlockNumberMenuItem.showNotification(context, intent,
                    NotificationType.REMINDER_AUTO_CALL_NOTIFICATION.name(),
                    reminderModel);
        } catch (Exception e) {
            // Any failure while building or posting the notification is logged and swallowed, and
            // the reminder is not shown.
            ZmLogger.error(TAG, "show: " + e);
        }
    }

    private void updateCallerInfo() {
        // All three are needed. If any is missing, none of the views are updated, including the
        // preview's caller info.
        if (mReminderModel == null || mTxtMeetingName == null || mTxtHostInfo == null) {
            return;
        }
        ZmLogger.debug(TAG, ",updateCallerInfo mReminderModel==" + mReminderModel);
        mTxtMeetingName.setText(mReminderModel.getMeetingName());
        // The returned array is used as index 0 = caller name and index 1 = avatar URL.
        String[] names = MeetingUtils.getCallerNames(mReminderModel.getCallerId(), mReminderModel.getMeetingId());
        String cname = names[0];

        String email = mReminderModel.getCallerEmail();
        StringBuilder displayName = new StringBuilder();
        // Display form is name(email); for example, name N and email E give "N(E)". An empty name
        // gives "(E)", and two empty values give "".
        if (!SafeStringUtils.isEmpty(cname)) {
            displayName.append(cname);
        }
        if (!SafeStringUtils.isEmpty(email)) {
            displayName.append("(").append(email).append(")");
        }

        mTxtHostInfo.setText(displayName.toString());
        String avatarUrl = names[1];

        if (mPanelSurfaceHolder != null) {
            mPanelSurfaceHolder.setCallerInfo(SafeStringUtils.safeString(cname),
                    SafeStringUtils.safeString(avatarUrl));
        }
    }

    private void startRing() {
        if (mReminderModel == null) {
            return;
        }
        // Which ring to play is decided by PTRingMgr from the meeting id. Without a model, nothing
        // rings.
        PTRingMgr.getInstance().checkStartMeetingRing(VideoBoxApplication.getNonNullInstance(),
                mReminderModel.getMeetingId());
    }

    private void stopRing() {
        PTRingMgr.getInstance().stopRing();
    }

    /**
     * Prefers the signed-in user's screen name. If that is empty, it falls back to the device user
     * name, and on Quest hardware rewrites part of that name.
     */
    private String getMyScreenName() {
        String screenName = ZmPTApp.getInstance().getUserApp().getScreenName();
        if (!SafeStringUtils.isEmpty(screenName)) {
            return screenName;
        }

        String deviceName = SafeStringUtils.safeString(ZmPTApp.getInstance().getConfApp().getDeviceUserName());

        return QuestUtils.isOculusQuest() ? deviceName.replace("Oculus Quest", "Meta Quest") : deviceName;
    }

}
