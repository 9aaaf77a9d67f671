// Stand-in for the PBX account's feature options held by the native engine (bit 109 fax, bit 40 the
// fax recycle bin). A run changes one with setOption, which raises OnPBXFeatureOptionsChanged.
package us.zoom.zphone

import com.belrozo.videobox.ptapp.PhoneProtos.CmmPBXFeatureOptionBit
import us.zoom.zphone.zpbx.server.IDataServiceListenerUI

object PbxFeatureUtils {
    private val options = hashMapOf(109 to true, 40 to true)

    @JvmStatic
    fun isFaxEnabled(): Boolean = options[109] == true

    @JvmStatic
    fun isFaxRecycleBinEnabled(): Boolean = options[40] == true

    @JvmStatic
    fun hasOptionChanged(changedBits: List<CmmPBXFeatureOptionBit>?, bit: Int): Boolean =
        changedBits?.any { it.bit == bit } == true

    /** The server turns an option on or off. */
    fun setOption(bit: Int, on: Boolean) {
        if (options[bit] == on) return
        options[bit] = on
        val changed = CmmPBXFeatureOptionBit.newBuilder().setBit(bit).setAction(if (on) 1 else 0).build()
        IDataServiceListenerUI.getInstance().OnPBXFeatureOptionsChanged(listOf(changed))
    }
}
