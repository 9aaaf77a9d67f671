// Stand-in for the phone engine's emergency location manager (native, fed by the cloud): the address the
// user's calls carry for emergency services. Input: setLocation.
package us.zoom.zphone.zpbx

class CmmSIPLocationManager private constructor() {
    private var location: String? = null

    fun setLocation(address: String?) {
        location = address
    }

    fun isLocationAvailable() = !location.isNullOrEmpty()

    fun getLocation(): String? = location

    companion object {
        private val instance = CmmSIPLocationManager()
        @JvmStatic fun getInstance() = instance
    }
}
