/*
 * Read-only list that shows each option's content next to its amount. It sets no click handlers
 * and keeps the given list by reference, so refresh() is how edits to that list appear.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Option;

import com.dravanex.luckydraw.R;

import java.util.List;

public class OptionAmountAdapter extends RecyclerView.Adapter<OptionAmountAdapter.OptionAmountHolder> {

    public Context context;
    public List<Option> items;

    public OptionAmountAdapter(Context context, List<Option> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public OptionAmountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_detail_option_amount, parent, false);
        return new OptionAmountHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionAmountHolder holder, int position) {
        holder.contentText.setText(items.get(position).getContent());
        // String.valueOf turns the number into text; handing the int straight to setText would
        // pick the overload that treats it as a string resource id.
        holder.amountText.setText(String.valueOf(items.get(position).getAmount()));
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list on each call.
        return items.size();
    }

    public class OptionAmountHolder extends RecyclerView.ViewHolder {

        public TextView contentText;
        public TextView amountText;

        public OptionAmountHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.content);
            amountText = itemView.findViewById(R.id.amount);
        }
    }

    public void refresh(){
        // Rebinds all rows, since no finer-grained changes are tracked.
        notifyDataSetChanged();
    }
}
