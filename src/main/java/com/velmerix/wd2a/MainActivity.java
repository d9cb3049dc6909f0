/*
 * Shows a file's path in a text view: a URI in the launching intent is copied at once, otherwise a
 * picker is started and its callback shows the result.
 */
package com.velmerix.wd2a;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.velmerix.wdfiles.WdFilePicker;

/** Launcher: copies the file another app opens with this one, or one picked by the user, and shows its path. */
public class MainActivity extends Activity {

    private TextView text;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        text = new TextView(this);
        setContentView(text);
        Uri data = getIntent().getData();
        // Returning keeps an opened file from also starting the picker.
        if (data != null) {
            show(WdFilePicker.copyUri(this, data.toString()));
            return;
        }
        WdFilePicker.pick(this, new WdFilePicker.Callback() {
            @Override
            public void onPicked(String path) {
                show(path);
            }
        });
    }

    private void show(String path) {
        // Null, as after a cancelled pick, shows No file.
        text.setText(path != null ? path : "No file");
    }
}
