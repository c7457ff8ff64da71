/*
 * Shows options as colored cards with content text in a custom font and an amount. A tap on the
 * row or its delete icon goes to OptionWithAmountListener by position. The list is held by
 * reference: updateOptions replaces it, and refresh() redraws after in-place edits. The font is
 * loaded in the constructor, before any holder exists, because every holder's constructor applies
 * it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Option;

import com.dravanex.luckydraw.R;

import java.util.List;

public class OptionWithAmountAdapter extends RecyclerView.Adapter<OptionWithAmountAdapter.OptionWithAmountHolder> {

    public Context context;
    public List<Option> options;
    public OptionWithAmountListener listener;
    public Typeface typeface;

    public OptionWithAmountAdapter(Context context, List<Option> options, OptionWithAmountListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;

        // A missing font asset makes createFromAsset throw a RuntimeException, so construction
        // fails rather than falling back to the default font.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "falling_sky.otf");
    }

    @NonNull
    @Override
    public OptionWithAmountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_option_with_amount, parent, false);
        return new OptionWithAmountHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionWithAmountHolder holder, int position) {
        holder.contentText.setText(options.get(position).getContent());
        // The amount goes through String.valueOf so setText receives text, not an int that it
        // would look up as a string resource id.
        holder.amountText.setText(String.valueOf(options.get(position).getAmount()));
        // Color.parseColor needs a value such as "#33AA55"; an unparseable string throws while
        // this row binds.
        holder.cardContent.setCardBackgroundColor(Color.parseColor(options.get(position).getBackgroundColor()));
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public class OptionWithAmountHolder extends RecyclerView.ViewHolder {

        public LinearLayout optionLayout;
        public CardView cardContent;
        public TextView contentText;
        public TextView amountText;
        public ImageView deleteButton;

        public OptionWithAmountHolder(@NonNull View itemView) {
            super(itemView);
            optionLayout = itemView.findViewById(R.id.layoutOption);
            cardContent = itemView.findViewById(R.id.layoutContent);
            contentText = itemView.findViewById(R.id.textViewContent);
            amountText = itemView.findViewById(R.id.textViewAmount);
            deleteButton = itemView.findViewById(R.id.imageViewDelete);

            // Only the content text gets the custom font; the amount keeps whatever the layout
            // gives it.
            contentText.setTypeface(typeface);

            // The whole row and the delete icon are separate targets, and both pass the value of
            // getAdapterPosition() to the listener.
            optionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so the listener gets the row's current position even after
                    // earlier rows were removed.
                    listener.onItemClick(getAdapterPosition());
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

    public void updateOptions(List<Option> options){
        // Empties the previous list object unless it is the new one, then keeps the new list by
        // reference and redraws all rows.
        if (this.options != options) this.options.clear();
        this.options = options;
        // A full notifyDataSetChanged is used because the old and new lists may differ in size and
        // at every position.
        refresh();
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    public interface OptionWithAmountListener{
        void onItemClick(int position);
        void onDelete(int position);
    }
}
