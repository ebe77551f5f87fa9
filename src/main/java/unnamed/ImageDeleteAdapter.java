/*
 * List adapter for deleting saved images. Each row shows a file's name, its decoded image and a
 * delete button. The button opens a yes/no dialog; on yes, the file's media-store row is removed,
 * the path leaves the list and the list redraws. remove and removePath take another route that
 * deletes the file itself along with the path. paths is the same List object given to the super
 * constructor.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.manhairstyle.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageDeleteAdapter extends ArrayAdapter {

    LayoutInflater inflater;
    Context context;
    List<String> paths;
    private String currentPath;

    @Override
    public void remove(Object object) {
        // Routes ArrayAdapter removals through removePath, so they also delete the file on disk.
        // The argument must be a String, or the cast throws.
        removePath((String) object);
    }

    public ImageDeleteAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);

        this.context = context;
        this.paths = objects;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PathViewHolder holder;
        // The holder is set up only when a row is first inflated. Recycled rows reuse it through
        // the tag, and get the name and delete listener of their new position below.
        if (convertView == null) {
            holder = new PathViewHolder();
            convertView = inflater.inflate(R.layout.list_single1, null);
            holder.thumbnail = convertView.findViewById(R.id.delete_image_thumbnail);
            holder.deleteButton = convertView.findViewById(R.id.frames_button_delete);
            holder.nameLabel = convertView.findViewById(R.id.button_file_name);
            convertView.setTag(holder);
        } else {
            holder = (PathViewHolder) convertView.getTag();
        }
        // currentPath is overwritten on each bind; the handlers below read paths.get(position)
        // directly.
        currentPath = paths.get(position);
        // Keeps the text after the last slash: "/a/b/pic.jpg" gives "pic.jpg". A path with no
        // slash is kept whole, since lastIndexOf returns -1 and the substring starts at 0.
        String name = currentPath.substring(currentPath.lastIndexOf("/") + 1);
        holder.nameLabel.setText(name);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Sure to Delete ?");
                dialog.setCancelable(true);
                dialog.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which1) {
                        try {
                            // Acts only if the file still exists. Any exception is printed and
                            // told to the user, and the dialog is dismissed either way.
                            if (new File(paths.get(position)).exists()) {
                                deleteMediaEntry(context.getContentResolver(), new File(paths.get(position)));
                                Toast.makeText(context, "Image deleted", Toast.LENGTH_SHORT).show();

                                // The position was captured at bind time. notifyDataSetChanged
                                // rebinds the rows, so later taps use their updated positions.
                                paths.remove(position);
                                notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Image not deleted", Toast.LENGTH_SHORT).show();
                        }
                        dialog1.dismiss();
                    }
                });

                dialog.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create();
                dialog.show();
            }
        });

        // Decodes the whole file at full resolution on every bind; a file that can't be decoded
        // gives a null bitmap, which clears the thumbnail.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));

        return convertView;
    }

    class PathViewHolder {
        public TextView nameLabel;
        public ImageView deleteButton;
        ImageView thumbnail;
    }

    /**
     * Removes the media-store row whose DATA column matches the file's canonical path. If that
     * deletes nothing and the absolute path differs, for example through a symbolic link, it
     * retries with the absolute path and then sends a media-scanner broadcast.
     */
    public void deleteMediaEntry(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If resolving the canonical path fails, the absolute path stands in; both values then
            // match, so the retry below is skipped.
            canonicalPath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {
                        canonicalPath });

        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?",
                        new String[] { absolutePath });
                context.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }
    }

    /**
     * Removes the first matching path from the list, deletes the file and redraws. A failed
     * File.delete returns false and is ignored, so the row disappears either way.
     */
    public void removePath(String path) {
        paths.remove(path);
        new File(path).delete();
        notifyDataSetChanged();
    }

}
