/*
 * Shows prizes as equal square tiles in a Flexbox-laid RecyclerView, each tile holding a front
 * image and a back image loaded from file paths with Glide. The constructor computes the tile side
 * once from the screen width. Both onCreateViewHolder and the holder constructor apply it to the
 * item's layout params. The shared flipped flag picks which face every row shows, so changing it
 * only shows after a rebind. Taps go to BoxListener with the holder and its current adapter
 * position.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.dravanex.luckydraw.R;

import app.model2.PrizeInfo;

import java.io.File;
import java.util.ArrayList;

public class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.BoxViewHolder> {
    private BoxListener listener;
    public ArrayList<PrizeInfo> boxes = new ArrayList<>();
    /**
     * Side length in pixels of each tile, set once in the constructor and read by every new
     * holder.
     */
    public int boxSize = 0;
    public Context context;
    public boolean flipped;

    public BoxAdapter(Context context, ArrayList<PrizeInfo> boxes, boolean flipped, BoxListener listener) {
        this.context = context;
        this.boxes = boxes;
        this.flipped = flipped;
        this.listener = listener;

        // Fits three tiles and five 15 dp gaps across the full width: at 1080 px wide and density
        // 3, dpToPx(15) is 45, so (1080 - 225) / 3.0 gives 285.
        boxSize = (int) ((getScreenWidth(context) - dpToPx(15) * 5) / 3.0);
    }

    @NonNull
    @Override
    public BoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.box_item, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = boxSize;
        params.width = boxSize;
        view.setLayoutParams(params);

        BoxViewHolder viewHolder = new BoxViewHolder(view);
        view.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BoxViewHolder holder, int position) {
        PrizeInfo box = boxes.get(position);
        // Both paths are image files. The back image loads only when backgroundPath is non-null;
        // otherwise a recycled holder's old back image is cleared.
        File frontImgFile = new File(box.getPhotoPath());
        Glide.with(context).load(frontImgFile).centerCrop().into(holder.frontImage);
        if (box.getBackgroundPath() != null) {
            File backImgFile = new File(box.getBackgroundPath());
            Glide.with(context).load(backImgFile).centerCrop().into(holder.backImage);
        } else {
            Glide.with(context).clear(holder.backImage);
        }

        // Both visibilities are set on every bind, so a recycled holder never keeps the face state
        // of its earlier row.
        if (flipped) {
            holder.frontImage.setVisibility(View.VISIBLE);
            holder.backImage.setVisibility(View.GONE);
        } else {
            holder.frontImage.setVisibility(View.GONE);
            holder.backImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }

    public class BoxViewHolder extends RecyclerView.ViewHolder {
        public ImageView frontImage;
        public ImageView backImage;

        public BoxViewHolder(View itemView) {
            super(itemView);
            frontImage = itemView.findViewById(R.id.front);
            backImage = itemView.findViewById(R.id.back);

            // The cast only holds when the parent RecyclerView uses FlexboxLayoutManager, because
            // inflating with that parent makes the layout manager produce these params; any other
            // manager throws ClassCastException here.
            FlexboxLayoutManager.LayoutParams params = (FlexboxLayoutManager.LayoutParams) itemView.getLayoutParams();
            params.height = boxSize;
            params.width = boxSize;
            itemView.setLayoutParams(params);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it reflects moves made since the row
                    // was bound.
                    listener.onBoxClick(BoxViewHolder.this, getAdapterPosition());
                }
            });
        }
    }

    public interface BoxListener {
        void onBoxClick(BoxViewHolder holder, int position);
    }

    public static int dpToPx(float px){
        // Multiplies by the system display density and adds 0.5 before truncating, rounding to the
        // nearest pixel: 15 at density 2.625 gives 39.375 + 0.5, so 39.
        return (int)(px * Resources.getSystem().getDisplayMetrics().density+0.5f);
    }

    public static int getScreenWidth(Context c) {
        WindowManager windowManager = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null){
            // -1 signals that no window manager was available.
            return -1;
        }
        Point point = new Point();
        // From API 17, getRealSize gives the full display including system bars; older devices
        // fall back to getSize, which leaves out decor areas such as the navigation bar.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }
}
