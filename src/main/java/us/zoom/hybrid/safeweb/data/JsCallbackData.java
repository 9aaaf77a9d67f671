/*
 * An immutable string made only through Builder, since the constructor is private. The builder's
 * data starts empty, so build() without setData still gives a non-null value, and one builder may
 * build several objects.
 */
package us.zoom.hybrid.safeweb.data;

import androidx.annotation.NonNull;

/** The reply to a page's JS API call, already formatted for the bridge. */
public class JsCallbackData {

    @NonNull
    private final String data;

    private JsCallbackData(@NonNull String data) {
        this.data = data;
    }

    @NonNull
    public String getData() {
        return data;
    }

    public static class Builder {
        @NonNull
        private String data = "";

        @NonNull
        public Builder setData(@NonNull String data) {
            this.data = data;
            return this;
        }

        @NonNull
        public JsCallbackData build() {
            return new JsCallbackData(data);
        }
    }
}
