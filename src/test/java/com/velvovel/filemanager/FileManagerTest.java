/*
 * Drives FileManager under Robolectric over files created on the emulated device storage. It
 * checks row order and the hiding of dot-names, moving down and back up the folder stack, and a
 * child folder that cannot be listed. It also checks viewing a file by its MIME type and the toast
 * when no app can open it. Last, ticked checkboxes travel back to Main and show as ticked when
 * FileManager opens again.
 */
package com.velvovel.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Browsing a storage, opening files and the selection carried across launches.
 */
public class FileManagerTest extends AppTestBase {
    @Test
    public void browsesIntoAFolderAndBackUp() throws Exception {
        file(device, "b/one.txt");
        file(device, "b/.two.txt");
        file(device, "A/x.txt");
        file(device, "c.txt");
        File photo = file(device, "a.jpg");
        file(device, ".secret");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        // Folders come first, with "A" before "b" because case is ignored, then files by name.
        // ".secret" is left out.
        assertEquals(Arrays.asList("A", "b", "a.jpg", "c.txt"), rows(fileManager));
        ListModel folder = (ListModel) ((ListView) fileManager.findViewById(R.id.list_view)).getAdapter().getItem(1);
        // b holds one.txt and .two.txt, and the folder count takes listFiles as is without
        // skipping dot-names, so it reads 2.
        assertEquals("2 Items", folder.getCounter());
        ListModel image = (ListModel) ((ListView) fileManager.findViewById(R.id.list_view)).getAdapter().getItem(2);
        // Only image rows carry a path, which the adapter decodes into a thumbnail.
        assertEquals(photo.getAbsolutePath(), image.getIconPath());

        clickRow(fileManager, 1);
        assertEquals(Arrays.asList("one.txt"), rows(fileManager));
        fileManager.onBackPressed();
        assertFalse(fileManager.isFinishing());
        assertEquals(Arrays.asList("A", "b", "a.jpg", "c.txt"), rows(fileManager));
        clickRow(fileManager, 0);
        assertEquals(Arrays.asList("x.txt"), rows(fileManager));
        fileManager.onBackPressed();
        // Going back into a folder that holds one that cannot be read.
        fileManager.directories.push(holdingUnreadable(device, "locked"));
        fileManager.directories.push(device);
        fileManager.onBackPressed();
        assertEquals(Arrays.asList("locked"), rows(fileManager));
        // Only the root is left on the stack, so the next back press hands the selection back and
        // finishes.
        fileManager.directories.pop();
        fileManager.onBackPressed();
        assertTrue(fileManager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fileManager).getResultCode());
    }

    @Test
    public void tappingAFileViewsItOrSaysNoAppCanOpenIt() throws Exception {
        File song = file(device, "song.mp3");
        file(device, "notes.unknownext");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        // Rows sort as notes.unknownext, then song.mp3, so row 1 is the song.
        clickRow(fileManager, 1);
        Intent view = shadowOf(fileManager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(song), view.getData());
        // The type is looked up from the lowercased text after the last dot.
        assertEquals("audio/mpeg", view.getType());

        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which FileManager turns into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(fileManager, 0);
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tickedRowsReturnToMainAndShowTickedOnTheNextLaunch() throws Exception {
        file(device, "a.txt");
        File b = file(device, "b.txt");
        Main main = startMain();
        FileManager fileManager = open(main, R.id.device_storage);
        // a.txt and b.txt fill rows 0 and 1. Ticking both and then unticking a leaves only b
        // selected.
        CheckBox first = tick(fileManager, 0);
        tick(fileManager, 1);
        first.performClick();
        fileManager.onBackPressed();
        Intent result = shadowOf(fileManager).getResultIntent();
        assertEquals(Arrays.asList(b.getAbsolutePath()), result.getStringArrayListExtra("selectedData"));

        // The second launch expects Main to hand this returned selection to the next FileManager.
        shadowOf(main).receiveResult(new Intent(main, FileManager.class), Activity.RESULT_OK, result);
        FileManager next = open(main, R.id.device_storage);
        // Row views exist only after populateItems, and getView then sets each checkbox from
        // selectedData.
        shadowOf((ListView) next.findViewById(R.id.list_view)).populateItems();
        assertFalse(checkBox(next, 0).isChecked());
        assertTrue(checkBox(next, 1).isChecked());
    }

    private static CheckBox checkBox(FileManager fileManager, int row) {
        ListView list = fileManager.findViewById(R.id.list_view);
        return list.getChildAt(row).findViewById(R.id.item_selector);
    }

    private static CheckBox tick(FileManager fileManager, int row) {
        shadowOf((ListView) fileManager.findViewById(R.id.list_view)).populateItems();
        CheckBox checkBox = checkBox(fileManager, row);
        checkBox.performClick();
        return checkBox;
    }
}
