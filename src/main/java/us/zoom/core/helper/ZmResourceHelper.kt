package us.zoom.core.helper

import us.zoom.libtools.ZmBaseApplication

/** Resources of the application context. */
object ZmResourceHelper {
    @JvmStatic
    fun getString(res: Int): String? = ZmBaseApplication.getAppContext()?.getString(res)
}
