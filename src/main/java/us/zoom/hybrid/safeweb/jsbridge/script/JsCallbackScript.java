package us.zoom.hybrid.safeweb.jsbridge.script;

import androidx.annotation.NonNull;

import us.zoom.hybrid.safeweb.jsbridge.JsBridgeFormatter;

/** The script that hands a JSON callback to the page's bridge receiver. */
public class JsCallbackScript {

    public static final String RECEIVER = "window.ZmJsBridgeCallback";

    @NonNull
    public static String wrap(@NonNull String json) {
        return RECEIVER + " && " + RECEIVER + "('" + JsBridgeFormatter.format(json) + "')";
    }
}
