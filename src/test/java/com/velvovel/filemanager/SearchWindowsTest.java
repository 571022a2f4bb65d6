/*
 * Tests Main's category tiles, the WhatsApp tile and the folder name search under Robolectric.
 * Each test builds files below the device folder, opens a FileManager window from a tile and
 * compares its rows and item counts. Name searches run as Search tasks, which the tests drain with
 * finishTasks before reading rows. Search.canceled and Search.isRunning are static, so they are
 * shared between the window's searches and the Search objects these tests build.
 */
package com.velvovel.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Category windows, the WhatsApp images window and the name search.
 */
public class SearchWindowsTest extends AppTestBase {
    @Test
    public void eachCategoryWindowListsWhatItsTileCounts() throws Exception {
        // Each category gets several extensions in mixed case, such as "a.MP3" and "l.GIF", so
        // matching is expected to ignore case. z.txt fits no category and must show in no window.
        String[] names = {"a.MP3", "b.ogg", "c.wav", "d.wma", "e.mp4", "f.mpeg", "g.3gp", "h.flv", "i.jpeg", "j.jpg",
                "k.png", "l.GIF", "m.rar", "n.zip", "o.7z", "p.tar", "q.iso", "r.docx", "s.doc", "t.pdf", "u.xlsx",
                "v.pptx", "w.accdb", "x.exe", "y.apk", "z.txt"};
        for (String name : names)
            file(device, "sub/" + name);
        // A file inside a hidden folder is counted nowhere, yet the next hidden file, in a visible
        // folder, is expected under the apk tile.
        file(device, ".hidden/skipped.mp3");
        file(device, "sub/.seen.apk");
        Main main = startMain();
        // tiles, counts and expected are parallel by index: the tile to open, the Main text that
        // shows its total, and the names it must list.
        int[] tiles = {R.id.mp3, R.id.video, R.id.pics, R.id.zip, R.id.docs, R.id.apk};
        int[] counts = {R.id.audio, R.id.videos, R.id.pic, R.id.comp, R.id.docss, R.id.applications};
        String[][] expected = {{"a.MP3", "b.ogg", "c.wav", "d.wma"}, {"e.mp4", "f.mpeg", "g.3gp", "h.flv"},
                {"i.jpeg", "j.jpg", "k.png", "l.GIF"}, {"m.rar", "n.zip", "o.7z", "p.tar", "q.iso"},
                {"r.docx", "s.doc", "t.pdf", "u.xlsx", "v.pptx", "w.accdb"}, {"x.exe", "y.apk", ".seen.apk"}};
        for (int i = 0; i < tiles.length; i++) {
            FileManager window = open(main, tiles[i]);
            // Sets are compared because listing order is not part of the rule here.
            assertEquals(new HashSet<>(Arrays.asList(expected[i])), new HashSet<>(rows(window)));
            // For example, the docs tile lists 6 names, so Main shows "6 Items" and the window
            // shows "6 Items Found".
            assertEquals(expected[i].length + " Items", text(main, counts[i]));
            assertEquals(expected[i].length + " Items Found", text(window, R.id.item_count));
        }
    }

    @Test
    public void categoryWindowSearchesBothRootsAndOpensARow() throws Exception {
        file(device, "v.mp4");
        // This second root is set as Main's externalStorage after start, so the video window walks
        // both roots, and device rows come before sd-card rows.
        File sd = new File(device.getParentFile(), "sdcard");
        File onSd = file(sd, "Movies/s.flv");
        Main main = startMain();
        main.externalStorage = sd.getAbsolutePath();
        FileManager window = open(main, R.id.video);
        assertEquals(Arrays.asList("v.mp4", "s.flv"), rows(window));
        // Once the walk ends the progress view is hidden, and a category window shows no search
        // bar.
        assertEquals(View.INVISIBLE, window.findViewById(R.id.searched_file_progress).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.search_bar).getVisibility());
        clickRow(window, 1);
        // Clicking row 1, the sd-card file, must start a view activity with that file's Uri.
        assertEquals(Uri.fromFile(onSd), shadowOf(window).getNextStartedActivity().getData());
        window.onBackPressed();
        assertTrue(window.isFinishing());
    }

    @Test
    public void whatsappWindowListsThePhotosInItsFolder() throws Exception {
        file(device, StorageConstants.WHATSAPP_FOLDER + "/i.jpg");
        file(device, StorageConstants.WHATSAPP_FOLDER + "/Sent/j.PNG");
        file(device, StorageConstants.WHATSAPP_FOLDER + "/note.txt");
        file(device, "outside.png");
        FileManager window = open(startMain(), R.id.whatsappCat);
        assertEquals(new HashSet<>(Arrays.asList("i.jpg", "j.PNG")), new HashSet<>(rows(window)));
    }

    @Test
    public void nameSearchListsMatchesBelowTheOpenFolder() throws Exception {
        file(device, "top-report.txt");
        file(device, "Work/Reports/q1.pdf");
        file(device, "Work/annual report.doc");
        file(device, "Work/.report-hidden.txt");
        file(device, "Work/.cache/report.tmp");
        file(device, "Work/other.txt");
        // Row 0 is expected to be Work, because top-report.txt, which lies outside it, is not
        // among the results.
        FileManager fileManager = open(startMain(), R.id.device_storage);
        clickRow(fileManager, 0);
        // An uppercase query still matches, so matching ignores case. The folder "Reports" matches
        // but its q1.pdf does not. The hidden file is skipped, while report.tmp is found inside
        // the hidden .cache folder.
        List<String> found = search(fileManager, "REPORT");
        assertEquals(new HashSet<>(Arrays.asList("Reports", "annual report.doc", "report.tmp")), new HashSet<>(found));
        assertEquals("3 Items Found", text(fileManager, R.id.item_count));
        assertEquals("Search Complete", ShadowToast.getTextOfLatestToast());
        // Clicking a found folder opens it and lists its contents.
        clickRow(fileManager, found.indexOf("Reports"));
        assertEquals(Arrays.asList("q1.pdf"), rows(fileManager));

        // A search with no matches still ends with the "Search Complete" toast.
        assertTrue(search(fileManager, "nothing-like-this").isEmpty());
        assertEquals("Search Complete", ShadowToast.getTextOfLatestToast());

        // A matching folder that cannot be read is listed with no items.
        new Search(holdingUnreadable(device, "locked report"), fileManager.directories,
                fileManager.findViewById(R.id.list_view), "report").execute();
        // The directly built task only runs once the pending tasks are drained, and its result
        // replaces the rows.
        finishTasks();
        assertEquals(Arrays.asList("locked report"), rows(fileManager));
    }

    @Test
    public void backWhileSearchingCancelsTheWalk() throws Exception {
        // 300 folders make the walk last long enough for back to catch it running.
        for (int i = 0; i < 300; i++)
            file(device, "d" + i + "/f.txt");
        FileManager fileManager = open(startMain(), R.id.device_storage);
        ((EditText) fileManager.findViewById(R.id.search_text)).setText("f");
        fileManager.findViewById(R.id.search_button).performClick();
        // This busy-waits until the background walk has started, so back meets a search that is in
        // progress.
        while (!Search.isRunning())
            Thread.yield();
        fileManager.onBackPressed();
        assertTrue(Search.canceled);
        assertFalse(fileManager.isFinishing());
        // Drains the canceled walk before the static flag is relied on again.
        finishTasks();

        // A canceled walk lists nothing more.
        Search search = new Search(device, fileManager.directories, fileManager.findViewById(R.id.list_view), "f");
        // canceled is set before execute, so the walk is already canceled when it starts. It lists
        // no rows and leaves isRunning false.
        Search.canceled = true;
        search.execute();
        finishTasks();
        assertTrue(rows(fileManager).isEmpty());
        assertFalse(Search.isRunning());
    }

    /**
     * Types the query, clicks search and drains the task, because rows are only final after
     * finishTasks.
     */
    private static List<String> search(FileManager fileManager, String name) throws Exception {
        ((EditText) fileManager.findViewById(R.id.search_text)).setText(name);
        fileManager.findViewById(R.id.search_button).performClick();
        finishTasks();
        return rows(fileManager);
    }
}
