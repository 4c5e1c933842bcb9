/*
 * Limits a file picker to MP3 files. The base class decides visibility first. Then, in file or
 * file-and-directory mode, a visible item that is not a directory stays only if the suffix from
 * its last dot equals ".mp3", ignoring case.
 */
package com.ralmelor.customComponents;

import androidx.annotation.NonNull;

import com.nononsenseapps.filepicker.FilePickerFragment;

import java.io.File;

public class FilteredFilePickerFragment extends FilePickerFragment {

    private final static String EXTENSION = ".mp3";

    /**
     * @return The extension including the dot, or null if the path has none.
     */
    private String getExtension(@NonNull File file) {
        String path = file.getPath();
        // The search runs over the whole path, so a path with no dot at all returns null and the
        // file is hidden.
        int i = path.lastIndexOf(".");
        if (i < 0) {
            return null;
        } else {
            return path.substring(i);
        }
    }

    @Override
    protected boolean isItemVisible(final File file) {
        boolean ret = super.isItemVisible(file);
        if (ret && !isDir(file) && (MODE_FILE == mode || MODE_FILE_AND_DIR == mode)) {
            String ext = getExtension(file);
            // Example: "Song.MP3" gives ".MP3", which passes. "notes" gives null and is rejected
            // without calling equalsIgnoreCase.
            return ext != null && EXTENSION.equalsIgnoreCase(ext);
        }
        return ret;
    }
}
