/*
 * Lists color strings as circles and puts a check mark on the one equal to the selected color. A
 * tap stores that color in the adapter and reports it with its position to ColorSelectListener.
 * Nothing redraws here: the caller has to call refresh() so the check mark moves.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.luckydraw.R;
import com.dravanex.luckydraw.view.CircleView;

/**
 * Adapter showing the selectable colors and marking the selected one.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private Context context;
    private String[] colors;
    private ColorSelectListener listener;
    private String selectedColor; // currently selected color

    public ColorAdapter(Context context, String[] colors, String selectedColor, ColorSelectListener listener) {
        this.context = context;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, final int position) {
        // Each string must be in a format Color.parseColor accepts, such as "#FF0000"; anything
        // else throws IllegalArgumentException during binding.
        holder.colorView.setColor(Color.parseColor(colors[position]));

        // The match is an exact String.equals, so "#ff0000" and "#FF0000" count as different, and
        // a null selection marks no row.
        if (colors[position].equals(selectedColor)) {
            holder.checkMark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so a row's size
            // doesn't change when the selection does.
            holder.checkMark.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public CircleView colorView;
        public ImageView checkMark;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
            checkMark = itemView.findViewById(R.id.selected);

            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is updated before the listener runs, so a refresh() from inside
                    // the callback already draws the new selection.
                    selectedColor = colors[getAdapterPosition()];
                    listener.onColorSelected(getAdapterPosition(), selectedColor);
                }
            });
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int position, String color);
    }

    public void refresh(){
        notifyDataSetChanged();
    }
}
