/*
 * RecyclerView adapter for the folder list. Each row shows a bucket's name, its image count in
 * parentheses and a cover that Glide loads from the bucket's file path. A tap passes the row view
 * and its position to the OnBucketClickListener given to the constructor, which is how the caller
 * learns which bucket was picked.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syneno.manhairstyle.R;

import java.util.List;

public class ImageBucketAdapter extends RecyclerView.Adapter {


    int itemCount;
    LayoutInflater inflater;
    Context context;
    List<ImageBucket> buckets;
    ImageBucketAdapter.OnBucketClickListener clickListener;
    /**
     * Holds the most recently inflated row; each createHolder call overwrites it.
     */
    View lastView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a BucketHolder.
        bindHolder((BucketHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class BucketHolder extends RecyclerView.ViewHolder {

        ImageView coverImage, badgeImage;
        TextView nameText, countText;

        public BucketHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.image_bucket_cover);

            badgeImage = itemView.findViewById(R.id.image_bucket_badge);

            nameText = itemView.findViewById(R.id.image_bucket_name);
            countText = itemView.findViewById(R.id.image_bucket_count);
        }
    }

    public interface OnBucketClickListener {
        void onItemClick(View view, int position);
    }

    public ImageBucketAdapter(Context context, List<ImageBucket> buckets, OnBucketClickListener clickListener) {
        this.context = context;
        this.buckets = buckets;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageBucketAdapter.BucketHolder createHolder(ViewGroup parent, int viewType) {
        lastView  = inflater.inflate(R.layout.image_bucket_item, parent, false);
        return new ImageBucketAdapter.BucketHolder(lastView);
    }

    public void bindHolder(BucketHolder holder, final int position) {

        holder.nameText.setText(buckets.get(position).bucketName);
        holder.countText.setText("(" + buckets.get(position).count + ")");

        if (("file://" + buckets.get(position).path) != null) {
            Glide.with(context)
                    .load("file://" + buckets.get(position).path)
                    .thumbnail(0.5f)
                    .into(holder.coverImage);
        }

        // The position is fixed when the row is bound. Because a reused row is bound again, the
        // listener reports the position the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null bucket list makes size() throw, which is caught, so the count keeps its previous
        // value: zero before the first non-null list.
        try {
            itemCount = buckets.size();
        } catch (NullPointerException e) { }
        return itemCount;
    }
}
