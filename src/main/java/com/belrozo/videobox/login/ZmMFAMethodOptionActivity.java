/*
 * Lets the user choose a different multi-factor verification method and returns the choice to the
 * caller. show() sends the MultiFactorAuth proto as bytes, along with the method in use, and
 * starts this screen for a result. onCreate parses them from the intent or from saved state and
 * wires the option panels. onResume hides each panel whose method is not set or is already in use.
 * A panel click returns its method code as RESULT_OK, and Back and Cancel return no result. The
 * screen builds itself only when IMainService reports the main board initialized; otherwise it
 * finishes at once.
 */
package com.belrozo.videobox.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.utils.ActivityTransitions;

import us.zoom.bridge.ServiceBridge;
import us.zoom.core.helper.ZmLogger;
import us.zoom.libtools.utils.ActivityCompatUtils;
import us.zoom.libtools.utils.SafeStringUtils;
import us.zoom.libtools.utils.ScreenUtils;
import us.zoom.libtools.utils.StatusBarUtils;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.module.api.IMainService;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.uicommon.helper.ZmThemeHelper;
import us.zoom.videomeetings.R;

public class ZmMFAMethodOptionActivity extends ZMActivity implements View.OnClickListener {
    private static final String MFA_AUTH = "mfa_auth";
    private static final String MFA_TYPE = "mfa_type";
    private static final String ARG_MFA = "ARG_MFA";
    private static final String TAG = "ZmMFAMethodOptionActivity";
    /**
     * Looked up through ServiceBridge in onCreate. It can be null, and then the screen finishes.
     */
    private IMainService mainService;

    private ImageButton mBtnCancel;
    private RelativeLayout panelAuthApp;
    private RelativeLayout panelSMS;
    private RelativeLayout panelEmail;
    private RelativeLayout panelRecovry;
    /**
     * Code of the method already in use. The panel with the same code is hidden in updateUI.
     */
    private int mCurrentType;
    private PTAppProtos.MultiFactorAuth mMultiFactorAuth;

    /**
     * multiFactorAuth is serialized without a null check, so callers must pass a non-null proto.
     * The result comes back to the calling activity under request code 11002.
     */
    public static void show(ZMActivity activity, int currentType, PTAppProtos.MultiFactorAuth multiFactorAuth) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ZmMFAMethodOptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("mfa_current_type", currentType);
        intent.putExtra(ARG_MFA, multiFactorAuth.toByteArray());
        ActivityCompatUtils.startActivityForResult(activity, intent, 11002);
        ActivityTransitions.setTransition(activity, R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    /**
     * Each of these four checks returns false while no proto has been parsed, so every option then
     * counts as disabled.
     */
    public boolean isAuthAppEnabled() {
        return mMultiFactorAuth != null && mMultiFactorAuth.getAuthAppSet();
    }

    public boolean isSmsEnabled() {
        return mMultiFactorAuth != null && mMultiFactorAuth.getSmsSet();
    }

    public boolean isRecoveryEnabled() {
        return mMultiFactorAuth != null && mMultiFactorAuth.getRecoveryCodeSet();
    }

    public boolean isEmailEnabled() {
        return mMultiFactorAuth != null && mMultiFactorAuth.getEmailSet();
    }

    @Override
    public void onBackPressed() {
        // No result is set, so the caller gets RESULT_CANCELED.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each panel returns a fixed code under "mfa_current_type": auth app 1, SMS 2, recovery
        // code 4, email 5. These are the same codes updateUI compares with mCurrentType.
        if (v == panelAuthApp) {
            Intent intent = new Intent();
            intent.putExtra("mfa_current_type", 1);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == panelRecovry) {
            Intent intent = new Intent();
            intent.putExtra("mfa_current_type", 4);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == panelSMS) {
            Intent intent = new Intent();
            intent.putExtra("mfa_current_type", 2);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == panelEmail) {
            Intent intent = new Intent();
            intent.putExtra("mfa_current_type", 5);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == mBtnCancel) {
            // Cancel finishes without a result, just like Back.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableFinishActivityByGesture(true);

        mainService = ServiceBridge.getInstance().getService(IMainService.class);
        if (!ZmDeviceUtils.isTabletNew(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // When the main board is not initialized, nothing is inflated and the else branch finishes
        // the activity.
        if (mainService != null && mainService.isMainBoardInitialized()) {
            StatusBarUtils.setStatusBarStyle(this, !ScreenUtils.isLightTheme(), R.color.zm_white, ZmThemeHelper.isDarkMode(this));
            // The layout is inflated with no parent because it becomes the whole content view
            // below.
            View view = LayoutInflater.from(this).inflate(R.layout.zm_layout_mfa_try_another_bottom_sheet, null, false);
            // First creation reads the launch intent. Recreation reads the keys written by
            // onSaveInstanceState.
            if (savedInstanceState == null) {
                Intent intent = getIntent();
                try {
                    mMultiFactorAuth = PTAppProtos.MultiFactorAuth.parseFrom(intent.getByteArrayExtra(ARG_MFA));
                    mCurrentType = intent.getIntExtra("mfa_current_type", 0);
                } catch (Exception e) {
                    // A parse failure is only logged, and mMultiFactorAuth stays null.
                    ZmLogger.warn(TAG, "getMultiFactorAuthFromIntent: Exception " + e);
                }
            } else {
                try {
                    mMultiFactorAuth = PTAppProtos.MultiFactorAuth.parseFrom(savedInstanceState.getByteArray(MFA_AUTH));
                    mCurrentType = savedInstanceState.getInt(MFA_TYPE);
                } catch (Exception e) {
                    ZmLogger.warn(TAG, "getMultiFactorAuthFrom savedInstanceState: Exception " + e);
                }
            }
            // Panels, listeners and content are set up only after a proto has been parsed.
            if (mMultiFactorAuth == null) {
                return;
            }

            mBtnCancel = view.findViewById(R.id.btnBack);
            panelAuthApp = view.findViewById(R.id.panelAuthApp);
            panelRecovry = view.findViewById(R.id.panelRecovry);
            panelSMS = view.findViewById(R.id.panelSMS);
            panelEmail = view.findViewById(R.id.panelEmail);

            panelAuthApp.setOnClickListener(this);
            panelRecovry.setOnClickListener(this);
            panelSMS.setOnClickListener(this);
            panelEmail.setOnClickListener(this);
            mBtnCancel.setOnClickListener(this);

            setContentView(view);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed on every resume from the stored proto and current type.
        updateUI();
    }

    private void updateUI() {
        // For example, with the auth app set and current type 1, the auth-app panel is hidden,
        // because the user is already on that method.
        panelAuthApp.setVisibility(
                isAuthAppEnabled()
                        && getCurrentType() != 1
                        ? View.VISIBLE : View.GONE);
        panelRecovry.setVisibility(
                isRecoveryEnabled()
                        && getCurrentType() != 4
                        ? View.VISIBLE : View.GONE);
        // The SMS panel is made visible only when a non-empty phone number exists, and its tip
        // text is formatted with that number.
        if (isSmsEnabled()
                && getCurrentType() != 2) {
            String phoneNumber = mMultiFactorAuth.getMfaPhoneNumber();
            if (!SafeStringUtils.isEmpty(phoneNumber)) {
                String tip = getString(R.string.zm_signin_choose_mfa_sms_verify_tip_916786, phoneNumber);
                TextView tvPhoneNumber = findViewById(R.id.zm_signin_mfa_sms_desc);
                tvPhoneNumber.setText(tip);
                panelSMS.setVisibility(View.VISIBLE);
            }
        } else {
            panelSMS.setVisibility(View.GONE);
        }

        if (isEmailEnabled()
                && getCurrentType() != 5) {
            String email = mMultiFactorAuth.getMfaEmail();
            if (!SafeStringUtils.isEmpty(email)) {
                // The email panel reuses the SMS tip string resource, with the email address as
                // its format argument.
                String tip = getString(R.string.zm_signin_choose_mfa_sms_verify_tip_916786, email);
                TextView tvEmail = findViewById(R.id.zm_signin_mfa_email_desc);
                tvEmail.setText(tip);
                panelEmail.setVisibility(View.VISIBLE);
            } else {
                panelEmail.setVisibility(View.GONE);
            }
        } else {
            panelEmail.setVisibility(View.GONE);
        }
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The proto is stored as a byte array, so onCreate's getByteArray(MFA_AUTH) can read it
        // back and parse it again.
        outState.putSerializable(MFA_AUTH, mMultiFactorAuth.toByteArray());
        outState.putInt(MFA_TYPE, mCurrentType);
        super.onSaveInstanceState(outState);
    }

}
