package com.ralmelor.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Telephony;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ralmelor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares an image and a text through ACTION_SEND, either to one app or through the chooser. Each
 * share uses what the last initShareManager call remembered.
 */
public class ShareManager {
    private static ShareManager ourInstance = new ShareManager();

    /**
     * Package of the device's default SMS app, read again on every initShareManager. Null when the
     * device has none.
     */
    public String MMS;

    private Activity activity;
    private File imageFile;
    private String link, message, title;
    private boolean shareStarted;

    public static ShareManager getInstance() {
        return ourInstance;
    }

    private ShareManager() {
    }

    /**
     * A non-null bitmap is written as a PNG to the cache dir, where the app's FileProvider serves
     * it. With a null bitmap, or if the write fails, only the text is shared.
     */
    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.link = link;
        this.message = message;
        this.title = title;
        MMS = Build.VERSION.SDK_INT >= 19 ? Telephony.Sms.getDefaultSmsPackage(activity) : "com.android.mms";
        imageFile = null;
        if (bitmap != null) {
            File file = new File(activity.getCacheDir(), "share.png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                imageFile = file;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares to one app. If no activity of that package takes the share, the user is told the app
     * is not installed.
     */
    public void shareViaSocialNetworks(String packageName) {
        Intent intent = buildIntent().setPackage(packageName);
        if (packageName == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, activity.getString(R.string.appNotInstalled), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
        shareStarted = true;
    }

    public void shareViaSocialNetworks() {
        activity.startActivity(Intent.createChooser(buildIntent(), title));
        shareStarted = true;
    }

    /**
     * The message followed by the link as text, and the image, if any, as a content URI the
     * receiving app may read.
     */
    private Intent buildIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (message + " " + link).trim());
        if (imageFile == null) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Called from the activity's onResume. Once after each started share, it tells the activity
     * that started it, if that activity implements IShareTaskStatus, passing the shared image's
     * path (null for a text share).
     */
    public void onResume() {
        if (shareStarted && activity instanceof IShareTaskStatus) {
            ((IShareTaskStatus) activity).onShareTaskFinished(true, imageFile != null ? imageFile.getPath() : null);
        }
        shareStarted = false;
    }

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String message);
    }
}
