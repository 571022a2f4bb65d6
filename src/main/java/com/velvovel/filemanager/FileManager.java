package com.velvovel.filemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/*
 *  Browses a storage, or lists a category window, as Main's SEARCH_TYPE says.
 * */

public class FileManager extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    Directories directories = new Directories();
    /**
     * The selection Main handed in, changed by the rows' checkboxes and handed back on leaving.
     */
    ArrayList<File> selectedData;
    private CustomListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager);
        UtilitiesFunctions.setCurrentContext(this);
        listView = findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);

        Intent intent = getIntent();
        selectedData = UtilitiesFunctions.convertStringToFile(intent.getStringArrayListExtra("selectedData"));
        String searchType = intent.getStringExtra("SEARCH_TYPE");
        if (FileOperations.isFilteredSearchWindowOpen) {
            findViewById(R.id.search_bar).setVisibility(View.GONE);
            File deviceStorage = new File(intent.getStringExtra("DEVICE_STORAGE"));
            String sdCard = intent.getStringExtra("SD_CARD");
            if (searchType.equals("WA_IMAGES"))
                new FilteredSearch(null, new File(deviceStorage, StorageConstants.WHATSAPP_FOLDER), directories, listView, "PHOTOS").execute();
            else if (searchType.equals("FB_IMAGES"))
                new FilteredSearch(null, new File(deviceStorage, StorageConstants.FACEBOOK_FOLDER), directories, listView, "PHOTOS").execute();
            else
                new FilteredSearch(sdCard == null ? null : new File(sdCard), deviceStorage, directories, listView, searchType).execute();
        } else {
            // A storage window's SEARCH_TYPE is the name of the extra that holds its root.
            directories.push(new File(intent.getStringExtra(searchType)));
            listOpenFolder();
        }
    }

    /**
     * Lists the folder on top of the stack, folders first, each part in name order. Names
     * starting with "." are left out.
     */
    private void listOpenFolder() {
        findViewById(R.id.searchLayout).setVisibility(View.GONE);
        ArrayList<String> paths = directories.getCurrentOpenFolderSubDirectories();
        paths.clear();
        ArrayList<ListModel> items = new ArrayList<>();
        File[] files = directories.peek().listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                if (file.getName().startsWith("."))
                    continue;
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    items.add(new ListModel(FileOperations.getIconFromResources(R.drawable.folder), file.getName(),
                            (children == null ? 0 : children.length) + " Items"));
                } else if (FileOperations.isImageFile(file.getName()))
                    items.add(new ListModel(FileOperations.getFileIcon(file), file.getAbsolutePath(), file.getName(), "File"));
                else
                    items.add(new ListModel(FileOperations.getFileIcon(file), file.getName(), "File"));
                paths.add(file.getAbsolutePath());
            }
        }
        listView.setAdapter(new CustomListAdapter(this, items));
    }

    /**
     * Row i opens path i: a folder is listed in place of the open one, a file is viewed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = new File(directories.getCurrentOpenFolderSubDirectories().get(position));
        if (file.isDirectory()) {
            directories.push(file);
            listOpenFolder();
            return;
        }
        String name = file.getName();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UtilitiesFunctions.showToast("No app can open this file");
        }
    }

    /**
     * The search button searches the open folder and all below it for the typed name.
     */
    @Override
    public void onClick(View view) {
        directories.getCurrentOpenFolderSubDirectories().clear();
        String searchString = ((EditText) findViewById(R.id.search_text)).getText().toString();
        new Search(directories.peek(), directories, listView, searchString).execute();
    }

    /**
     * Back stops a running search. Otherwise it goes up one folder, or, at the root and in a
     * category window, returns the selection to Main.
     */
    @Override
    public void onBackPressed() {
        if (Search.isRunning()) {
            Search.canceled = true;
        } else if (!FileOperations.isFilteredSearchWindowOpen && directories.size() > 1) {
            directories.pop();
            listOpenFolder();
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
