/*
 * Grid adapter that shows one drawable resource per cell from a fixed array of resource ids,
 * reusing a recycled cell view when the grid supplies one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syneno.manhairstyle.R;

public class ImageArrayAdapter extends BaseAdapter {
    private final int[] imageResIds;
    private Context context;

    public ImageArrayAdapter(Context context, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;

    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data, so callers can identify a cell only by its
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView;

        if (view == null) {


            // The view is inflated without a parent, so layout parameters on the item's root are
            // dropped and the grid's defaults apply.
            gridView = inflater.inflate(R.layout.array_image_item, null);
        } else {
            gridView = view;
        }

        ImageView imageView = gridView.findViewById(R.id.array_image);

        try {
            imageView.setImageResource(imageResIds[position]);
        } catch (ArrayIndexOutOfBoundsException e) {
            // No image for this position.
        }

        return gridView;
    }
}
