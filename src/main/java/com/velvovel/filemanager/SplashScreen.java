package com.velvovel.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvovel.filemanager.purchase.helper.BillingClass;

public class SplashScreen extends Activity implements BillingClass.BillingClassResponseListener {
    private Thread splashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The billing listener is registered here, but all its callbacks are empty.
        BillingClass billingClass = new BillingClass(this);
        billingClass.initializeClient().setBillingClassResponseListener(this);
        // After three seconds on a worker thread, the splash closes and Main starts. Main reads
        // isAdsRemoved when it is created, so only the purchase state known by then takes effect.
        // Leaving the splash before then interrupts the wait, and Main is not started.
        splashThread = new Thread() {

            @Override
            public void run() {
                try {
                    sleep(3 * 1000);
                    finish();
                    Intent i = new Intent(SplashScreen.this, Main.class);
                    startActivity(i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashThread.interrupt();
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
}
