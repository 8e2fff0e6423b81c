/*
 * Fills a list or grid with one image per drawable resource ID in the given array. Each call to
 * getView inflates a fresh row and slides it in from the left or right, alternating by position.
 * getItem returns the resource ID itself.
 */
package com.IxneNix.NooraniQaida.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.IxneNix.NooraniQaida.R;

public class Main_Menu_Adapter extends BaseAdapter {

    public Context context;

    private int count = 0;
    private LayoutInflater vi;
    /**
     * Drawable resource IDs, one per menu entry; its length is the entry count.
     */
    private int menu_array[];
    private SharedPreferences pref;

    public Main_Menu_Adapter(Context mContext, int Type_Menu[]) {

        context = mContext;

        vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        pref = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);

        menu_array = Type_Menu;

    }

    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    public int getCount() {
        return menu_array.length;
    }

    public Object getItem(int position) {
        // Autoboxed to an Integer holding the resource ID.
        return menu_array[position];
    }

    public long getItemId(int position) {
        // Every item reports id 0, so callers must tell items apart by position.
        return 0;
    }

    static class ViewHolder {
        ImageView image;
    }

    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        // convertView is ignored, so every call builds a new row and replays its animation; with a
        // null parent the root's layout params from the XML are not applied.
        convertView = vi.inflate(R.layout.main_menu_item_view, null);

        // Even positions use slide_left and odd ones slide_right, e.g. 0 and 2 slide left, 1 and 3
        // slide right.
        if (position % 2 == 0) {
            Animation swipe = AnimationUtils.loadAnimation(context, R.anim.slide_left);
            convertView.startAnimation(swipe);
        } else {
            Animation swipe = AnimationUtils.loadAnimation(context, R.anim.slide_right);
            convertView.startAnimation(swipe);
        }

        holder.image = convertView
                .findViewById(R.id.subject);

        holder.image.setImageResource(menu_array[position]);

        convertView.setTag(holder);

        return convertView;
    }

}
