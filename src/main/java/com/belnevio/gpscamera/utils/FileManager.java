/*
 * Keeps a lazily created singleton list of the .jpg files in the app's folder under the public
 * Pictures directory. The list is read on creation and again whenever initPhotosPaths is called.
 * addPhoto appends without rereading, so photos must be added in time order to keep the newest
 * last; getLastPhotoUri and the gallery indices rely on that order.
 */
package com.belnevio.gpscamera.utils;

import android.net.Uri;
import android.os.Environment;

import com.belnevio.gpscamera.NVApplication;
import com.belnevio.gpscamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's photos in Pictures/<folder_name>, oldest first. */
public class FileManager {
    private static FileManager instance;

    private final List<File> photos = new ArrayList<>();

    private FileManager() {
        initPhotosPaths();
    }

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /** Reads the folder again. Photos are named by their time in milliseconds, so by name is by age. */
    public void initPhotosPaths() {
        photos.clear();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                NVApplication.getContext().getString(R.string.folder_name));
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
        if (files != null) {
            Arrays.sort(files);
            photos.addAll(Arrays.asList(files));
        }
    }

    public void addPhoto(File file) {
        photos.add(file);
    }

    public int getFilesCount() {
        return photos.size();
    }

    /** A file:// URI that Universal Image Loader reads. */
    public String getPhotoUri(int position) {
        // position must lie in 0..getFilesCount()-1, or the list lookup throws.
        return Uri.fromFile(photos.get(position)).toString();
    }

    /** The newest photo, or null when there is none. */
    public String getLastPhotoUri() {
        return photos.isEmpty() ? null : getPhotoUri(photos.size() - 1);
    }
}
