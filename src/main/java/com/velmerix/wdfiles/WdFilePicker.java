package com.velmerix.wdfiles;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Headless helper that opens the system file picker (SAF). The chosen file is
 * copied into the app cache and its path handed to a callback.
 */
public class WdFilePicker extends Fragment {

    public interface Callback {
        void onPicked(String path);
    }

    private static final int REQ = 29521;
    private static final long MAX = 16L * 1024 * 1024;
    private static Callback callback;

    /* Copies a resolved content URI into the app cache and returns its path. */
    private static String copy(Activity a, Uri uri) {
        try {
            // The name is fixed, so each pick overwrites the previous copy.
            File out = new File(a.getCacheDir(), "wdpick.bin");

            try (InputStream in = a.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[65536];
                long total = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                    total += n;
                    // A file of more than 16 MiB (16,777,216 bytes) is not copied whole, so no path is returned.
                    if (total > MAX)
                        return null; // guard against oversized files
                }
                return out.getPath();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /* Copies the picked content URI into the app cache and returns its path. */
    private String copy(Uri uri) { return copy(getActivity(), uri); }

    /** Copies the content URI given as a string into the app cache; returns its path or null. */
    public static String copyUri(Activity a, String uri) {
        try {
            return copy(a, Uri.parse(uri));
        } catch (Exception e) {
            return null;
        }
    }

    /** Resolves the pending callback exactly once. */
    private static void done(String path) {
        // The callback is cleared before it is invoked, so it fires at most once, even if it
        // starts another pick.
        Callback c = callback;
        callback = null;
        if (c != null)
            c.onPicked(path);
    }

    /** Opens the picker and calls {@code cb} with the copied file path or null. */
    public static void pick(final Activity a, Callback cb) {
        // Only one pick can be pending at a time; a new call replaces the earlier callback, which
        // is then never invoked.
        callback = cb;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    a.getFragmentManager().beginTransaction()
                            .add(new WdFilePicker(), "wdFilePicker").commitAllowingStateLoss();
                } catch (Exception e) {
                    done(null);
                }
            }
        });
    }

    /* Removes this fragment from the host activity. */
    private void remove() {
        try {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        // Results for other request codes are ignored.
        if (req != REQ)
            return;
        String p = res == Activity.RESULT_OK && data != null && data.getData() != null ? copy(data.getData()) : null;
        remove();
        done(p);
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        // A fragment recreated by the system after a restore has no callback, so it removes itself
        // without opening the picker.
        if (callback == null) {
            remove();
            return;
        }

        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            startActivityForResult(i, REQ);
        } catch (Exception e) {
            remove();
            done(null);
        }
    }
}
