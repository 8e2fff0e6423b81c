/*
 * Starts MenuActivity against the local server, lets its fetches and image loads finish for about
 * 2 s, then draws the window into a PNG.
 */
package com.IxneNix.NooraniQaida;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.IxneNix.NooraniQaida.Activities.MenuActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import appmaker.AppMakerServer;

/**
 * Starts the app as its host does here (mvn test -Dtest=RunApp), with the app-maker server
 * stand-in as its HTTP proxy, and saves what the window shows as target/app.png. It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        AppMakerServer server = new AppMakerServer(new File("stubs/appmaker"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Robolectric.setupContentProvider(PicassoProvider.class);
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The sleep gives the server's answers real time to arrive. idleFor runs the main-thread
        // work they post and advances the looper clock by the same 100 ms each round.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        // Stopped before drawing, so only what arrived in those 20 rounds appears.
        server.stop();

        View window = activity.getWindow().getDecorView();
        // Uses the size the decor view was laid out to during setup. The native graphics mode on
        // the class is what makes the drawing real pixels.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // Relative to the working directory, which is the project root under mvn.
        File png = new File("target/app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
