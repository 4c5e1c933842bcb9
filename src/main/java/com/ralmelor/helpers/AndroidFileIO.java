package com.ralmelor.helpers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * FileIO on the public Pictures folder, in a subfolder named after the app's label. The folder is
 * created here; if that fails, writeFile throws.
 */
public class AndroidFileIO implements FileIO {

    private final File folder;

    public AndroidFileIO(Context context) {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        folder.mkdirs();
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public File returnFile(String fileName) {
        return new File(folder, fileName);
    }
}
