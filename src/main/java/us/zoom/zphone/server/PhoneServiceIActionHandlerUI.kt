/*
 * Receives serialized web-view actions, decodes them and hands them to PhoneAppBridgeManager, then
 * lets every registered listener see the same decoded action. A single instance is created lazily
 * under synchronization. Its native handle is created by nativeInit and freed by nativeUninit.
 * OnActionReceived wraps the real work so that any Throwable is caught, sent to the default
 * uncaught-exception handler and turned into false.
 */
package us.zoom.zphone.server

import com.belrozo.videobox.ptapp.PTAppProtos
import java.io.IOException
import us.zoom.core.helper.ZmLogger

class PhoneServiceIActionHandlerUI : ISIPBaseListenerUI() {

    companion object {
        const val TAG = "PhoneServiceIActionHandlerUI"

        private val instance: Lazy<PhoneServiceIActionHandlerUI> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PhoneServiceIActionHandlerUI()
        }

        @JvmStatic
        fun getInstance(): PhoneServiceIActionHandlerUI {
            return instance.value
        }
    }

    override fun nativeInit(): Long = nativeInitImpl()
    /**
     * Releases the handle only if it was initialized, and sets it to zero afterwards.
     */
    override fun nativeUninit() {
        if (initialized()) {
            nativeUninitImpl(mNativeHandler)
            mNativeHandler = 0
        }
    }

    /**
     * 分发接收到的事件
     * @param action 事件内容
     * @return false：事件处理不成功；true：事件处理成功
     */
    @Suppress("unused")
    fun OnActionReceived(action: ByteArray?, jsCallId: String): Boolean {
        // Any Throwable, such as a JSONException from a bad payload or a failed listener cast, is
        // passed to the default handler if one is set. It is then returned as false rather than
        // rethrown.
        return try {
            OnActionReceivedImpl(action, jsCallId)
        } catch (ex: Throwable) {
            Thread.getDefaultUncaughtExceptionHandler()?.uncaughtException(Thread.currentThread(), ex)
            false
        }
    }

    fun OnActionReceivedImpl(action: ByteArray?, jsCallId: String): Boolean {
        ZmLogger.info(TAG, "OnActionReceivedImpl begin, jsCallId:$jsCallId")

        // Null bytes give a null proto, which handleAction rejects as an invalid parameter. A
        // parse IOException returns false here, before any result is sent or any listener is
        // notified.
        val webViewActionContent = try {
            action?.let { PTAppProtos.UnifyWebViewActionProto.parseFrom(action) }
        } catch (ex: IOException) {
            ZmLogger.error(TAG, ex, "OnActionReceivedImpl parse data failed!")
            return false
        }

        val result = PhoneAppBridgeManager.handleAction(webViewActionContent, jsCallId);
        // Listeners run after handleAction, whatever its result, and receive the proto even when
        // it is null. Every registered listener must implement PhoneServiceIActionHandler for the
        // cast to succeed.
        mListenerList.all.forEach {
            (it as PhoneServiceIActionHandler).onActionReceived(webViewActionContent, jsCallId)
        }

        ZmLogger.info(TAG, "OnActionReceivedImpl end, jsCallId:$jsCallId, result:$result")

        return result
    }

    interface PhoneServiceIActionHandler {
        fun onActionReceived(action: PTAppProtos.UnifyWebViewActionProto?, jsCallId: String) {}
    }

    private external fun nativeInitImpl(): Long
    private external fun nativeUninitImpl(nativePtr: Long)
}
