/*
 * Hosts the app's single screen. A left menu of five button layouts drives a NavController, and a
 * destination listener re-highlights the matching button, resizes the fragment area, vibrates,
 * sets up billing and may show an interstitial ad. One XboxController, the nav controller, shared
 * preferences and several flags live here, and other code reaches them through the XboxAPI getters
 * and setters. Interstitial ads load at start unless the device is ads-free, then reload after a
 * dismissal or on navigations where no ad is shown. A WiFi-state receiver, active between onStart
 * and onStop, disconnects the controller when WiFi is switched off.
 */
package com.brilerel.XboxOneSteeringWheelController;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;
import com.brilerel.XboxOneSteeringWheelController.remote.XboxController;
import com.brilerel.XboxOneSteeringWheelController.service.IAPService;
import com.brilerel.XboxOneSteeringWheelController.service.RateAppService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class MainActivity extends AppCompatActivity implements XboxAPI {
    public final static String TAG = "tag";
    private IAPService iapService;
    private LinearLayout btnRemote, btnHome, btnConnect, btnSettings, btnHelp;
    private NavController navController;
    /**
     * Created with the activity, so every caller of getXboxController shares this one instance and
     * its connection state.
     */
    private XboxController xboxController = new XboxController();
    private TextView btnRemoteText, btnHomeText, btnConnectText, btnSettingsText, btnHelpText;
    private ImageView btnHomeIc, btnRemoteIc, btnConnectIc, btnSettingsIc, btnHelpIc;
    private Set<LinearLayout> buttonsLayouts;
    private Set<TextView> buttonsText;
    private Set<ImageView> buttonsIc;
    /**
     * Only stored and returned through the XboxAPI accessors; this class never reads it otherwise.
     */
    private boolean isTriedAutoConnect = false;
    /**
     * Holds a ready interstitial or null. It is set on a successful load and cleared when loading
     * fails, when showing fails or once it has been shown, so a shown ad object is never shown
     * again.
     */
    private InterstitialAd _interstitialAd;
    private String _interstitialAdId;
    /**
     * Static and shared by all instances; it supplies the roll in showMenuInterstitialAd.
     */
    private static Random random = new Random();
    /**
     * The navNum at the last navigation that showed an interstitial. Together with navNum it keeps
     * ads at least two counted navigations apart.
     */
    private int showedInterstitialOnNavNum = 0;
    /**
     * Counts navigations only while Utils.canShowAds allows ads, so other navigations don't move
     * it forward.
     */
    private int navNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Used as the anchor view for the WiFi-loss Snackbar.
        rootView = getWindow().getDecorView().getRootView();
        // Uses the same file name as MainApplication, so both read the same settings, including
        // the ads-free flag.
        sharedpref = getSharedPreferences("xboxAppSettings", MODE_PRIVATE);
        context = this;

        RateAppService.showRateDialogIfNeeded(this);

        iapService = new IAPService(sharedpref, context);
        // The layout's NavHostFragment creates the Home screen at once, and Home reads iapService.
        setContentView(R.layout.activity_main);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_settings, R.id.navigation_help,
                R.id.navigation_connect, R.id.navigation_remote)
                .build();

        // The navigation bar color can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }

        // Needs the layout set above, which contains nav_host_fragment.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // Both calls need navController, and configWheelAppNavigation also needs sharedpref and
        // iapService, all assigned earlier in this method.
        configInterstitialAd();
        configWheelAppNavigation();

        adsFree = Utils.getAdsFreeDevice(sharedpref);
    }

    /**
     * Looks up the menu views, puts them into three sets used to reset the highlight, registers
     * the destination listener, then attaches the five click listeners.
     */
    private void configWheelAppNavigation() {
        fetchLayouts();
        LinearLayout left_nav_view = findViewById(R.id.left_nav_view);
        LinearLayout fragment_content = findViewById(R.id.fragment_content);

        buttonsLayouts = new HashSet<>(Arrays.asList(btnHome,
                btnRemote, btnConnect, btnSettings, btnHelp));
        buttonsText = new  HashSet<>(Arrays.asList(btnHomeText,
                btnRemoteText, btnConnectText, btnSettingsText, btnHelpText));
        buttonsIc = new HashSet<>(Arrays.asList(btnHomeIc,
                btnRemoteIc, btnConnectIc, btnSettingsIc, btnHelpIc));
        // Runs on every destination change, including back navigation, so the highlight and layout
        // follow the current screen however it was reached.
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller,
                                             @NonNull NavDestination destination,
                                             @Nullable Bundle arguments) {
                Utils.vibrate((Vibrator) getSystemService(Context.VIBRATOR_SERVICE), sharedpref);
                if (Utils.canShowAds(sharedpref, adsFree)) {
                    // Example: an ad shown at navNum 3 stores 3. At navNum 4 the two-step gap
                    // fails; from navNum 5 an ad may show again.
                    navNum++;
                    // Possibly show an interstitial ad on this navigation
                    if (showMenuInterstitialAd(_interstitialAd, adsFree,
                            navNum, showedInterstitialOnNavNum)) {
                        showedInterstitialOnNavNum = navNum;
                    }
                }

                // Runs on every navigation, not only once at start.
                iapService.setUpBilling();

                switch (destination.getId()){
                    case R.id.navigation_home:
                        setButtonPressed(btnHomeText, btnHome, btnHomeIc);
                        changeLeftNavVisibility(left_nav_view, fragment_content, View.VISIBLE, 0, 1.75f);
                        break;
                    case R.id.navigation_settings:
                        setButtonPressed(btnSettingsText, btnSettings, btnSettingsIc);
                        changeLeftNavVisibility(left_nav_view, fragment_content, View.VISIBLE, 0, 1.75f);
                        break;
                    // The remote screen keeps Home highlighted, hides the left menu, and gives the
                    // fragment area MATCH_PARENT width with weight 2.0 instead of width 0 with
                    // weight 1.75.
                    case R.id.navigation_remote:
                        setButtonPressed(btnHomeText, btnHome, btnHomeIc);
                        changeLeftNavVisibility(left_nav_view, fragment_content, View.GONE, ViewGroup.LayoutParams.MATCH_PARENT, 2.0f);
                        break;
                    case R.id.navigation_connect:
                        setButtonPressed(btnConnectText, btnConnect, btnConnectIc);
                        changeLeftNavVisibility(left_nav_view, fragment_content, View.VISIBLE, 0, 1.75f);
                        break;
                    // Contact has no menu button of its own, so it lights up Help.
                    case R.id.navigation_contact:
                    case R.id.navigation_help:
                        setButtonPressed(btnHelpText, btnHelp, btnHelpIc);
                        changeLeftNavVisibility(left_nav_view, fragment_content, View.VISIBLE, 0, 1.75f);
                        break;
                    // Any other destination leaves the highlight and layout as they were.
                    default:
                        break;
                }
            }
        });
        configClickListeners();
    }

    /**
     * Replaces the container's layout params as a whole: the width comes from params, the height
     * is always MATCH_PARENT and the weight is set again on each call. In a LinearLayout a width
     * of 0 lets the weight decide the width.
     */
    private void changeLeftNavVisibility(LinearLayout leftNav, LinearLayout fragmentContent,
                                         int visibility, int params, float weight) {
        leftNav.setVisibility(visibility);
        LinearLayout.LayoutParams fragmentParams = new LinearLayout.LayoutParams(params,
                ViewGroup.LayoutParams.MATCH_PARENT, weight );
        fragmentContent.setLayoutParams(fragmentParams);
    }

    private void configClickListeners() {
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigate(R.id.navigation_home);
            }
        });
        btnRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears wheel mode before opening the remote screen, so that screen starts with
                // isWheelMode false.
                setWheelMode(false);
                navController.navigate(R.id.navigation_remote);
            }
        });
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigate(R.id.navigation_connect);
            }
        });
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigate(R.id.navigation_settings);
            }
        });
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.navigate(R.id.navigation_help);
            }
        });
    }

    /**
     * Must run before the sets are built and the click listeners are attached, since both use
     * these views.
     */
    private void fetchLayouts() {
        btnHomeText = findViewById(R.id.navigation_home_text);
        btnRemoteText = findViewById(R.id.navigation_remote_text);
        btnConnectText = findViewById(R.id.navigation_connect_text);
        btnSettingsText = findViewById(R.id.navigation_settings_text);
        btnHelpText = findViewById(R.id.navigation_help_text);

        btnHome = findViewById(R.id.navigation_home_button);
        btnRemote = findViewById(R.id.navigation_remote_button);
        btnConnect = findViewById(R.id.navigation_connect_button);
        btnSettings = findViewById(R.id.navigation_settings_button);
        btnHelp = findViewById(R.id.navigation_help_button);

        btnHomeIc = findViewById(R.id.menu_ic_home);
        // Only the home icon gets this first black filter; the others keep their drawable colors
        // until setButtonPressed runs.
        btnHomeIc.setColorFilter(Color.BLACK);
        btnRemoteIc = findViewById(R.id.menu_ic_controller);
        btnConnectIc = findViewById(R.id.menu_ic_connect);
        btnSettingsIc = findViewById(R.id.menu_ic_settings);
        btnHelpIc = findViewById(R.id.menu_ic_help);
    }

    /**
     * Resets every menu button, text and icon to not-pressed, then styles the given trio as
     * pressed. Resetting all of them first leaves just one button lit, whatever order the HashSets
     * iterate in.
     */
    private void setButtonPressed(TextView text, LinearLayout button, ImageView icon) {
        // reset all of them
        for (LinearLayout buttonLayout: buttonsLayouts) {
            buttonLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_menu_button));
        }
        for (TextView buttonText: buttonsText) {
            buttonText.setTextColor(getResources().getColor(R.color.menu_text_not_pressed));
        }
        for (ImageView buttonIcon: buttonsIc) {
            buttonIcon.setColorFilter(getResources().getColor(R.color.menu_ic_not_pressed));
        }
        // set the current one
        icon.setColorFilter(getResources().getColor(R.color.menu_ic_pressed));
        text.setTextColor(getResources().getColor(R.color.menu_text_pressed));
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_menu_button_pressed));
    }

    // *************************************************************
    // **************** Handle Ads **************** //
    // *************************************************************
    private void configInterstitialAd() {
        // the adsFree field is not assigned yet when this runs from onCreate
        boolean adsFree = Utils.getAdsFreeDevice(sharedpref);
        if (adsFree == true) {
            return;
        }

        _interstitialAdId = getResources().getString(R.string.interstitial_id);
        loadInterstitialAd();
    }

    /**
     * The load is asynchronous, so _interstitialAd keeps its old value until a callback fires.
     * Each load builds a fresh AdRequest.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, _interstitialAdId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                _interstitialAd = interstitialAd;
                // Each new ad object needs its own callback, so that dismissing it starts the next
                // load.
                setInterstitialCallback();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                _interstitialAd = null;
            }
        });

    }

    private void setInterstitialCallback() {
        _interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Reloading after dismissal keeps an ad ready for later navigations.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                _interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                _interstitialAd = null;
            }
        });
    }

    /**
     * Returns true only when it calls show, and the caller then records navNum. When adsFree is
     * true it returns false without loading anything.
     */
    public boolean showMenuInterstitialAd(InterstitialAd interstitialAd, boolean adsFree,
                                          int navNum, int lastInterstitialNavNum) {
        if (adsFree == false) {
            // nextInt(10) + 1 gives 1 to 10, so randomNum >= 2 passes 9 times in 10.
            int randomNum = random.nextInt((10 - 1) + 1) + 1;
            if (interstitialAd != null) {
                // Example: with last = 3, navNum 4 fails because 4 >= 5 is false; navNum 5 with a
                // roll of 7 shows the ad.
                if (randomNum >= 2 && navNum >= lastInterstitialNavNum + 2) {
                    interstitialAd.show(this);
                    return true;
                }
                // When a ready ad is held back by the roll or the gap, a new load is still
                // requested, and its result replaces _interstitialAd.
                loadInterstitialAd();
            } else {
                loadInterstitialAd();
            }
        }
        return false;
    }

    /**
     * Acts only when WiFi becomes DISABLED while the controller is connected; every other state is
     * ignored.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing it falls back to WIFI_STATE_UNKNOWN, which is ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                if (xboxController.isConnected()) {
                    xboxController.disconnect();
                    Snackbar.make(rootView, "Lost WiFi connection, disconnecting", Snackbar.LENGTH_LONG)
                            .setAction("No action", null).show();
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // monitor WiFi enable / disable events
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Paired with unregisterReceiver in onStop, so WiFi changes are watched only while the
        // activity is started.
        registerReceiver(wifiStateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop monitoring WiFi state
        unregisterReceiver(wifiStateReceiver);
    }

    @Override
    public XboxController getXboxController() {
        return xboxController;
    }

    @Override
    public NavController getNavController() {
        return navController;
    }
    private View rootView;
    /**
     * Starts false and is loaded from preferences at the end of onCreate; setAdsFree changes it
     * without writing preferences.
     */
    private boolean adsFree;
    private SharedPreferences sharedpref;

    @Override
    public boolean isTriedAutoConnect() {
        return isTriedAutoConnect;
    }

    @Override
    public void setTriedAutoConnect(boolean triedAutoConnect) {
        this.isTriedAutoConnect = triedAutoConnect;
    }

    /**
     * Set to this activity in onCreate; used for drawables and passed to IAPService.
     */
    private Context context;
    /**
     * The remote button sets it to false; otherwise it changes only through setWheelMode.
     */
    private boolean isWheelMode = false;

    @Override
    public void setWheelMode(boolean toSet) {
        this.isWheelMode = toSet;
    }

    @Override
    public boolean isWheelMode() {
        return this.isWheelMode;
    }

    @Override
    public boolean isAdsFree() {
        return this.adsFree;
    }

    @Override
    public void setAdsFree(boolean adsFree) {
        this.adsFree = adsFree;
    }

    @Override
    public IAPService getIapService() {
        return this.iapService;
    }
}
