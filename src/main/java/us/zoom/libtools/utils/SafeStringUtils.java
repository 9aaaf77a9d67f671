package us.zoom.libtools.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Null-safe string helpers. */
public final class SafeStringUtils {
    private SafeStringUtils() {
    }

    public static boolean isEmpty(@Nullable CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyOrNull(@Nullable CharSequence s) {
        return isEmpty(s);
    }

    /** "" for null. */
    @NonNull
    public static String safeString(@Nullable String s) {
        return s == null ? "" : s;
    }

    /** Equal content; two nulls are the same, null and "" are not. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return a == null ? b == null : a.equals(b);
    }
}
