// Stand-in for the native performance telemetry of the client (its reports go to a server that cannot be had
// here). A span is started and ended under an id; finished spans are kept with their duration.
package com.belrozo.videobox.ptapp;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ZoomPerfTelemetry {

    private static final Map<String, Long> sStarted = new HashMap<>();
    private static final Map<String, Long> sFinished = new LinkedHashMap<>();

    private ZoomPerfTelemetry() {
    }

    public static void addPerfTelemetryStartWStack(@NonNull PTAppProtos.PerfMetricsEvents event, @Nullable String id) {
        sStarted.put(key(event, id), SystemClock.elapsedRealtime());
    }

    public static void addPerfTelemetryEndWStack(@NonNull PTAppProtos.PerfMetricsEvents event, @Nullable String id) {
        String key = key(event, id);
        Long start = sStarted.remove(key);
        if (start != null) {
            sFinished.put(key, SystemClock.elapsedRealtime() - start);
        }
    }

    /** Finished spans, "platformEvent/id" to duration in ms. */
    @NonNull
    public static Map<String, Long> getFinishedSpans() {
        return sFinished;
    }

    @NonNull
    private static String key(@NonNull PTAppProtos.PerfMetricsEvents event, @Nullable String id) {
        return event.getPlatformEvent() + "/" + id;
    }
}
