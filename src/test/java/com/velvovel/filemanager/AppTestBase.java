package com.velvovel.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovel.filemanager.purchase.helper.BillingClass;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: storage access granted, ads not removed, and ways to wait for the app's
 * background tasks and to walk from Main into FileManager as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    File device;

    @Before
    public void setUpDevice() {
        BillingClass.isAdsRemoved = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        device = Environment.getExternalStorageDirectory();
    }

    static File file(File root, String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /**
     * A folder on root whose one entry, a folder called name, cannot be listed.
     */
    static File holdingUnreadable(File root, String name) {
        File unreadable = new File(root, name) {
            @Override
            public boolean isDirectory() {
                return true;
            }

            @Override
            public File[] listFiles() {
                return null;
            }
        };
        return new File(root.getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{unreadable};
            }
        };
    }

    /**
     * AsyncTask.execute runs tasks one after another, so once an empty task has run, the ones
     * before it have too; their results are then delivered on the main looper.
     */
    static void finishTasks() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Main startMain() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        finishTasks();
        return main;
    }

    /**
     * Clicks a view of Main and builds the FileManager that the click starts.
     */
    static FileManager open(Main main, int viewId) throws Exception {
        main.findViewById(viewId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        FileManager fileManager = Robolectric.buildActivity(FileManager.class, intent).setup().get();
        finishTasks();
        return fileManager;
    }

    static List<String> rows(FileManager fileManager) {
        ListAdapter adapter = ((ListView) fileManager.findViewById(R.id.list_view)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            titles.add(((ListModel) adapter.getItem(i)).getTitle());
        return titles;
    }

    static void clickRow(FileManager fileManager, int position) {
        ListView list = fileManager.findViewById(R.id.list_view);
        list.performItemClick(null, position, position);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
