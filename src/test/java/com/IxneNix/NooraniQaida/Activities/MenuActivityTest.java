/*
 * Runs MenuActivity against the local AppMakerServer, which it reaches as the HTTP proxy for the
 * app-maker host. The fetches answer on other threads, so the tests use waitFor to poll and to run
 * posted main-thread work until a condition holds. The other-apps and interstitial tests read
 * their expected titles, ids and links from that server's data, and the click tests read its click
 * counts.
 */
package com.IxneNix.NooraniQaida.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.IxneNix.NooraniQaida.Database.SqliteHelper;
import com.IxneNix.NooraniQaida.Models.Interstitial;
import com.IxneNix.NooraniQaida.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import appmaker.AppMakerServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private AppMakerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port. The folder holds the data file and images the server answers
        // with.
        server = new AppMakerServer(new File("stubs/appmaker"), 0);
        // The HTTP client honours these system properties, so requests to the app-maker host reach
        // the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Picasso.get() takes its Context from PicassoProvider, which has to be started here
        // before MenuActivity loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 100 times, 50 ms apart, so about 5 s. Each round idles the main looper so
        // that posted callbacks such as the otherApps update can run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static MenuActivity start() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void theMenuListsTheExercisesAndATapOpensOne() {
        MenuActivity activity = start();
        ListView menu = activity.findViewById(R.id.menu_list);
        // One row per entry of MenuActivity.EXERCISES.
        assertEquals(3, menu.getChildCount());
        ImageView second = menu.getChildAt(1).findViewById(R.id.subject);
        assertEquals(R.drawable.ex2_title, shadowOf(second.getDrawable()).getCreatedFromResId());

        shadowOf(menu).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("Position", 0));
        // "4" must be entry 1 of R.array.ex_items, the entry for the tapped second row.
        assertEquals("4", started.getStringExtra("Ex_items"));
    }

    @Test
    public void backShowsTheOtherAppsAndATapIsTrackedAndOpensTheStore() throws Exception {
        final MenuActivity activity = start();
        // Waits until the other-apps answer has replaced the empty list.
        waitFor(() -> !activity.otherApps.isEmpty());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView list = (RecyclerView) shadowOf(dialog).getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.novel_name)).getText().toString());
        }
        // These titles come from the server's data for the device language, without this app's own
        // package.
        assertEquals(Arrays.asList("Tajweed Rules", "Six Kalimas"), titles);

        list.getChildAt(1).performClick();
        assertEquals("market://details?id=com.IxneNix.SixKalimas",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The tap must also report the click to the server, which counts it under the tapped
        // package.
        waitFor(() -> server.clicks("com.IxneNix.SixKalimas") == 1);

        // From here on, startActivity throws ActivityNotFoundException when no activity handles
        // the intent, so this tap checks the click is still reported with no store app installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.getChildAt(0).performClick();
        waitFor(() -> server.clicks("com.IxneNix.Tajweed") == 1);
    }

    @Test
    public void storedInterstitialsShowAtTheNextStart() throws Exception {
        final SqliteHelper db = new SqliteHelper(start());
        // The first start only stores the fetched list; its interstitial is shown at the following
        // start.
        waitFor(() -> !db.getinterstitialData().isEmpty());
        List<String> stored = new ArrayList<>();
        for (Interstitial ad : db.getinterstitialData()) {
            stored.add(ad.getId() + " " + ad.gettitle() + " " + ad.getimageurl() + " " + ad.getgotolink());
        }
        assertEquals(Arrays.asList(
                "2 Learn the Tajweed rules http://www.appmaker.example/images/tajweed.png market://details?id=com.IxneNix.Tajweed",
                "3 The Six Kalimas http://www.appmaker.example/images/kalimas.png market://details?id=com.IxneNix.SixKalimas"),
                stored);

        // A second activity reads the stored list in onCreate and shows the first entry.
        MenuActivity next = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Learn the Tajweed rules", shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).getView().performClick();
        assertEquals("market://details?id=com.IxneNix.Tajweed", shadowOf(next).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, this tap finds no handler. It must not crash, since
        // showInterstitial catches the exception.
        shadowOf(dialog).getView().performClick();
    }

    @Test
    public void storingInterstitialsReplacesTheStoredList() {
        SqliteHelper db = new SqliteHelper(RuntimeEnvironment.getApplication());
        ArrayList<Interstitial> ads = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            Interstitial ad = new Interstitial();
            ad.setId(id);
            ads.add(ad);
        }
        db.addDataForIntersititial(ads);
        // Storing one ad after three leaves only that one, with id 3.
        db.addDataForIntersititial(new ArrayList<>(ads.subList(2, 3)));
        assertEquals(1, db.getinterstitialData().size());
        assertEquals(3, db.getinterstitialData().get(0).getId());

        db.addDataForIntersititial(new ArrayList<Interstitial>());
        assertEquals(0, db.getinterstitialData().size());

        db.addDataForIntersititial(ads);
        // Upgrading the database from version 1 to 2 drops the stored interstitials.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getinterstitialData().size());
    }
}
