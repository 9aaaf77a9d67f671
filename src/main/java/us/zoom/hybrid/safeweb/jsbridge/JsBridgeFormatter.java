package us.zoom.hybrid.safeweb.jsbridge;

import androidx.annotation.NonNull;

/** Puts a JSON text into the form the bridge carries: the body of a single-quoted JS string. */
public class JsBridgeFormatter {

    @NonNull
    public static String format(@NonNull String json) {
        return json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
