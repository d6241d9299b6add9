/*
 * Loads one photo into the image view, chosen by the position in the launching intent. Without the
 * extra, position 0, the oldest photo, is shown.
 */
package com.belnevio.gpscamera;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevio.gpscamera.utils.FileManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows the photo at the extra "pos" of FileManager. */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        int position = getIntent().getIntExtra("pos", 0);
        ImageView photo = findViewById(R.id.imgPhoto);
        // An index outside FileManager's list throws from its list lookup.
        ImageLoader.getInstance().displayImage(FileManager.getInstance().getPhotoUri(position), photo);
    }
}
