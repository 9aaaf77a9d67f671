// Stands in for the meeting SDK (us.zoom.sdk): its entry point. initialize checks the JWT it is given (three
// base64url parts, JSON header and payload, an sdkKey or appKey, an exp in the future) and answers through the
// listener with 0 or ZOOM_ERROR_AUTHRET_TOKENWRONG. Every answer and event is posted to the main thread.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ZoomSDK {
    private static ZoomSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String sdkKey;
    Context context;
    final MeetingSettingsHelper settingsHelper = new MeetingSettingsHelper();
    final ZoomUIService uiService = new ZoomUIService(this);
    final InMeetingService inMeetingService = new InMeetingService(this);
    final MeetingService meetingService = new MeetingService(this);

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) {
            instance = new ZoomSDK();
        }
        return instance;
    }

    public boolean isInitialized() {
        return sdkKey != null;
    }

    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        this.context = context.getApplicationContext();
        sdkKey = params == null ? null : keyOf(params.jwtToken);
        final int result = sdkKey != null ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_AUTHRET_TOKENWRONG;
        post(() -> listener.onZoomSDKInitializeResult(result, 0));
    }

    /** The sdkKey (else appKey) of a well-formed JWT that has not expired, or null. */
    static String keyOf(String jwt) {
        try {
            String[] parts = jwt.split("\\.");
            if (parts.length != 3) {
                return null;
            }
            new JSONObject(decode(parts[0]));
            JSONObject payload = new JSONObject(decode(parts[1]));
            String key = payload.optString("sdkKey", payload.optString("appKey", ""));
            boolean expired = payload.optLong("exp", 0) * 1000 <= System.currentTimeMillis();
            return key.isEmpty() || expired ? null : key;
        } catch (Exception e) {
            return null;
        }
    }

    private static String decode(String part) {
        return new String(Base64.decode(part, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }

    public String getVersion(Context context) {
        return "stand-in";
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public ZoomUIService getZoomUIService() {
        return uiService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return settingsHelper;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
