/*
 * Static helpers shared across the app's activities: one stored context, used for toasts and
 * resource lookups, plus conversions between file lists and path lists so a selection can travel
 * through intent extras.
 */
package com.velvovel.filemanager;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class UtilitiesFunctions {
    /**
     * False while a search runs, true once it has ended.
     */
    public static boolean searchCompleted;
    /**
     * Holds whichever activity last called setCurrentContext, so showToast and
     * FileOperations.getIconFromResources need it set first.
     */
    private static Context currentContext;

    public static void setCurrentContext(Context context) {
        currentContext = context;
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void showToast(String message) {
        Toast.makeText(currentContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps list order and uses absolute paths, so convertStringToFile rebuilds the same files.
     */
    public static ArrayList<String> convertFileToString(ArrayList<File> files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files)
            paths.add(file.getAbsolutePath());
        return paths;
    }

    public static ArrayList<File> convertStringToFile(ArrayList<String> paths) {
        ArrayList<File> files = new ArrayList<>();
        for (String path : paths)
            files.add(new File(path));
        return files;
    }
}
