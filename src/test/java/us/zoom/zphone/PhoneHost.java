package us.zoom.zphone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import us.zoom.bridge.ServiceBridge;
import us.zoom.module.api.IMainService;
import us.zoom.module.api.MainServiceStandIn;
import us.zoom.module.api.zapp.internal.IZmZappInternalPtService;
import us.zoom.module.api.zapp.internal.ZmZappInternalPtServiceStub;
import us.zoom.zphone.server.CmmSIPCallManager;
import us.zoom.zphone.zpbx.CmmSIPModuleManager;
import us.zoom.zphone.zpbx.server.IPBXModule;

/** The host's part in the phone tests and starts (the app's start has registered the module services): the phone sign-in. */
public final class PhoneHost {
    private PhoneHost() {
    }

    /** Grants the mic and signs in to the phone service (the PBX module comes up). */
    public static IPBXModule signIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CmmSIPCallManager.getInstance().reset();
        CmmSIPModuleManager.getInstance().startPBXModule();
        return CmmSIPModuleManager.getInstance().getPbxModule();
    }

    public static void signOut() {
        CmmSIPModuleManager.getInstance().stopPBXModule();
    }

    public static MainServiceStandIn main() {
        return (MainServiceStandIn) ServiceBridge.getInstance().getService(IMainService.class);
    }

    /** What the embedded web app was sent. */
    public static ZmZappInternalPtServiceStub web() {
        return (ZmZappInternalPtServiceStub) ServiceBridge.getInstance().getService(IZmZappInternalPtService.class);
    }

    public static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
