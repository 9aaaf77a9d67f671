/*
 * Stand-in for the phone engine's native library: the peer of PhoneServiceIActionHandlerUI (its two external
 * functions) and the engine side of the app-bridge hub, which hands a page's action to the registered handler
 * through its OnActionReceived callback, as the engine does. Built by tools/prepare.sh with gcc.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jobject handler; /* global reference to the PhoneServiceIActionHandlerUI */
} ActionHandlerPeer;

/* The engine has one action handler: the last one initialised. */
static ActionHandlerPeer *current;

JNIEXPORT jlong JNICALL
Java_us_zoom_zphone_server_PhoneServiceIActionHandlerUI_nativeInitImpl(JNIEnv *env, jobject thiz) {
    ActionHandlerPeer *peer = malloc(sizeof *peer);
    if (peer == NULL) {
        return 0;
    }
    peer->handler = (*env)->NewGlobalRef(env, thiz);
    current = peer;
    return (jlong) (intptr_t) peer;
}

JNIEXPORT void JNICALL
Java_us_zoom_zphone_server_PhoneServiceIActionHandlerUI_nativeUninitImpl(JNIEnv *env, jobject thiz, jlong handle) {
    ActionHandlerPeer *peer = (ActionHandlerPeer *) (intptr_t) handle;
    (void) thiz;
    if (peer == NULL) {
        return;
    }
    if (current == peer) {
        current = NULL;
    }
    (*env)->DeleteGlobalRef(env, peer->handler);
    free(peer);
}

JNIEXPORT jboolean JNICALL
Java_us_zoom_zphone_server_IPhoneAppBridgeHandlerHub_nativeDispatchAction(JNIEnv *env, jclass cls, jbyteArray action,
                                                                         jstring jsCallId) {
    (void) cls;
    if (current == NULL) {
        return JNI_FALSE;
    }
    jclass handlerClass = (*env)->GetObjectClass(env, current->handler);
    jmethodID onAction = (*env)->GetMethodID(env, handlerClass, "OnActionReceived", "([BLjava/lang/String;)Z");
    if (onAction == NULL) {
        return JNI_FALSE;
    }
    return (*env)->CallBooleanMethod(env, current->handler, onAction, action, jsCallId);
}
