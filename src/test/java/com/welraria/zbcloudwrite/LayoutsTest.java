/*
 * Inflates every layout file under src/main/res/layout with the app theme applied, finding each
 * R.layout id from the file name by reflection. Each RuntimeException is collected, so one run
 * lists all the failing layouts at once.
 */
package com.welraria.zbcloudwrite;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout of the app (not the libraries') inflates with the app's theme: view classes, attributes and referenced resources resolve. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failures = new ArrayList<>();
        // The relative path resolves against the working directory, which must be the module
        // directory; if the folder is missing, `list` gives null and the loop throws.
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                // Inflated into a throwaway `FrameLayout` parent without being attached, so the
                // layout parameters resolve; a file with no matching R field throws
                // `NoSuchFieldException`, which is not collected and ends the test.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        // The joined failures serve as the assertion message whenever the count is not zero.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
