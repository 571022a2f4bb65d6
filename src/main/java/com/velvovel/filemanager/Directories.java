package com.velvovel.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open folders, the open one on top, and the paths of the rows now shown.
 */
public class Directories extends Stack<File> {
    /**
     * Row i of the list opens path i.
     */
    private final ArrayList<String> currentOpenFolderSubDirectories = new ArrayList<>();

    public ArrayList<String> getCurrentOpenFolderSubDirectories() {
        return currentOpenFolderSubDirectories;
    }
}
