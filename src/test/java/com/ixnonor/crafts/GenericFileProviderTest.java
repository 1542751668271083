package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GenericFileProviderTest {

    static final String AUTHORITY = "vegan.meal.planner.plants.my.package.name.provider";

    /**
     * FileProvider keeps each authority's roots in a static map, but Robolectric gives every test its own
     * temporary storage folders: forget the roots an earlier test left, so they are read for this test.
     */
    public static void forgetProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetProviderRoots();
        // the provider as the manifest declares it, with its roots read afresh
        ProviderInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider(AUTHORITY, PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(GenericFileProvider.class).create(declared);
    }

    @Test
    public void screenshotInTheCacheIsServedUnderTheProviderAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalCacheDir(), "my_images/");
        dir.mkdirs();
        File file = new File(dir, "Image_123.png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".my.package.name.provider", file);
        assertEquals(AUTHORITY, uri.getAuthority());
        assertEquals("image/png", app.getContentResolver().getType(uri));
        // the provider finds the very file behind the URI (name and size, as a receiving app asks)
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Image_123.png", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
