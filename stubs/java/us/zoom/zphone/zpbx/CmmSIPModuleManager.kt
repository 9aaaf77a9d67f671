// Stand-in for the phone engine's module manager (native): brings the PBX module up when the user signs in
// to the phone service and down when they sign out, and attaches the client parts that hang on it, as the
// phone module's start does.
package us.zoom.zphone.zpbx

import us.zoom.zphone.server.IModuleBaseListenerUI
import us.zoom.zphone.server.PhoneAppBridgeManager
import us.zoom.zphone.server.PhoneServiceIActionHandlerUI
import us.zoom.zphone.zpbx.ptt.CmmPttManager
import us.zoom.zphone.zpbx.server.IPBXModule

class CmmSIPModuleManager private constructor() {
    private var pbxModule: IPBXModule? = null

    fun getPbxModule(): IPBXModule? = pbxModule

    /** Sign-in: the module comes up; push-to-talk and the app bridge attach; the module reports ready. */
    fun startPBXModule() {
        if (pbxModule != null) {
            return
        }
        pbxModule = IPBXModule()
        CmmPttManager.initModule()
        CmmPttManager.registerListeners()
        PhoneServiceIActionHandlerUI.getInstance().init()
        PhoneAppBridgeManager.init()
        PhoneAppBridgeManager.setEventSink()
        IModuleBaseListenerUI.getInstance().fire { it.onModuleReady() }
        pbxModule?.setStatus(1)
    }

    /** Sign-out: the client parts detach, then the module goes. */
    fun stopPBXModule() {
        if (pbxModule == null) {
            return
        }
        PhoneAppBridgeManager.removeEventSink()
        PhoneAppBridgeManager.release()
        PhoneServiceIActionHandlerUI.getInstance().release()
        CmmPttManager.unregisterListeners()
        pbxModule = null
    }

    companion object {
        private val instance = CmmSIPModuleManager()
        @JvmStatic fun getInstance() = instance
    }
}
