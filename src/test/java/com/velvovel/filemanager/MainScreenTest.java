/*
 * Checks Main's device storage card against faked StatFs figures, and the category counts produced
 * from files placed on emulated storage. It also checks the storage permission flow, where the
 * card fills either way but the counts appear only once access is granted.
 */
package com.velvovel.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Main's storage card, category counts and storage permission.
 */
public class MainScreenTest extends AppTestBase {
    @Test
    public void deviceCardShowsRoundedFiguresOfTheStorage() throws Exception {
        // 64 GB in all, 16.3333 GB free: two decimals kept, the percentage cut down to 74.
        ShadowStatFs.registerStats(device, 16777216, 4281685, 4281685);
        // With 4096-byte blocks, 16777216 blocks make 64 GB and 4281685 make 16.3333 GB, rounded
        // to 16.33. Used is 64 - 16.3333 = 47.6667, rounded to 47.67.
        Main main = startMain();
        // dev_used_space carries the free figure and free_dev_storage the used one.
        assertEquals("Free 16.33GB", text(main, R.id.dev_used_space));
        assertEquals("Used 47.67GB", text(main, R.id.free_dev_storage));
        assertEquals("Total 64.0GB", text(main, R.id.total_dev_storage));
        // 47.6667 / 64 is 74.48 percent, cut down to 74.
        assertEquals("74% Used", text(main, R.id.device_storage_used_percentage));
        assertEquals(74, ((ProgressBar) main.findViewById(R.id.dev_storage_progress_bar)).getProgress());
        // With only device storage set up, the SD card section stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.sd_storage_layout).getVisibility());
    }

    @Test
    public void countsFollowTheCategoryRules() throws Exception {
        file(device, "Music/a.mp3");
        file(device, "Music/B.WAV");
        file(device, "Music/.c.ogg");
        file(device, ".hidden/d.mp3");
        file(device, "v.mp4");
        file(device, "Docs/r.doc");
        file(device, "Docs/s.docx");
        file(device, "z.zip");
        file(device, "app.apk");
        file(device, "setup.exe");
        file(device, StorageConstants.WHATSAPP_FOLDER + "/i.jpg");
        file(device, StorageConstants.WHATSAPP_FOLDER + "/j.png");
        file(device, StorageConstants.WHATSAPP_FOLDER + "/note.txt");
        Main main = startMain();
        // a.mp3 counts, and so does B.WAV once lowercased. .c.ogg counts as a hidden file in a
        // visited folder, but .hidden/d.mp3 is never reached, giving 3.
        assertEquals("3 Items", text(main, R.id.audio));
        assertEquals("1 Items", text(main, R.id.videos));
        // The photos are the two images under WHATSAPP_FOLDER. note.txt falls in no category.
        assertEquals("2 Items", text(main, R.id.pic));
        assertEquals("2 Items", text(main, R.id.docss));
        assertEquals("1 Items", text(main, R.id.comp));
        // .exe and .apk both belong to the APKS category.
        assertEquals("2 Items", text(main, R.id.applications));
        // The WhatsApp count covers that folder alone and sees the same two images.
        assertEquals("2 Items", text(main, R.id.whatsappCount));
        // No Facebook folder: its count is left as it was.
        assertEquals("", text(main, R.id.fbCount));
    }

    @Test
    public void permissionIsAskedForThenCardsAndCountsFill() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file(device, "v.mp4");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Before any answer to the request, nothing has been counted.
        assertEquals("", text(main, R.id.videos));

        // Denied: the card still fills, but nothing is counted.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        finishTasks();
        assertEquals("", text(main, R.id.videos));
        assertTrue(text(main, R.id.total_dev_storage).startsWith("Total "));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        finishTasks();
        // Granting and answering again starts the count, so v.mp4 now shows.
        assertEquals("1 Items", text(main, R.id.videos));
    }
}
