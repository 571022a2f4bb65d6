package com.velvovel.filemanager;

import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

/**
 * Counts the photos under one app's folder, which is what that app's images window lists.
 */
public class AppFilesCounter extends FilesCounter {
    public AppFilesCounter(String folder, TextView counter) {
        super(null, new File(folder), new HashMap<>(Collections.singletonMap("PHOTOS", counter)));
    }
}
