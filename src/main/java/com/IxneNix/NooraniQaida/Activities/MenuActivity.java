/*
 * Wires the launcher in a fixed order. onCreate fills the exercise list and shows the first
 * interstitial already stored in SqliteHelper. Only after that, and only if ServiceHandler reports
 * a network, does it start fetchAds. fetchAds sends two Retrofit calls that answer independently:
 * the other-apps answer replaces the otherApps field, and the interstitial answer is written to
 * SqliteHelper, so a fetch changes what the next start shows, not this one. onBackPressed reads
 * otherApps when back is pressed, so offline or before the first answer the exit dialog lists no
 * apps.
 */
package com.IxneNix.NooraniQaida.Activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.IxneNix.NooraniQaida.Adapters.Main_Menu_Adapter;
import com.IxneNix.NooraniQaida.Adapters.NovelAdapter;
import com.IxneNix.NooraniQaida.Database.SqliteHelper;
import com.IxneNix.NooraniQaida.Internet.ServiceHandler;
import com.IxneNix.NooraniQaida.Models.Interstitial;
import com.IxneNix.NooraniQaida.Models.Novel_Model;
import com.IxneNix.NooraniQaida.Models.Novel_Model_Main;
import com.IxneNix.NooraniQaida.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import RenraVel.APIService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher: lists the exercises by their title images. A tap opens that exercise in
 * MainActivity with its number and item count. When online it fetches the other apps, shown in
 * the exit dialog, and the house interstitials, stored for the next start, which shows the first.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Row order is the exercise order: row 0 is exercise 1. R.array.ex_items needs at least as
     * many entries as there are rows, or items[position] fails with an index error.
     */
    private static final int[] EXERCISES = {R.drawable.ex1_title, R.drawable.ex2_title, R.drawable.ex3_title};

    /** The other apps from the last GetExitAd answer; set on the UI thread. */
    ArrayList<Novel_Model> otherApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // Kept final so the anonymous listener can read it; entry i holds the item count of row i
        // as text.
        final String[] items = getResources().getStringArray(R.array.ex_items);
        ListView menu = findViewById(R.id.menu_list);
        menu.setAdapter(new Main_Menu_Adapter(this, EXERCISES));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count from 0 but exercises from 1. A tap on the second row (position
                // 1) sends Position 2 and items[1], which the menu test expects to be "4".
                startActivity(new Intent(MenuActivity.this, MainActivity.class)
                        .putExtra("Position", position + 1)
                        .putExtra("Ex_items", items[position]));
            }
        });

        // Read before any fetch, so the ad shown here is one stored by an earlier run. Only the
        // first element of the stored list is shown.
        ArrayList<Interstitial> stored = new SqliteHelper(this).getinterstitialData();
        if (!stored.isEmpty()) {
            showInterstitial(stored.get(0));
        }
        // Offline, nothing is fetched, so otherApps stays empty and the stored interstitials are
        // not refreshed.
        if (new ServiceHandler(this).isOnline()) {
            fetchAds();
        }
    }

    /**
     * Builds a fresh Retrofit client on each call. The two requests below are enqueued back to
     * back, and nothing orders their answers.
     */
    private void fetchAds() {
        APIService api = new Retrofit.Builder()
                .baseUrl("http://www.appmaker.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
        // The device language code, such as "en", which both requests send so that the answers are
        // filtered by language.
        String lang = Locale.getDefault().getLanguage();

        api.GetExitAd("getApps", "exit", getPackageName(), lang).enqueue(new Callback<ArrayList<Novel_Model_Main>>() {
            @Override
            public void onResponse(Call<ArrayList<Novel_Model_Main>> call, Response<ArrayList<Novel_Model_Main>> response) {
                if (response.body() != null) {
                    // Copies into a new list because ArrayList<Novel_Model_Main> is not an
                    // ArrayList<Novel_Model> under Java generics, and NovelAdapter takes the base
                    // type.
                    final ArrayList<Novel_Model> apps = new ArrayList<Novel_Model>(response.body());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces the reference instead of filling the old list, so an exit
                            // dialog that is already open keeps the list it was given.
                            otherApps = apps;
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Novel_Model_Main>> call, Throwable t) {
                // On failure otherApps keeps its previous value, which is empty on the first
                // fetch.
                t.printStackTrace();
            }
        });

        api.GetInterstitialAd("interstitial", getPackageName(), lang, "IxneNix", "image").enqueue(new Callback<ArrayList<Interstitial>>() {
            @Override
            public void onResponse(Call<ArrayList<Interstitial>> call, Response<ArrayList<Interstitial>> response) {
                if (response.body() != null) {
                    // The menu test shows this call replaces the whole stored list, so an empty
                    // answer clears it and the next start shows no interstitial.
                    new SqliteHelper(MenuActivity.this).addDataForIntersititial(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Interstitial>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void showInterstitial(final Interstitial ad) {
        ImageView image = new ImageView(this);
        // Lets the view keep the image's aspect ratio when the dialog scales it.
        image.setAdjustViewBounds(true);
        // Picasso loads asynchronously, so the dialog may appear before the image fills in.
        Picasso.get().load(ad.getimageurl()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link is usually a market: URI. With no app to handle it, the exception
                    // is only logged and the dialog stays open; the menu test relies on this when
                    // it taps with activity checks on.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getgotolink())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        new AlertDialog.Builder(this).setTitle(ad.gettitle()).setView(image).show();
    }

    @Override
    public void onBackPressed() {
        // Builds a new list on every press, using whatever otherApps holds at that moment.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new NovelAdapter(this, otherApps));
        // super.onBackPressed is not called, so back never closes the activity directly; only the
        // Exit button calls finish, and the null listener on Stay just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.other_apps)
                .setView(list)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.stay, null)
                .show();
    }
}
