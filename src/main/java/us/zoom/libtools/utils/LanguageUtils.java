package us.zoom.libtools.utils;

import androidx.annotation.NonNull;

import java.util.Locale;

public class LanguageUtils {

    /** The app's language as a BCP 47 tag, e.g. "en-US". */
    @NonNull
    public static String getCurrentLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
