package us.zoom.unite.wrapper;

import androidx.annotation.NonNull;

import us.zoom.hybrid.safeweb.data.ZmJsRequest;

/** Sees each request the page's script sends over the JS bridge before the framework does. */
public interface JsInterceptor {

    enum Result { INTERCEPTED, NOT_INTERCEPTED }

    @NonNull
    Result interceptSinkJs(@NonNull ZmJsRequest request);
}
