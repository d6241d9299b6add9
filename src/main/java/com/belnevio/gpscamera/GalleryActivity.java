/*
 * Shows every photo FileManager holds as square, center-cropped thumbnails in a grid, loaded
 * through Universal Image Loader. The adapter reads the count and the URIs from the FileManager
 * singleton on every call rather than keeping its own copy. A tap passes the tapped position to
 * PhotoViewActivity, which looks the same index up in FileManager again.
 */
package com.belnevio.gpscamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevio.gpscamera.utils.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A grid of the app's photos; a tap opens PhotoViewActivity at that position. */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        GridView grid = findViewById(R.id.grdPhotos);
        // The system thumbnail width sets both sides of each cell.
        int size = getResources().getDimensionPixelSize(android.R.dimen.thumbnail_width);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Read live, so the grid follows FileManager's list whenever it redraws.
                return FileManager.getInstance().getFilesCount();
            }

            @Override
            public Object getItem(int position) {
                return FileManager.getInstance().getPhotoUri(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as it is; only a new view gets the cell size and crop
                // mode.
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(GalleryActivity.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                ImageLoader.getInstance().displayImage((String) getItem(position), image);
                return image;
            }
        });
        // The extra key "pos" must match the key PhotoViewActivity reads.
        grid.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, PhotoViewActivity.class).putExtra("pos", position)));
    }
}
