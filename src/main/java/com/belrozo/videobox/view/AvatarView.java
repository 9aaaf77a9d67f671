package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A participant's round avatar; {@link Params} says what it shows. */
public class AvatarView extends View {

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** An image resource (0 for none), whether it is drawn round, and the name its initials come from. */
    public static class Params {
        private final int resource;
        private final boolean isCircle;
        @Nullable private String name;
        @Nullable private String bgNameSeed;

        public Params(int resource, boolean isCircle) {
            this.resource = resource;
            this.isCircle = isCircle;
        }

        /** Sets the name drawn as initials and the seed its background colour is chosen by. */
        @NonNull
        public Params setName(@Nullable String name, @Nullable String bgNameSeed) {
            this.name = name;
            this.bgNameSeed = bgNameSeed;
            return this;
        }

        @NonNull
        @Override
        public String toString() {
            return "Params{resource=" + resource + ", isCircle=" + isCircle + ", name=" + name
                    + ", bgNameSeed=" + bgNameSeed + "}";
        }
    }
}
