/*
 * Renders an activity's window, or one view, onto a white ARGB bitmap and writes it as
 * target/screens/<name>.png relative to the working directory, printing and returning the absolute
 * path. The activity form hands the window's decor view to the view form, which first drains the
 * main looper so queued layout and drawing work has run.
 */
package com.dortaria.universal.starts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves what a start shows as a PNG under target/screens and prints where (needs @GraphicsMode(NATIVE)). */
public final class Screens {
    private Screens() { }

    public static File save(Activity activity, String name) throws IOException {
        return save(activity.getWindow().getDecorView(), name);
    }

    public static File save(View view, String name) throws IOException {
        ShadowLooper.idleMainLooper();
        // A view with zero width has never been laid out, so it gets 1080 by 1920, is measured
        // exactly and laid out there before drawing.
        int width = view.getWidth() > 0 ? view.getWidth() : 1080;
        int height = view.getHeight() > 0 ? view.getHeight() : 1920;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
        return file;
    }
}
