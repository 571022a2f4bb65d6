/*
 * Shows the device, SD card and USB storage cards, counts files by category in the background, and
 * opens the FileManager activity for a storage root or a category, with ads and an exit dialog
 * around it. Startup goes permission check, then initStorage, then the counters. initStorage fills
 * the storage path fields, which the counters and every launch intent read. selectedData goes out
 * with each launch under request code 1 and is replaced from an OK result in onActivityResult. Ad
 * views and the remove-ads button are used only while BillingClass.isAdsRemoved is false.
 */
package com.velvovel.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.velvovel.filemanager.purchase.helper.BillingClass;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
 *  Main Activity Class
 * */

public class Main extends Activity implements View.OnClickListener, BillingClass.BillingClassResponseListener {
    /**
     * Paths stay null until initStorageParameters sets them, and null values are still put into
     * the launch intents. A null externalStorage also tells getFilesCategoryCounts that there is
     * no SD card to scan.
     */
    String internalStorage = null, externalStorage = null, usbStorage = null;
    /**
     * Maps category names to the TextViews that show their counts. initializeCounters fills it
     * before each FilesCounter run.
     */
    HashMap<String, TextView> countersTextView;
    /**
     * Selected files carried across FileManager launches. They are sent as path strings and
     * replaced only by an OK result.
     */
    ArrayList<File> selectedData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_panel);
        // The map is created before checkForPermission because, with permission already granted,
        // that call counts at once and fills the map through initializeCounters.
        countersTextView = new HashMap<>();
        checkForPermission();
        initListener();
        loadBanner();
        loadIntAd();
    }

    private void loadBanner() {
        // isAdsRemoved is read once here, so a purchase made later does not remove a banner
        // already added.
        if (!BillingClass.isAdsRemoved) {
            AdView adView = new AdView(this, getResources().getString(R.string.BANNER_ID_FB), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_view);
            adContainer.addView(adView);
            adView.loadAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whether or not permission was granted, so the storage cards and paths are set even
        // when nothing can be counted.
        initStorage();
        // Without the permission the files cannot be read, so nothing is counted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getFilesCategoryCounts();
            updateAppFilesCategoryCounts();
        }
    }


    /**
     * Counts only the two app folders under internal storage, so it must run after initStorage has
     * set internalStorage. Each folder that exists gets its own AppFilesCounter writing to its
     * view. A missing folder leaves its view unchanged.
     */
    private void updateAppFilesCategoryCounts() {
        String whatsappHome = internalStorage + File.separator + StorageConstants.WHATSAPP_FOLDER;
        String facebookHome = internalStorage + File.separator + StorageConstants.FACEBOOK_FOLDER;
        if (new File(whatsappHome).exists())
            new AppFilesCounter(whatsappHome, findViewById(R.id.whatsappCount)).execute();
        if (new File(facebookHome).exists())
            new AppFilesCounter(facebookHome, findViewById(R.id.fbCount)).execute();
    }


    /**
     * From API 23, storage access is a runtime permission. If it is already granted, the counts
     * start at once. Otherwise they wait for onRequestPermissionsResult, which counts only if granted.
     */
    private boolean checkForPermission() {
        // Below API 23 the permission is granted at install, so this takes the same path as the
        // granted branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initStorage();
                getFilesCategoryCounts();
                updateAppFilesCategoryCounts();
                return true;
            } else {
                Log.v("P", "Permission is revoked");
                // Request code 1 is not checked in onRequestPermissionsResult, which reads only
                // the first grant result.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            initStorage();
            getFilesCategoryCounts();
            updateAppFilesCategoryCounts();
            Log.v("P", "Permission is granted");
            return true;
        }
    }

    /**
     * One FilesCounter covers both roots, with extDir null when no SD card was found.
     * internalStorage must already be set, because new File(null) would throw.
     */
    private void getFilesCategoryCounts() {
        initializeCounters();
        File extDir = externalStorage == null ? null : new File(externalStorage);
        new FilesCounter(extDir, new File(internalStorage), countersTextView).execute();
    }

    /**
     * These keys are the same category names that onClick passes as SEARCH_TYPE through
     * openActivityForSearch.
     */
    private void initializeCounters() {
        countersTextView.put("VIDEOS", findViewById(R.id.videos));
        countersTextView.put("DOCUMENTS", findViewById(R.id.docss));
        countersTextView.put("PHOTOS", findViewById(R.id.pic));
        countersTextView.put("COMPRESSED_FILES", findViewById(R.id.comp));
        countersTextView.put("APKS", findViewById(R.id.applications));
        countersTextView.put("AUDIOS", findViewById(R.id.audio));
    }

    private void initListener() {
        // Stores this activity as the shared context. Search, for example, builds its list adapter
        // from it.
        UtilitiesFunctions.setCurrentContext(this);
        findViewById(R.id.device_storage).setOnClickListener(this);
        findViewById(R.id.sd_storage_layout).setOnClickListener(this);
        findViewById(R.id.usb_storage_layout).setOnClickListener(this);
        findViewById(R.id.mp3).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.pics).setOnClickListener(this);
        findViewById(R.id.docs).setOnClickListener(this);
        findViewById(R.id.zip).setOnClickListener(this);
        findViewById(R.id.apk).setOnClickListener(this);
        findViewById(R.id.whatsappCat).setOnClickListener(this);
        findViewById(R.id.fbCat).setOnClickListener(this);
        // The remove-ads button is made visible and clickable only while ads are shown.
        if (!BillingClass.isAdsRemoved) {
            findViewById(R.id.remove_ads).setVisibility(View.VISIBLE);
            findViewById(R.id.remove_ads).setOnClickListener(this);
        }
    }

    /**
     * The first directory returned is taken as device storage and the second, if present, as the
     * SD card. Any further entries are ignored. The list must have at least one entry, or get(0)
     * throws.
     */
    private void initStorage() throws NullPointerException {
        ArrayList<String> storageDirectories = StorageHelper.getStorageDirectories(this);
        initStorageParameters("DEVICE_STORAGE", new File(storageDirectories.get(0)).getAbsolutePath());
        if (storageDirectories.size() > 1)
            initStorageParameters("SD_CARD", new File(storageDirectories.get(1)).getAbsolutePath());
    }

    /**
     * Each known type updates its storage card and then stores its path. Any other string does
     * nothing.
     */
    private void initStorageParameters(String storageType, String directory) {
        if (storageType.equals("SD_CARD")) {
            setStorageInformation(StorageHelper.getStorageMemoryInformation(new File(directory).getAbsolutePath()), "SD_CARD");
            externalStorage = directory;
        } else if (storageType.equals("DEVICE_STORAGE")) {
            setStorageInformation(StorageHelper.getStorageMemoryInformation(new File(directory).getAbsolutePath()), "DEVICE_STORAGE");
            internalStorage = directory;
        } else if (storageType.equals("USB_DRIVE")) {
            setStorageInformation(StorageHelper.getStorageMemoryInformation(new File(directory).getAbsolutePath()), "USB_DRIVE");
            usbStorage = directory;
        }
    }

    /**
     * Every launch carries all three storage paths. Storage cards open plain browsing with
     * isFilteredSearchWindowOpen false, and category tiles go through openActivityForSearch, which
     * sets it true. Views are matched by equals against a fresh findViewById on each click.
     */
    @Override
    public void onClick(View view) {

        Intent intent = new Intent(this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE", internalStorage);
        intent.putExtra("SD_CARD", externalStorage);
        intent.putExtra("USB_DRIVE", usbStorage);

        if (view.equals(findViewById(R.id.device_storage))) {
            intent.putExtra("SEARCH_TYPE", "DEVICE_STORAGE");
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        } else if (view.equals(findViewById(R.id.sd_storage_layout))) {
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putExtra("SEARCH_TYPE", "SD_CARD");
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        } else if (view.equals(findViewById(R.id.usb_storage_layout))) {
            FileOperations.isFilteredSearchWindowOpen = false;
            intent.putExtra("SEARCH_TYPE", "USB_DRIVE");
            intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
            startActivityForResult(intent, 1);
        } else if (view.equals(findViewById(R.id.mp3))) {
            openActivityForSearch("AUDIOS");
        } else if (view.equals(findViewById(R.id.video))) {
            openActivityForSearch("VIDEOS");
        } else if (view.equals(findViewById(R.id.pics))) {
            openActivityForSearch("PHOTOS");
        } else if (view.equals(findViewById(R.id.docs))) {
            openActivityForSearch("DOCUMENTS");
        } else if (view.equals(findViewById(R.id.apk))) {
            openActivityForSearch("APKS");
        } else if (view.equals(findViewById(R.id.zip))) {
            openActivityForSearch("COMPRESSED_FILES");
        } else if (view.equals(findViewById(R.id.remove_ads))) {
            // Starts the purchase of the ad-removal item. This activity is passed as the listener.
            BillingClass.buyItem("velvovel.ads", this);
        } else if (view.equals(findViewById(R.id.whatsappCat))) {
            openActivityForSearch("WA_IMAGES");
        } else if (view.equals(findViewById(R.id.fbCat))) {
            openActivityForSearch("FB_IMAGES");
        } else if (view.equals(findViewById(R.id.fvrt))) {

        }
    }

    /**
     * Sets the static filter flag before startActivityForResult, then sends the category name as
     * SEARCH_TYPE along with the current selection.
     */
    private void openActivityForSearch(String searchName) {
        Intent intent = new Intent(this, FileManager.class);
        intent.putExtra("DEVICE_STORAGE", internalStorage);
        intent.putExtra("SD_CARD", externalStorage);
        intent.putExtra("USB_DRIVE", usbStorage);
        FileOperations.isFilteredSearchWindowOpen = true;
        intent.putExtra("SEARCH_TYPE", searchName);
        intent.putStringArrayListExtra("selectedData", UtilitiesFunctions.convertFileToString(selectedData));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from request 1 replaces the selection, so a cancelled browse keeps the
        // previous list. A null data intent throws NullPointerException, which is caught and shown
        // as a toast.
        if (requestCode == 1 && resultCode == RESULT_OK)
            try {
                selectedData = UtilitiesFunctions.convertStringToFile(data.getStringArrayListExtra("selectedData"));
            } catch (NullPointerException e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
    }

    /**
     * details holds free, total and used sizes at indexes 0, 1 and 2, shown as GB. All three
     * branches compute the percentage the same way and differ only in the views they fill.
     */
    private void setStorageInformation(double[] details, String storageType) {
        if (storageType.equals("DEVICE_STORAGE")) {
            View deviceStorage = findViewById(R.id.device_storage);
            deviceStorage.setVisibility(View.VISIBLE);
            TextView availableSpace = deviceStorage.findViewById(R.id.dev_used_space);
            TextView freeSpace = findViewById(R.id.free_dev_storage);
            TextView totalSpace = findViewById(R.id.total_dev_storage);
            ProgressBar spaceBar = findViewById(R.id.dev_storage_progress_bar);
            TextView usedPercentage = deviceStorage.findViewById(R.id.device_storage_used_percentage);
            // With max 100 the progress value is the used percentage itself.
            spaceBar.setMax(100);
            double totalSize = details[1];
            double usedSize = details[2];
            // The cast truncates. For total 64.0 and used 47.9, 47.9/64 is 0.748, giving 74 rather
            // than 75. With total and used both 0 the division gives NaN, which casts to 0.
            int used = (int) ((usedSize / totalSize) * 100);
            usedPercentage.setText(used + "% Used");
            spaceBar.setProgress(used);
            availableSpace.setText("Free " + details[0] + "GB");
            freeSpace.setText("Used " + usedSize + "GB");
            totalSpace.setText("Total " + totalSize + "GB");
        } else if (storageType.equals("SD_CARD")) {
            View sdStorage = findViewById(R.id.sd_storage_layout);
            sdStorage.setVisibility(View.VISIBLE);
            TextView availableSpace = findViewById(R.id.sd_used_space);
            TextView freeSpace = findViewById(R.id.free_sd_storage);
            TextView totalSpace = findViewById(R.id.total_sd_storage);
            ProgressBar spaceBar = findViewById(R.id.sd_storage_progress_bar);
            TextView usedPercentage = sdStorage.findViewById(R.id.sd_storage_used_percentage);
            spaceBar.setMax(100);
            double totalSize = details[1];
            double usedSize = details[2];
            int used = (int) ((usedSize / totalSize) * 100);
            usedPercentage.setText(used + "% Used");
            spaceBar.setProgress(used);
            freeSpace.setText("Used " + usedSize + "GB");
            totalSpace.setText("Total " + totalSize + "GB");
            availableSpace.setText("Free " + details[0] + "GB");
        } else if (storageType.equals("USB_DRIVE")) {
            View usb = findViewById(R.id.usb_storage_layout);
            usb.setVisibility(View.VISIBLE);
            TextView availableSpace = findViewById(R.id.usb_used_space);
            TextView freeSpace = findViewById(R.id.free_usb_storage);
            TextView totalSpace = findViewById(R.id.total_usb_storage);
            ProgressBar spaceBar = findViewById(R.id.usb_storage_progress_bar);
            TextView usedPercentage = usb.findViewById(R.id.usb_storage_used_percentage);
            spaceBar.setMax(100);
            double totalSize = details[1];
            double usedSize = details[2];
            int used = (int) ((usedSize / totalSize) * 100);
            usedPercentage.setText(used + "% Used");
            spaceBar.setProgress(used);
            freeSpace.setText("Used " + usedSize + "GB");
            totalSpace.setText("Total " + totalSize + "GB");
            availableSpace.setText("Free " + details[0] + "GB");
        }
    }

    @Override
    public void onBackPressed() {
        ExitDialog mExitDialog = new ExitDialog(this);
        SharedPreferences prefs = getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);

        // IGNORE is set to 1 by the dialog's cancel button when its checkbox is ticked. After
        // that, back finishes at once without the dialog.
        if (prefs.getInt("IGNORE", 0) != 1) {
            mExitDialog.show();
        } else {
            finish();
        }

    }

    private void loadIntAd() {
        if (!BillingClass.isAdsRemoved) {
            // Loaded once at startup only while ads are not removed.
            InterstitialAd interstitialAd = new InterstitialAd(this, this.getResources().getString(R.string.FB_INT_ID));
            interstitialAd.loadAd();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("FB ADS", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("FB ADS", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("FB ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                // The ad is shown as soon as it loads, so it appears over Main during startup.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("FB ADS", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("FB ADS", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("FB ADS", "Interstitial ad impression logged!");
                }
            });
        }
    }

    @Override
    public void onConnectionFailedToStart(int error) {

    }

    @Override
    public void onConnectionStarted(int success) {

    }

    @Override
    public void onItemPurchased(int purchased, String error) {

    }

    /**
     * An inner, non-static class, so its handlers can reach Main.this for the purchase listener
     * and Main's finish().
     */
    public class ExitDialog extends Dialog implements View.OnClickListener {
        public ExitDialog(@NonNull Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.exit_dialog);
            findViewById(R.id.cancel).setOnClickListener(this);
            findViewById(R.id.remove_ads).setOnClickListener(this);
            findViewById(R.id.rate_me).setOnClickListener(this);
            // The remove-ads option is hidden once the purchase flag is set.
            if(BillingClass.isAdsRemoved)
                findViewById(R.id.remove_ads).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rate_me:
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.velvovel.filemanager");
                    Intent mGoToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the opened store page out of the history once
                    // the user leaves it.
                    mGoToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        getContext().startActivity(mGoToMarket);
                    } catch (ActivityNotFoundException e) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.velvovel.filemanager")));
                    }
                    dismiss();

                    break;
                case R.id.remove_ads:
                    // Checked again here because the flag may have changed since the dialog was
                    // built.
                    if (!BillingClass.isAdsRemoved)
                        BillingClass.buyItem("velvovel.ads", Main.this);
                    break;
                case R.id.cancel:

                    // A ticked checkbox stores IGNORE=1 in the same MY_SETTINGS preferences that
                    // onBackPressed reads.
                    if (((CheckBox) findViewById(R.id.rcheck)).isChecked()) {
                        SharedPreferences prefs = getContext().getSharedPreferences("MY_SETTINGS", MODE_PRIVATE);
                        prefs.edit().putInt("IGNORE", 1).apply();
                    }
                    dismiss();

                    // Dialog has no finish(), so this call goes to Main and closes the activity
                    // after the dialog is dismissed.
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
