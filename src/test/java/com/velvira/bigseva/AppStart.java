/*
 * Runs the app from the splash screen to a filled home screen against the test shop server. It
 * then prints every shown text and writes a PNG of the screen for a person to look at. It asserts
 * nothing directly and fails only if waitFor times out or an activity or file step throws.
 */
package com.velvira.bigseva;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvira.bigseva.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The README's start: splash, then the home screen filled from the server stand-in, its texts and a picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("Shop server stand-in at " + server.url());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric keeps the main looper paused, so this moves its clock on by three seconds to
        // run what the splash posted within that time. The activity the splash starts is only
        // recorded as an intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView products = main.findViewById(R.id.recyclerView);
        waitFor(() -> products.getAdapter() != null && products.getChildCount() > 0);

        View screen = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        texts(screen, texts);
        System.out.println("The home screen shows:\n" + texts);
        // GraphicsMode NATIVE is what makes draw paint real pixels into this bitmap, sized to the
        // decor view's laid-out width and height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; the absolute path is printed so the file can be
        // found.
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the home screen: " + png);
    }
}
