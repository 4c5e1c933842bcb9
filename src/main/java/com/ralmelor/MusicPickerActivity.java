/*
 * Picker activity launched by MusicActivity that builds its file list with
 * FilteredFilePickerFragment, passing every picker option through unchanged except a null start
 * path.
 */
package com.ralmelor;

import android.os.Environment;

import androidx.annotation.Nullable;

import com.ralmelor.customComponents.FilteredFilePickerFragment;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.AbstractFilePickerFragment;

import java.io.File;

public class MusicPickerActivity extends AbstractFilePickerActivity {
    @Override
    protected AbstractFilePickerFragment getFragment(@Nullable String startPath, int mode, boolean allowMultiple,
                                                     boolean allowCreateDir, boolean allowExistingFile,
                                                     boolean singleClick) {

        // Typed to File, so entries are local files; MusicActivity maps the returned URIs back to
        // files with Utils.getFileForUri.
        AbstractFilePickerFragment<File> fragment = new FilteredFilePickerFragment();
        // startPath is allowed to be null. In that case, default folder should be SDCard and not the internal part
        fragment.setArgs(startPath != null ? startPath : Environment.getExternalStorageDirectory().getPath(), mode,
                allowMultiple, allowCreateDir, allowExistingFile, singleClick);

        return fragment;
    }
}
