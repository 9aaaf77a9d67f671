// Stand-in for the apps runtime's sink interface (native zapp engine callbacks to a page).
package us.zoom.apps.framework.internal.sink;

import androidx.annotation.NonNull;

import java.util.Map;

import us.zoom.zapp.protos.ZappProtos;

public interface AppSink {

    /** The runtime's answer to an open request. */
    void onOpenAppResult(@NonNull ZappProtos.OpenAppResult result);

    /** Launch parameters the page adds to the app it opens. */
    @NonNull
    Map<String, String> getExtraParams();
}
