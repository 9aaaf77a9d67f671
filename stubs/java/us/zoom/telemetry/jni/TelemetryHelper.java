// Stand-in for the telemetry JNI wrapper (native engine, sends to the cloud): keeps the events it
// is given, in order, so a run can read them.
package us.zoom.telemetry.jni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TelemetryHelper {
    private static final TelemetryHelper INSTANCE = new TelemetryHelper();

    /** Each event as "ui:a,b,c,d,e" or "feature:a,b,c,d,e". */
    public final List<String> events = new ArrayList<>();

    public static TelemetryHelper getInstance() {
        return INSTANCE;
    }

    public void trackUiEvent(int a, int b, int c, int d, int e) {
        events.add("ui:" + join(a, b, c, d, e));
    }

    public void trackFeatureEvent(int a, int b, int c, int d, int e) {
        events.add("feature:" + join(a, b, c, d, e));
    }

    private static String join(int... values) {
        return Arrays.toString(values).replaceAll("[\\[\\] ]", "");
    }
}
