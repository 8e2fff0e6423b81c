/*
 * Lists other apps, each with a title, an icon loaded from a URL by Picasso and a package name, in
 * a RecyclerView whose rows slide in from alternating sides. A tap stores the row's package in
 * pkg_name and, when the device is online, starts a background task that POSTs the tap to a
 * tracking endpoint through ServiceHandler. The tap then opens the store details page for that
 * package. The static context is shared by the adapter, its click handlers and the tracking task.
 */
package com.IxneNix.NooraniQaida.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.IxneNix.NooraniQaida.Internet.ServiceHandler;
import com.IxneNix.NooraniQaida.Models.Novel_Model;
import com.IxneNix.NooraniQaida.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NovelAdapter extends RecyclerView.Adapter<NovelAdapter.ViewHolder> {

    /**
     * Endpoint the tracking task posts to, read through getTrackingUrl.
     */
    private static String tracking_url = "http://www.appmaker.example/admin/our_other_apps/our_other_apps_process.php";
    /**
     * Overwritten on each bind, so they hold the values of the row bound last.
     */
    public String title, url;
    ArrayList<Novel_Model> novels;

    public String pkg_name;
    private ServiceHandler service_handler;
    /**
     * Static, so the context from the adapter built most recently is used by every instance and
     * task.
     */
    private static Context context;


    public NovelAdapter(Context c, ArrayList<Novel_Model> data) {

        novels = data;
        context = c;
        service_handler = new ServiceHandler(context);

    }

    static String getTrackingUrl() {
        return tracking_url;
    }

    @Override
    public int getItemCount() {
        return this.novels.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        title = this.novels.get(position).getTitle();

        System.out.println("title==" + title);

        holder.novel_name.setText(title);

        url = this.novels.get(position).getIcon();

        System.out.println("url==" + url);

        // The placeholder icon shows until the download completes.
        Picasso.get().load(url).placeholder(R.drawable.exit_ad_dummy_icon).into(holder.imgViewIcon);

        // load the animations
        Animation swipeLeft = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
        Animation swipeRight = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);

        // animate the view according to the position
        if (position % 2 == 0) {
            holder.itemView.startAnimation(swipeLeft);
        } else {
            holder.itemView.startAnimation(swipeRight);
        }


        holder
                .itemView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tracking task made below keeps this package, so a later click
                        // cannot change what it reports.
                        pkg_name = novels.get(position).getPkgName();

                        System.out.println("pkg_name==" + pkg_name);

                        // Tracking depends on connectivity, but the store page opens either way.
                        if (service_handler.isOnline()) {
                            new NovelsAdsTracking().execute();
                            // Rebinds the visible rows, which replays their slide-in animations.
                            notifyDataSetChanged();
                        }

                        final Intent it1 = new Intent(Intent.ACTION_VIEW);
                        // The market scheme needs an app that handles it. If none is installed,
                        // the tap opens nothing.
                        it1.setData(Uri.parse("market://details?id="
                                + pkg_name));

                        // With no handler for the intent, the stack trace is printed and the tap
                        // does nothing more.
                        try {
                            context.startActivity(it1);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.novel_list_row, parent, false);
        return new ViewHolder(view);

    }

    private class NovelsAdsTracking extends AsyncTask<Void, Void, Void> {

        /**
         * Built fresh per task object, and an AsyncTask runs only once, so the list never gains a
         * second set of values.
         */
        List<NameValuePair> params = new ArrayList<>();
        /**
         * Field initializers run when onClick calls new NovelsAdsTracking(), just after pkg_name
         * has been assigned.
         */
        String click = pkg_name;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            System.out.println("Package_Name==" + click);
            System.out.println("Package_Name_Source==" + context.getPackageName());

            // Three POST fields: the fixed action name, this app's package as the source, and the
            // tapped package as the click.
            params.add(new BasicNameValuePair("action", "adsTracking"));
            params.add(new BasicNameValuePair("source", context.getPackageName()));
            params.add(new BasicNameValuePair("click", click));

            // The response is only printed; nothing here parses it.
            String json = service_handler.makeServiceCall(getTrackingUrl(),
                    ServiceHandler.POST, params);

            System.out.println("json string in thread==" + json);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    // Inner class
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgViewIcon;
        public TextView novel_name;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            novel_name = itemView.findViewById(R.id.novel_name);
            imgViewIcon = itemView.findViewById(R.id.img);
        }
    }

}
