/*
 * Checks that starting the application copies bundled assets into its files directory and creates
 * the model, hair, style_hair and dyeing folders there; Robolectric has already started the
 * Application before the test body runs.
 */
package com.dorvenor.hairfitapp;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void startInstallsAssetsAndMakesTheFolders() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        File files = app.getFilesDir();
        assertTrue(new File(files, "res/README.txt").isFile());
        for (String dir : new String[]{"model", "hair", "style_hair", "dyeing"}) {
            assertTrue(dir, new File(files, dir).isDirectory());
        }
    }
}
