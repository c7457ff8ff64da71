/*
 * Shows options as colored cards with their content text in a custom font. Taps on the text, a
 * delete button and two icons go to OptionActionListener by position. The adapter keeps the list
 * it is given by reference, so outside changes show after refresh(). updateOptions swaps in a new
 * list and redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Option;

import com.dravanex.luckydraw.R;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    public Context context;
    public List<Option> options;
    public OptionActionListener listener;
    /**
     * Loaded once per adapter and applied in each holder's constructor, which relies on it being
     * set before RecyclerView creates the first holder.
     */
    public Typeface typeface;

    public OptionAdapter(Context context, List<Option> options, OptionActionListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;

        // createFromAsset throws a RuntimeException when the font asset is missing, so a missing
        // file makes adapter construction fail.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "falling_sky.otf");
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        holder.contentText.setText(options.get(position).getContent());
        // The background color string goes through Color.parseColor, so an unparseable value
        // throws while this row binds.
        holder.card.setCardBackgroundColor(Color.parseColor(options.get(position).getBackgroundColor()));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public TextView contentText;
        public ImageView deleteButton;
        public ImageView iconView;
        public ImageView deleteIcon;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.layout);
            contentText = itemView.findViewById(R.id.content);
            deleteButton = itemView.findViewById(R.id.delete);
            iconView = itemView.findViewById(R.id.imgIcon);
            deleteIcon = itemView.findViewById(R.id.imgDeleteIcon);

            // Four separate tap targets follow, each passing the value of getAdapterPosition() to a different
            // listener method.
            contentText.setTypeface(typeface);

            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at tap time rather than bind time keeps it right after
                    // rows move.
                    listener.onItemClick(getAdapterPosition());
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(getAdapterPosition());
                }
            });

            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onIconClick(getAdapterPosition());
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteIconClick(getAdapterPosition());
                }
            });
        }
    }

    public void updateOptions(List<Option> options){
        // A different old list object is emptied before the reference is swapped, so anyone else
        // holding it sees it cleared. The adapter then keeps the new list by reference.
        if (this.options != options) this.options.clear();
        this.options = options;
        // A full rebind is used because the old and new lists may differ in size and at every
        // position.
        refresh();
    }

    public void refresh(){
        // Rebinds every visible row; it is how edits made to the shared list in place become
        // visible.
        notifyDataSetChanged();
    }

    public interface OptionActionListener{
        void onItemClick(int position);
        void onDelete(int position);
        void onIconClick(int position);
        void onDeleteIconClick(int position);
    }
}
