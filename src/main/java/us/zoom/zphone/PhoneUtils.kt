package us.zoom.zphone

import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXFeatureOptionBit
import us.zoom.libtools.storage.PreferenceUtil

object PhoneUtils {
    /** Setting: the device's own push-to-talk key talks in channels. */
    const val PREF_PTT_HARDWARE_BUTTON = "ptt_hardware_button_enabled"

    @JvmStatic
    fun isFeatureBitChanged(changedBits: List<CmmPBXFeatureOptionBit>, bit: Int) = findFeatureBit(changedBits, bit) != null

    @JvmStatic
    fun findFeatureBit(changedBits: List<CmmPBXFeatureOptionBit>, bit: Int) = changedBits.firstOrNull { it.bit == bit }

    @JvmStatic
    fun isPttHardwareButtonEnabled() = PreferenceUtil.readBooleanValue(PREF_PTT_HARDWARE_BUTTON, false)
}
