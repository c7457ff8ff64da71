/*
 * Lists saved wheels with a round thumbnail, a title, a spin count and relative created and
 * last-used times, all text in a custom font. Thumbnails are JPEG files in the app's private
 * "wheels" directory, named by each wheel's thumbnail value. They are read from disk on every bind
 * with Glide caching turned off. Taps on the row, the edit button and the delete button go to
 * WheelActionListener with the current adapter position. The wheel list is held by reference and
 * redrawn through refresh().
 */
package app.adapter;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Wheel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravanex.luckydraw.R;
import com.dravanex.luckydraw.view.CircleImageView;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.WheelHolder> {

    public Context context;
    public List<Wheel> wheels;
    public WheelActionListener listener;
    public Typeface typeface;
    public File wheelDir;

    public WheelAdapter(Context context, List<Wheel> wheels, WheelActionListener listener) {
        this.context = context;
        this.wheels = wheels;
        this.listener = listener;

        // getDir creates the private directory if it doesn't exist yet and returns it; the path is
        // resolved once and reused for every bind.
        wheelDir = new ContextWrapper(context).getDir("wheels", Context.MODE_PRIVATE);

        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "falling_sky.otf");
    }

    @NonNull
    @Override
    public WheelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_wheel, parent, false);
        return new WheelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WheelHolder holder, int position) {
        // A thumbnail value of "42" resolves to the file 42.jpg inside wheelDir.
        File imgFile = new File(wheelDir.getAbsolutePath() + "/" + wheels.get(position).getThumbnail() + ".jpg");
        // Pinned to English, so relative times read like "3 days ago" whatever the device
        // language.
        PrettyTime p = new PrettyTime(new Locale("en"));

        // Both caches are bypassed, so a thumbnail file rewritten at the same path shows its new
        // content instead of a cached copy.
        Glide.with(context).load(imgFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(holder.thumbnail);

        // An empty title shows the no_title string instead.
        if (wheels.get(position).getTitle().isEmpty()){
            holder.titleText.setText(R.string.no_title);
        } else {
            holder.titleText.setText(wheels.get(position).getTitle());
        }
        holder.spinsText.setText(context.getResources().getString(R.string.spins) + " " + wheels.get(position).getSpins());
        // Times are epoch milliseconds wrapped in a Date; PrettyTime formats them relative to the
        // current clock.
        holder.createdText.setText(context.getResources().getString(R.string.created) + " "
                + p.format(new Date(wheels.get(position).getCreateTime())));
        // A wheel with no spins shows the never string and its last time is not formatted; with
        // one or more spins, lastTime is shown relative to now.
        if (wheels.get(position).getSpins() > 0) {
            holder.usedText.setText(context.getResources().getString(R.string.used) + " "
                    + p.format(new Date(wheels.get(position).getLastTime())));
        } else {
            holder.usedText.setText(context.getResources().getString(R.string.used) + " " + context.getResources().getString(R.string.never));
        }
    }

    @Override
    public int getItemCount() {
        return wheels.size();
    }

    public class WheelHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView spinsText;
        public TextView usedText;
        public TextView createdText;
        public CircleImageView thumbnail;
        public LinearLayout layout;
        public ImageView editButton;
        public ImageView deleteButton;

        public WheelHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            spinsText = itemView.findViewById(R.id.spins);
            usedText = itemView.findViewById(R.id.used);
            createdText = itemView.findViewById(R.id.created);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            layout = itemView.findViewById(R.id.layout);
            editButton = itemView.findViewById(R.id.edit);
            deleteButton = itemView.findViewById(R.id.delete);

            // The custom font is applied once per holder here, not on each bind.
            titleText.setTypeface(typeface);
            spinsText.setTypeface(typeface);
            usedText.setTypeface(typeface);
            createdText.setTypeface(typeface);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions are read at tap time, so they match the current list after rows
                    // move.
                    listener.onItemClick(getAdapterPosition());
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEdit(getAdapterPosition());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Each callback receives the value of getAdapterPosition(). Edit and delete are separate from a tap on the row.
     */
    public interface WheelActionListener{
        void onItemClick(int position);
        void onEdit(int position);
        void onDelete(int position);
    }

    public void refresh(){
        // Rebinds every row, since the adapter has no per-item change calls.
        notifyDataSetChanged();
    }
}
