package audioroute.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import java.util.concurrent.CopyOnWriteArrayList
import us.zoom.libtools.ZmBaseApplication

/** Wired and Bluetooth headset state from the framework; listeners hear of plugs and SCO audio changes. */
class HeadsetUtil private constructor() {
    private val listeners = CopyOnWriteArrayList<IHeadsetConnectionListener>()
    private var receiverContext: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_HEADSET_PLUG -> {
                    val wired = intent.getIntExtra("state", 0) == 1
                    listeners.forEach { it.onHeadsetStatusChanged(wired, isBluetoothHeadsetOn()) }
                }
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    val on = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED
                    listeners.forEach { it.onBluetoothScoAudioStatus(on) }
                }
            }
        }
    }

    private fun audioManager(): AudioManager? =
        ZmBaseApplication.getAppContext()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    private fun hasOutput(vararg types: Int) =
        audioManager()?.getDevices(AudioManager.GET_DEVICES_OUTPUTS)?.any { it.type in types } == true

    fun isBluetoothScoOn() = audioManager()?.isBluetoothScoOn == true

    fun stopBluetoothSco() {
        audioManager()?.stopBluetoothSco()
    }

    fun isBluetoothScoAvailable() = audioManager()?.isBluetoothScoAvailableOffCall == true

    fun isBluetoothHeadsetOn() = hasOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)

    fun isWiredHeadsetOn() = hasOutput(
        AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET
    )

    fun addListener(listener: IHeadsetConnectionListener) {
        listeners.add(listener)
        val context = ZmBaseApplication.getAppContext() ?: return
        if (receiverContext == null) {
            val filter = IntentFilter(Intent.ACTION_HEADSET_PLUG)
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            context.registerReceiver(receiver, filter)
            receiverContext = context
        }
    }

    fun removeListener(listener: IHeadsetConnectionListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            receiverContext?.unregisterReceiver(receiver)
            receiverContext = null
        }
    }

    interface IHeadsetConnectionListener {
        fun onHeadsetStatusChanged(wiredHeadsetConnected: Boolean, bluetoothHeadsetConnected: Boolean)
        fun onBluetoothScoAudioStatus(on: Boolean)
    }

    companion object {
        private val instance = HeadsetUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
