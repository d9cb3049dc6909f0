/*
 * Drives MainActivity under Robolectric with a fake content resolver. serve registers bytes for
 * one fixed URI, pick and open launch the activity each way, and shown drains the main looper
 * before reading the label. Tests check that the copy at the shown path holds the served bytes and
 * that failures show No file.
 */
package com.velmerix.wd2a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final Uri FILE = Uri.parse("content://docs/file");

    private static void serve(byte[] bytes) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(FILE, new ByteArrayInputStream(bytes));
    }

    private static String shown(Activity a) {
        // Idling runs queued main-thread work so the label reflects it before being read.
        shadowOf(Looper.getMainLooper()).idle();
        // The activity's only view is the TextView set as content, so child 0 is it.
        return ((TextView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    /** Launches the app and answers the picker it opens with {@code result} and {@code data}. */
    private static String pick(int result, Intent data) {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker must have been started as an openable, any-type document request before a
        // result can be fed back.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        assertEquals("*/*", open.getType());
        assertTrue(open.hasCategory(Intent.CATEGORY_OPENABLE));
        shadowOf(a).receiveResult(open, result, data);
        return shown(a);
    }

    private static String open(Uri uri) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // A null next activity proves an opened URI never starts the picker.
        assertNull(shadowOf(a).getNextStartedActivity());
        return shown(a);
    }

    @Test
    public void pickedFileIsCopiedAndItsPathShown() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        serve(bytes);
        String path = pick(Activity.RESULT_OK, new Intent().setData(FILE));
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void cancelledOrOversizedPickShowsNoFile() {
        assertEquals("No file", pick(Activity.RESULT_CANCELED, null));
        // One byte over 16 MiB is expected to be refused, leaving no path.
        serve(new byte[16 * 1024 * 1024 + 1]);
        assertEquals("No file", pick(Activity.RESULT_OK, new Intent().setData(FILE)));
    }

    @Test
    public void openedFileIsCopiedWithoutPicker() throws Exception {
        byte[] bytes = {5, 6, 7};
        serve(bytes);
        assertArrayEquals(bytes, Files.readAllBytes(new File(open(FILE)).toPath()));
        // Nothing is registered for this URI, so the copy yields no path.
        assertEquals("No file", open(Uri.parse("content://docs/missing")));
    }
}
