package us.zoom.hybrid.safeweb.data;

import androidx.annotation.Nullable;

/** A script to run in the page as a callback; no script when none was set. */
public class JsCallbackInfo {

    @Nullable
    private final String script;

    private JsCallbackInfo(@Nullable String script) {
        this.script = script;
    }

    @Nullable
    public String getScript() {
        return script;
    }

    public static class Builder {
        @Nullable
        private String script;

        public Builder setScript(@Nullable String script) {
            this.script = script;
            return this;
        }

        public JsCallbackInfo build() {
            return new JsCallbackInfo(script);
        }
    }
}
