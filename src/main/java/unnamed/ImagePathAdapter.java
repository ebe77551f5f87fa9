/*
 * RecyclerView adapter for the images of one folder. Glide loads each path into a row. A tap
 * records the position as selectedPosition, passes the view and position to the
 * OnImageClickListener, then rebinds every row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syneno.manhairstyle.R;

import java.util.List;

public class ImagePathAdapter extends RecyclerView.Adapter {


    LayoutInflater inflater;
    Context context;
    List<String> paths;
    OnImageClickListener clickListener;
    View lastView;
    /**
     * -1 means no row has been tapped yet; the value changes only when a listener is set.
     */
    int selectedPosition = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
        }
    }

    public interface OnImageClickListener {
        void onItemClick(View view, int position);
    }

    public ImagePathAdapter(Context context, List<String> paths, OnImageClickListener clickListener) {
        this.context = context;
        this.paths = paths;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        lastView  = inflater.inflate(R.layout.image_path_item, parent, false);
        return new ImageHolder(lastView);
    }

    public void bindHolder(ImageHolder holder, final int position) {

        Glide.with(context)
                .load(paths.get(position))
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    selectedPosition = position;
                    clickListener.onItemClick(view, position);
                }
                // This runs even without a listener, rebinding all rows and so giving each one a
                // new click listener for its current position.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so a null list given to the constructor throws here.
        return paths.size();
    }
}
