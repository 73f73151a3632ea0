/*
 * Runs once when the process starts, before any activity. It bumps the stored app-usage count,
 * starts the Mobile Ads SDK only when the device isn't marked ads-free, and configures and starts
 * the rate-app service.
 */
package com.brilerel.XboxOneSteeringWheelController;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;
import com.brilerel.XboxOneSteeringWheelController.service.RateAppService;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPreferences = getSharedPreferences("xboxAppSettings", MODE_PRIVATE);
        Utils.updateNumOfAppUsages(sharedPreferences);

        boolean adsFree = Utils.getAdsFreeDevice(sharedPreferences);
        // Init advertising
        if (adsFree == false) {
            // The completion callback is empty, so nothing waits for initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { }
            });
        }

        // Init Rating
        RateAppService.init(new RateAppService.Config(0 , 3));
        // Runs after init, so the config is in place first.
        RateAppService.onCreate(this);
    }
}
