/*
 * Adapter behind a RecyclerView of filter previews. onCreateViewHolder inflates filter_item into a
 * FilterHolder, and onBindViewHolder puts the item's bitmap in its thumbnail and sets a click
 * listener that passes the item's filter to the callback given at construction. The list reference
 * is stored as passed, so later changes to it show only once the adapter is notified.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.manhairstyle.R;

import java.util.List;

/**
 * The editor's filter strip: one cell per item showing its bitmap; a tap hands that item's filter
 * to the callback.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final List<BitmapItem> items;
    private final FilterCallback callback;

    public FilterAdapter(List<BitmapItem> items, FilterCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, final int position) {
        holder.thumbnail.setImageBitmap(items.get(position).bitmap);
        // A new listener is set on every bind, so a recycled cell reports the item it was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onFilterReady(items.get(position).filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        FilterHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.filter_thumbnail);
        }
    }
}
