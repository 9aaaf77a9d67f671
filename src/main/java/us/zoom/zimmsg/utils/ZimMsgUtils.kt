/*
 * Gives Team Chat code the app context and the module's messenger, navigator and engine. Each call
 * fetches the current singleton, and nothing is cached here.
 */
package us.zoom.zimmsg.utils

import android.content.Context
import us.zoom.core.helper.AppContextProvider
import us.zoom.zimmsg.module.MessengerInstImpl
import us.zoom.zimmsg.navigation.NavContextImpl
import us.zoom.zmsg.msgapp.MessengerInst
import us.zoom.zmsg.navigation.NavContext
import us.zoom.zmsg.ptapp.jnibean.ZoomMessenger

/** Team Chat's shared objects for code that is not handed them. */
object ZimMsgUtils {

    fun context(): Context = AppContextProvider.getContext()

    fun messageApp(): MessengerInst = MessengerInstImpl.getInstance()

    fun navigator(): NavContext = NavContextImpl.getInstance()

    /**
     * Goes through messageApp on every call, so it returns whatever engine that instance holds at
     * that moment.
     */
    fun messenger(): ZoomMessenger? = messageApp().getZoomMessenger()
}
