/*
 * RecyclerView adapter that shows a fixed array of drawable resource ids, one image per cell, with
 * no click handling; the item count is the array length.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syneno.manhairstyle.R;

public class ImageGridAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final int[] imageIds;
    LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ImageHolder instances.
        bindHolder((ImageHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }

    public ImageGridAdapter(Activity activity, int[] imageIds) {
        this.imageIds = imageIds;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent so its layout parameters apply, with
        // attachToRoot false because RecyclerView adds the view itself.
        View layout  = inflater.inflate(R.layout.grid_image_item, parent, false);
        return new ImageHolder(layout);
    }

    public void bindHolder(ImageHolder holder, final int position) {
        // setImageResource decodes the drawable on the UI thread each time a cell is bound.
        holder.imageView.setImageResource(imageIds[position]);
    }

    @Override
    public int getItemCount() {
        return imageIds.length;
    }

}
