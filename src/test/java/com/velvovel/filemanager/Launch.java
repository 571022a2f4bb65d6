/*
 * Copies a host folder, named by the storage system property, into emulated device storage and
 * makes StatFs report the real disk's sizes. It then builds SplashScreen, and builds Main from the
 * intent the splash started. Each window's visible, non-empty texts are printed depth first.
 */
package com.velvovel.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Starts the app as a device would and prints what each screen shows. It plays the host's part
 * only: the storage permission, the files on device storage (a copy of -Dstorage=DIR), the size
 * of the disk they lie on, and time.
 */
public class Launch extends AppTestBase {
    @Test
    public void run() throws Exception {
        String storage = System.getProperty("storage");
        // With no property, or an empty one, device storage is left as the base setup made it.
        if (storage != null && !storage.isEmpty()) {
            Path from = new File(storage).toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                // Files.walk yields each folder before its contents, so folders are created before
                // anything is copied into them. The walk's root is skipped because it maps onto
                // device itself.
                for (Path path : (Iterable<Path>) paths::iterator)
                    if (!path.equals(from))
                        Files.copy(path, device.toPath().resolve(from.relativize(path).toString()));
            }
        }
        // Sizes are passed as counts of 4096-byte blocks and cast to int: total, free, then
        // usable.
        ShadowStatFs.registerStats(device, (int) (device.getTotalSpace() / 4096),
                (int) (device.getFreeSpace() / 4096), (int) (device.getUsableSpace() / 4096));

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        print("SplashScreen", splash);
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        // Main is built from the intent SplashScreen started, so one must have been started by the
        // time the looper was idled.
        Main main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        finishTasks();
        print("Main", main);
    }

    private static void print(String screen, Activity activity) {
        System.out.println("== " + screen + " ==");
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not visible is skipped along with all its children. Empty texts are not
     * printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
