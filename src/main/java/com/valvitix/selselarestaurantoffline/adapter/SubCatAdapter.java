/*
 * Binds a list of SubCategory records into RecyclerView cards inflated from card_item, one card
 * per list entry. Each bind picks the Arabic or English name from a boolean resource, loads the
 * image through Picasso, and attaches a click handler that forwards to an optional
 * OnItemClickListener. The listener can be set before or after binding, because each click reads
 * the field only when it fires.
 */
package com.valvitix.selselarestaurantoffline.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitix.selselarestaurantoffline.R;
import com.valvitix.selselarestaurantoffline.model.SubCategory;
import com.valvitix.selselarestaurantoffline.utility.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SubCatAdapter extends RecyclerView.Adapter<SubCatAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear only after
     * the matching notify call on the adapter; it must not be null, since getItemCount reads its
     * size.
     */
    private List<SubCategory> items;
    private OnItemClickListener listener;

    public SubCatAdapter(Context context, List<SubCategory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SubCategory subCategory = items.get(position);
        // When the is_arabic resource is true, getName is shown; otherwise getName_en is shown.
        holder.subcat_name.setText(context.getResources().getBoolean(R.bool.is_arabic) ? subCategory.getName() : subCategory.getName_en());
        Picasso.with(context).load(subCategory.getImage()).into(holder.icon_subcat);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener means clicks are ignored; the position reported is the one
                // captured when this card was bound.
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon_subcat;
        private TextView subcat_name;

        public ViewHolder(View itemView) {
            super(itemView);

            icon_subcat = itemView.findViewById(R.id.icon_subcat);
            subcat_name = itemView.findViewById(R.id.subcat_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
