package us.zoom.zphone.server;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.business.buddy.ZmContactManager;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.zimmsg.module.MessengerInstImpl;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddyGroup;
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger;
import us.zoom.zphone.PhoneCallInfo;
import us.zoom.zphone.utils.pbx.PbxNumberUtils;
import us.zoom.zphone.zpbx.CmmSIPModuleManager;
import us.zoom.zphone.zpbx.server.IPBXModule;

// Stand-in for the native SIP/PBX call manager of the phone engine (and the cloud PBX behind it): the
// user's fax numbers, placed calls, an active call that takes over new ones, the VIP contact rules over
// the messenger's VIP groups; the engine's calls (placed here or added by a run), their hangup, the
// client's sounds and the engine's error messages, firing the engine's event sinks as the engine would.
// A run sets the fax numbers (addFaxNumber), sees the placed calls (placedCalls), and sets
// setCloudPBXEnabled, setCallMode and addCall (an incoming or third-party call).
public class CmmSIPCallManager {
    private static final CmmSIPCallManager instance = new CmmSIPCallManager();
    private final List<String> faxNumbers = new ArrayList<>();
    private final List<String> placedCalls = new ArrayList<>();
    private String activeCallNumber;
    private boolean cloudPBXEnabled = true;

    public static CmmSIPCallManager getInstance() {
        return instance;
    }

    public boolean isCloudPBXEnabled() {
        return cloudPBXEnabled;
    }

    public List<String> getFaxNumbers() {
        return new ArrayList<>(faxNumbers);
    }

    /** A new call is taken over (not placed) while another call is going on. */
    public boolean interceptCall(Activity activity, String number) {
        return activeCallNumber != null && !activeCallNumber.equals(number);
    }

    public void callNumber(String number, String displayName, String peerLocation) {
        placedCalls.add(number);
        activeCallNumber = number;
    }

    public ZoomBuddyGroup getVipGroup(ZoomMessenger messenger) {
        List<ZoomBuddyGroup> groups = messenger.getVipGroups();
        return groups.isEmpty() ? null : groups.get(0);
    }

    public Map<String, String> getLabelledPhones(ZmContactManager.Contact contact) {
        return contact.getLabelledPhones();
    }

    public List<ZoomBuddyGroup> getVipGroupsToAdd(ZmBuddyMetaInfo buddy) {
        return vipGroups(buddy, false);
    }

    public List<ZoomBuddyGroup> getVipGroupsToRemove(ZmBuddyMetaInfo buddy) {
        return vipGroups(buddy, true);
    }

    private List<ZoomBuddyGroup> vipGroups(ZmBuddyMetaInfo buddy, boolean member) {
        List<ZoomBuddyGroup> result = new ArrayList<>();
        ZoomMessenger messenger = MessengerInstImpl.getInstance().getZoomMessenger();
        if (buddy == null || messenger == null) return result;
        String key = buddy.getJid() != null ? buddy.getJid() : buddy.getScreenName();
        for (ZoomBuddyGroup group : messenger.getVipGroups()) {
            if (group.hasMember(key) == member) result.add(group);
        }
        return result;
    }

    public boolean isVipContactsEnabled() {
        ZoomMessenger messenger = MessengerInstImpl.getInstance().getZoomMessenger();
        return messenger != null && !messenger.getVipGroups().isEmpty();
    }

    public boolean canCreateVipContact() {
        return isVipContactsEnabled();
    }

    // ---- inputs a run or test drives ----

    public void addFaxNumber(String number) {
        faxNumbers.add(number);
    }

    public List<String> placedCalls() {
        return placedCalls;
    }

    public void endCall() {
        activeCallNumber = null;
    }

    public void reset() {
        faxNumbers.clear();
        placedCalls.clear();
        activeCallNumber = null;
        calls.clear();
    }

    // ---- the phone engine's calls, sounds and messages ----

    /** PBX feature option bit of push-to-talk. */
    public static final int FEATURE_BIT_PTT = 124;
    /** callPeer results. */
    public static final int CALL_PEER_OK = 0;
    public static final int CALL_PEER_NO_PBX = 1;
    public static final int CALL_PEER_BAD_NUMBER = 2;

    /** The sounds are 8 kHz 16-bit mono PCM in a WAV file. */
    private static final int SOUND_RATE = 8000;
    private static final int WAV_HEADER = 44;

    private final Map<String, SipCallInfo> calls = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int callMode;
    private int nextCallId = 1;
    private int nextSoundHandle = 1;

    /** A cellular call keeps the audio in call mode. */
    public static boolean isOnPhoneCall() {
        Context context = ZmBaseApplication.getAppContext();
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.getMode() == AudioManager.MODE_IN_CALL;
    }

    public void setCloudPBXEnabled(boolean enabled) {
        cloudPBXEnabled = enabled;
    }

    public void setCallMode(int mode) {
        callMode = mode;
    }

    public int getCallMode() {
        return callMode;
    }

    public boolean isPttEnabled() {
        IPBXModule module = CmmSIPModuleManager.getInstance().getPbxModule();
        return module != null && module.isFeatureOptionEnabled(FEATURE_BIT_PTT);
    }

    public boolean hasActiveCall() {
        return !calls.isEmpty();
    }

    String getActiveCallId() {
        return calls.isEmpty() ? null : calls.keySet().iterator().next();
    }

    public SipCallInfo getCallItemById(String callId) {
        return calls.get(callId);
    }

    /** A call the engine reports (incoming, or one of a third-party phone system). */
    public void addCall(SipCallInfo call) {
        boolean first = calls.isEmpty();
        calls.put(call.getCallId(), call);
        ICallServiceListenerUI.getInstance().fire(l -> l.OnNewCallGenerated(call.getCallId(), 0));
        if (first) {
            SipCallMonitor.getInstance().fire(SipCallMonitor.Listener::onCallStarted);
        }
    }

    /** Places a call: 0 when placed, else why not. */
    public int callPeer(PhoneCallInfo info) {
        if (!cloudPBXEnabled) {
            return CALL_PEER_NO_PBX;
        }
        String number = PbxNumberUtils.normalizeNumber(info.getPeerNumber());
        if (number == null || number.replace("+", "").isEmpty()) {
            return CALL_PEER_BAD_NUMBER;
        }
        addCall(new SipCallInfo("call-" + nextCallId++, number, info.getPeerDisplayName(), false, false,
                SipCallInfo.STATUS_CONNECTED));
        return CALL_PEER_OK;
    }

    /** Ends a call the engine has; false for a call it does not know (already ended). */
    public boolean hangupCall(String callId, int endCallType) {
        if (calls.remove(callId) == null) {
            return false;
        }
        ICallServiceListenerUI.getInstance().fire(l -> l.OnCallTerminate(callId, endCallType));
        if (calls.isEmpty()) {
            SipCallMonitor.getInstance().fire(SipCallMonitor.Listener::onAllCallsEnded);
        }
        return true;
    }

    /** Plays a client sound from res/raw (named as the engine names its PCM files) and reports it by type. */
    public boolean playSound(String fileName, int type, int streamHint, float volume) {
        Context context = ZmBaseApplication.getAppContext();
        int handle = nextSoundHandle++;
        byte[] pcm = context == null ? null : readPcm(context.getResources(), fileName, context.getPackageName());
        AudioTrack track = pcm == null ? null : play(pcm, volume);
        boolean res = track != null;
        IAudioControllerEventSinkUI.getInstance().fire(l -> l.OnSoundPlayResult(type, handle, res));
        if (res) {
            handler.postDelayed(() -> {
                track.release();
                IAudioControllerEventSinkUI.getInstance().fire(l -> l.OnSoundPlayEnd(handle));
            }, pcm.length / 2 * 1000L / SOUND_RATE);
        }
        return res;
    }

    private static byte[] readPcm(Resources res, String fileName, String packageName) {
        int dot = fileName.lastIndexOf('.');
        int id = res.getIdentifier(dot < 0 ? fileName : fileName.substring(0, dot), "raw", packageName);
        if (id == 0) {
            return null;
        }
        try (InputStream in = res.openRawResource(id)) {
            byte[] wav = in.readAllBytes();
            return wav.length > WAV_HEADER ? Arrays.copyOfRange(wav, WAV_HEADER, wav.length) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static AudioTrack play(byte[] pcm, float volume) {
        AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, SOUND_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        if (track.write(pcm, 0, pcm.length) != pcm.length) {
            track.release();
            return null;
        }
        track.setVolume(volume);
        track.play();
        return track;
    }

    /** The engine's error message: a toast with the title and the message. */
    public void showErrorMessage(String title, String message) {
        Context context = ZmBaseApplication.getAppContext();
        if (context != null) {
            Toast.makeText(context, title + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
