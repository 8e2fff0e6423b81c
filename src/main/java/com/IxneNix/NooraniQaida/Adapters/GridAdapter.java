/*
 * Shows a list of drawables in a RecyclerView, one image per cell. Each bind sets the image, lets
 * it grow within a Flexbox row when the layout params allow, starts a pop-in scale animation, and
 * sends taps to the listener with the position the cell was bound at. The listener must be set
 * through setItemClickListener before any cell is tapped.
 */
package com.IxneNix.NooraniQaida.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.IxneNix.NooraniQaida.Interfaces.ItemClickListener;
import com.IxneNix.NooraniQaida.R;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

    public MediaPlayer mediaPlayer;
    /**
     * Held by reference, not copied, so the caller's later changes to the list show after a notify
     * call.
     */
    private ArrayList<Drawable> drawables;
    private ItemClickListener itemClickListener;
    private Context mContext;

    public GridAdapter(Context c, ArrayList<Drawable> arr) {
        drawables = arr;
        this.mContext = c;
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindDrawable(drawables.get(position));
        // Runs on every bind, so a cell scrolled back into view pops in again.
        setScaleAnimation(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; with no listener set this throws a
                // NullPointerException.
                itemClickListener.onClick(position, view);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_view, parent, false);
        return new ViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setScaleAnimation(View view) {
        // Scales both axes from 0 to full size, pivoting at half the view's own width and height,
        // so it grows from the centre over 500 ms.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }


    // Inner class
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.tv);
        }

        void bindDrawable(Drawable drawableResource) {

            imageView.setImageDrawable(drawableResource);

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Only Flexbox layout params get grow 1, which lets the image share a row's leftover
            // space with its siblings; other params keep their size.
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                FlexboxLayoutManager.LayoutParams flexboxLp = (FlexboxLayoutManager.LayoutParams) lp;
                flexboxLp.setFlexGrow(1.0f);
            }
        }
    }
}
