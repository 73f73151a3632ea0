/*
 * Turns touches on a picture of a controller into gamepad button presses and releases, and in
 * wheel mode also turns device roll into left-stick X values and vertical drags into two
 * configurable D-pad presses. onAttach takes the host activity as the XboxAPI that every later
 * method uses for the connection, the wheel-mode flag and navigation. onCreateView then reads
 * settings and views, and onViewCreated connects, builds button rectangles after layout and
 * installs the touch listener. The button list, per-pointer presses and drag state are used on the
 * UI thread, while a scheduled task posts back to it to maybe show a premium dialog.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.remote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;
import com.brilerel.XboxOneSteeringWheelController.model.ControllerButton;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadAxis;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.enums.NanoGamepadButton;
import com.brilerel.XboxOneSteeringWheelController.remote.nano.packets.input.InputButtons;
import com.brilerel.XboxOneSteeringWheelController.remote.service.IsConnectedCallback;
import com.brilerel.XboxOneSteeringWheelController.service.ControllerProcessingService;
import com.brilerel.XboxOneSteeringWheelController.service.Orientation;
import com.brilerel.XboxOneSteeringWheelController.service.RateAppService;
import com.brilerel.XboxOneSteeringWheelController.ui.dialogs.PurchasePremiumFeaturesDialog;
import com.brilerel.XboxOneSteeringWheelController.views.ControllerLayoutView;
import com.brilerel.XboxOneSteeringWheelController.views.JoystickView;
import com.brilerel.XboxOneSteeringWheelController.views.VerticalSpeedBarView;
import com.brilerel.XboxOneSteeringWheelController.views.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RemoteFragment extends Fragment implements Orientation.Listener {

    protected static final int MIN_BEFORE_POP_UP = 2;
    /**
     * The rating dialog can open on any finger lift while the press counter is exactly this value,
     * on the first recorded connection and while connected.
     */
    public static final int MIN_PRESS_BEFORE_RATING = 6;
    /**
     * Full-scale analog value (32767); steering scales it by a factor between 0 and 1 and a sign,
     * so the stick value never exceeds this magnitude.
     */
    public static final int XBOX_CONTROL_CONST = Short.MAX_VALUE;
    private final String TAG = "tag";
    private ImageView controllerImageView;
    private ControllerLayoutView controllerLayoutViewShrink;
    private LinearLayout controllerRow;
    private LinearLayout joysticksRow;
    private LinearLayout wheelSpacer;
    private JoystickView joystickLeftThumb;
    private JoystickView joystickRightThumb;
    private Context context;
    private XboxAPI xboxAPI;
    private int controllerVibrateStrength;
    /**
     * Hit rectangles for the controller image, replaced once the image has been measured; until
     * then no touch matches a button.
     */
    private ArrayList<ControllerButton> controllerButtons = new ArrayList<>();
    private Random random = new Random();
    /**
     * A single background thread that only schedules the ad check; the check itself is posted to
     * the main looper. It is shut down in onDestroy.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private FragmentManager fragManager;
    private SharedPreferences sharedpref;
    private PurchasePremiumFeaturesDialog purchasePremiumFeaturesDialog;
    /**
     * Guards initAds so the periodic check is scheduled at most once per fragment instance.
     */
    private boolean adsInitialized = false;
    /**
     * Raised on each recorded button press in handleTouchEvent.
     */
    private int buttonPressCounter = 0;
    /**
     * Seeded by the first touch and reset when the random roll decides not to show the dialog.
     */
    private long lastInterstitialShow;
    private long lastControllerPress;
    private WheelView mWheelView;
    private Orientation mOrientation;
    private VerticalSpeedBarView mVerticalSpeedBar;

    /**
     * Start point and pointer id of the drag tracked in wheel mode; the start point is only set on
     * touch-down and on a pointer hand-off.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId;
    private Toast mToast;
    /**
     * The drag button currently held, so a change of direction can release it before pressing the
     * other; null until the first drag move.
     */
    private NanoGamepadButton lastDraggedButton = null;
    /**
     * Resolved in initWheel from the D-pad names selected in preferences.
     */
    private NanoGamepadButton dragUpButton;
    private NanoGamepadButton dragDownButton;
    /** The button each pointer id pressed, released when that pointer lifts. */
    private final Map<Integer, NanoGamepadButton> pressedButtons = new HashMap<>();

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.remote_fragment, container, false);

        // Later code uses this application context for settings, drawables, toasts and the
        // vibrator service.
        context = getActivity().getApplicationContext();
        sharedpref = context.getSharedPreferences("xboxAppSettings", Context.MODE_PRIVATE);
        // Read once here; every vibration in this fragment uses this strength.
        controllerVibrateStrength = Utils.getControllerVibrateStrength(sharedpref);

        controllerLayoutViewShrink = root.findViewById(R.id.controller_button_overlay_shrink);
        controllerImageView = root.findViewById(R.id.controllerImage);
        controllerRow = root.findViewById(R.id.controller_linear_layout_row);
        joysticksRow = root.findViewById(R.id.joysticks_linear_layout_row);
        initWheel(root);
        return root;
    }

    /**
     * Needs xboxAPI from onAttach and sharedpref from onCreateView, since it reads both.
     */
    private void initWheel(View root) {
        mOrientation = new Orientation(getActivity());

        mWheelView = root.findViewById(R.id.attitude_indicator);
        mVerticalSpeedBar = root.findViewById(R.id.vertical_speedbar);
        wheelSpacer = root.findViewById(R.id.wheel_spacer);
        // The preference holds an index into the dpads_array resource, and the name found there
        // becomes the gamepad button; an index outside the array throws.
        dragUpButton = NanoGamepadButton.get(getResources().getStringArray(R.array.dpads_array)[Utils.getDragUpGestureId(sharedpref)]);
        dragDownButton = NanoGamepadButton.get(getResources().getStringArray(R.array.dpads_array)[Utils.getDragDownGestureId(sharedpref)]);
        setControllerTheme(xboxAPI.isWheelMode());
    }

    /**
     * Wheel mode shows the wheel and speed bar fully opaque over the rc_01 background; otherwise
     * both are dimmed to 30% and the arrows background is used.
     */
    private void setControllerTheme(boolean wheelMode) {
        if (wheelMode) {
            mWheelView.setAlpha(1);
            mVerticalSpeedBar.setAlpha(1);
            controllerLayoutViewShrink.setBackground(ContextCompat.getDrawable(context, R.drawable.rc_01));
        } else {
            mWheelView.setAlpha(0.3f);
            mVerticalSpeedBar.setAlpha(0.3f);
            controllerLayoutViewShrink.setBackground(ContextCompat.getDrawable(context, R.drawable.rc_01_arrows));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Orientation updates arrive only between onStart and onStop, so the wheel does not steer
        // while the fragment is stopped.
        mOrientation.startListening(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mOrientation.stopListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any further ad checks once the fragment is destroyed.
        scheduler.shutdownNow();
    }

    @Override
    public void onOrientationChanged(float pitch, float roll) {
        if (isWheelMode()) {
            mWheelView.setAttitude(pitch, roll);
            handleWheelMove((int) roll);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If already connected, only the connection count is raised; otherwise an auto-connect to
        // the saved address may be tried.
        if (!xboxAPI.getXboxController().isConnected()) {
            connectControllerOnLoad(view);
        } else {
            Utils.updateNumOfControllerConnections(sharedpref);
        }

        xboxAPI.getXboxController().setControllerView(view);
        initController();
        initAds();
    }

    /**
     * Loads the rc_01 image, applies the theme, queues rectangle creation until after layout and
     * routes every overlay touch to handleTouchEvent.
     */
    private void initController() {
        ControllerProcessingService controllerProcessingService = new ControllerProcessingService();
        String controllerRawFileName = "rc_01";

        controllerImageView.setImageResource(Utils.getRemoteDrawable(context, controllerRawFileName));
        if (isWheelMode()) {
            setControllerTheme(xboxAPI.isWheelMode());
        }
        createControllerButtons(controllerProcessingService, controllerRawFileName);
        controllerLayoutViewShrink.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The counter only rises on presses, so this can fire on any lift that comes while
                // the counter sits exactly at the threshold.
                if (buttonPressCounter == MIN_PRESS_BEFORE_RATING && Utils.getNumOfControllerConnections(sharedpref) == 1 && event.getActionMasked() == MotionEvent.ACTION_UP && xboxAPI.getXboxController().isConnected()) {
                    RateAppService.showRateDialog(getActivity(), true);
                }
                return handleTouchEvent(event);
            }
        });
    }

    /**
     * Builds the rectangles from a global-layout callback that removes itself on its first call so
     * it runs once, then redraws the overlay with the new rectangles before resizing views.
     */
    private void createControllerButtonsDEBUG(ControllerProcessingService controllerProcessingService, String controllerRawFileName) {
        controllerImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean the removal method has the older name
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    controllerImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    controllerImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int controllerRawWidth = controllerImageView.getWidth();
                int controllerRawHeight = controllerImageView.getHeight();
                controllerButtons = controllerProcessingService.processButtons(context, controllerRawFileName, controllerRawWidth, controllerRawHeight);
                makeCanvasOnLayout(controllerLayoutViewShrink);
                adjustView(controllerRawWidth, controllerRawHeight, controllerProcessingService);
            }
        });
    }

    private void createControllerButtons(ControllerProcessingService controllerProcessingService, String controllerRawFileName) {
        // The overlay is initialized with the rectangles the list holds at this moment; the post
        // defers measuring to a later UI-thread message, by which time the image view has normally
        // been laid out.
        makeCanvasOnLayout(controllerLayoutViewShrink);
        controllerImageView.post(new Runnable() {
            @Override
            public void run() {
                int controllerRawWidth = controllerImageView.getWidth();
                int controllerRawHeight = controllerImageView.getHeight();
                controllerButtons = controllerProcessingService.processButtons(context, controllerRawFileName
                        , controllerRawWidth, controllerRawHeight);
                adjustView(controllerRawWidth, controllerRawHeight, controllerProcessingService);
            }
        });
    }

    /**
     * Sizes three views from the processed buttons: the spacer is as tall as the GUIDE button's
     * bottom edge (0 if there is none), the overlay takes the image height, and the wheel gets
     * sizes computed by processWheelSize from the image width and height. Example: a GUIDE
     * rectangle with bottom 180 makes a 180 px spacer.
     */
    private void adjustView(int controllerRawWidth, int controllerRawHeight, ControllerProcessingService controllerProcessingService) {
        int xboxButtonHeight = 0;
        for (ControllerButton button : controllerButtons) {
            if ("GUIDE".equals(button.getKeyCode())) {
                xboxButtonHeight = button.getRect().bottom;
                break;
            }
        }

        LinearLayout.LayoutParams wheelSpacerRect = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, xboxButtonHeight);
        wheelSpacer.setLayoutParams(wheelSpacerRect);

        LinearLayout.LayoutParams overlayRect = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, controllerRawHeight);
        controllerLayoutViewShrink.setLayoutParams(overlayRect);

        int wheelHeight = controllerProcessingService.processWheelSize(controllerRawHeight, 720);
        int wheelWidth = controllerProcessingService.processWheelSize(controllerRawWidth, 1520);
        LinearLayout.LayoutParams wheelViewParams = new LinearLayout.LayoutParams(wheelWidth, wheelHeight);
        mWheelView.setLayoutParams(wheelViewParams);
    }

    /**
     * Runs once; only users without ad-free get the dialog and the scheduled check.
     */
    protected void initAds() {
        if (adsInitialized)
            return;
        adsInitialized = true;

        if (!xboxAPI.isAdsFree()) {
            this.fragManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            this.purchasePremiumFeaturesDialog = new PurchasePremiumFeaturesDialog();
            // The first check comes after 110 s, then one every 165 s. It runs on the UI thread,
            // and not once the activity has saved its state.
            scheduler.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    // The scheduler's thread runs this task, so the fragment work is posted to the
                    // main looper to run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (!fragManager.isStateSaved()) {
                            determineShowInterstitialAd();
                        }
                    });
                }
            }, 110, 165, TimeUnit.SECONDS);
        }
    }

    /**
     * nextInt(10) + 1 yields 1 to 10, so 6 to 10 shows the dialog: a 5-in-10 chance on each check
     * that canShowAds allows. Otherwise only the last-show time is reset.
     */
    private void determineShowInterstitialAd() {
        if (Utils.canShowAds(sharedpref, xboxAPI.isAdsFree())) {
            if (random.nextInt(10) + 1 >= 6)
                showInterstitialAd();
            else
                lastInterstitialShow = System.currentTimeMillis();
        }
    }

    /**
     * Returns if the dialog is on screen; if it is added but not visible it is dismissed,
     * otherwise it is shown, with a vibration in either case.
     */
    private void showInterstitialAd() {
        if (purchasePremiumFeaturesDialog.isVisible()) {
            return;
        }
        Utils.vibrateController((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), controllerVibrateStrength);
        if (purchasePremiumFeaturesDialog.isAdded()) {
            purchasePremiumFeaturesDialog.dismiss();
        } else {
            purchasePremiumFeaturesDialog.show(fragManager, "DialogFragPremiumFeatures");
        }
    }

    /**
     * Auto-connects only when saving the last address is enabled, Wi-Fi is up, no auto-connect has
     * been tried and a non-empty address is stored. isConnected records that an attempt started,
     * not that it succeeded; every other case shows the not-connected snackbar.
     */
    private void connectControllerOnLoad(View view) {
        boolean enableSaveLastConnectedIP = Utils.isEnableSaveLastConnectedIP(sharedpref);
        boolean isConnected = false;
        if (!enableSaveLastConnectedIP || !Utils.isWifiConnected(context) || xboxAPI.isTriedAutoConnect()) {
            isConnected = false;
        } else {
            String lastConnectedIP = Utils.getLastConnectedIP(sharedpref);
            if (!"".equals(lastConnectedIP)) {
                Snackbar.make(view, "Please wait, Connecting to saved controller...", Snackbar.LENGTH_LONG)
                        .setAction("No action", null).show();
                // Set before connecting, so later view creations in the session do not try again.
                xboxAPI.setTriedAutoConnect(true);
                connect(lastConnectedIP, sharedpref.getString("xboxDevicename", ""));
                isConnected = true;
            }
        }

        if (!isConnected) {
            Snackbar.make(view, "Controller is not connected!", Snackbar.LENGTH_LONG)
                    .setAction("No action", null).show();
        }
    }

    private void connect(final String ip, final String friendlyName) {
        // View and activity are captured now so the callback, whose thread is not assumed, posts
        // UI work through runOnUiThread.
        final View view = getView();
        final Activity activity = getActivity();
        xboxAPI.getXboxController().connect(ip);
        xboxAPI.getXboxController().isConnected(new IsConnectedCallback() {
            @Override
            public void onComplete(boolean connected) {
                // On success the address and name are saved and the connection count raised; on
                // failure the error snackbar is posted and the controller is disconnected.
                if (connected) {
                    Utils.updateIpAddressOnSharedPref(sharedpref, ip, friendlyName);
                    Utils.updateNumOfControllerConnections(sharedpref);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Snackbar.make throws if it finds no suitable parent for the view, so
                            // errors are caught and printed.
                            try {
                                Snackbar.make(view, "Controller is now connected", Snackbar.LENGTH_LONG)
                                        .setAction("No action", null).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    activity.runOnUiThread(() -> {
                        try {
                            Snackbar.make(view, "Couldn't connect to controller. Please try again", Snackbar.LENGTH_LONG)
                                    .setAction("No action", null).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    xboxAPI.getXboxController().disconnect();
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            xboxAPI = (XboxAPI) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement XboxAPI");
        }
    }

    /**
     * Maps roll to a steering factor in bands: under 5 gives 0, 5 to 20 gives 0.5, 21 to 40 gives
     * 0.8, above 40 gives 1.0. Roll from -5 to 5 sends 0; positive roll sends a negative value,
     * negative roll a positive one. Example: roll 30 sends -32767 * 0.8 = -26213.6; roll -50 sends
     * 32767.
     */
    private void handleWheelMove(int roll) {
        if (isWheelMode()) {
            int absRoll = Math.abs(roll);
            float steering = 0;
            if (absRoll >= 5 && absRoll <= 20) {
                steering = 0.5f;
            } else if (absRoll > 20 && absRoll <= 40) {
                steering = 0.8f;
            } else if (absRoll > 40) {
                steering = 1.0f;
            }

            if (roll > 5) {
                moveJoystick(-XBOX_CONTROL_CONST * steering);
            } else if (roll >= -5) {
                moveJoystick(0);
            } else {
                moveJoystick(XBOX_CONTROL_CONST * steering);
            }
        }
    }

    /**
     * Changes only the left stick's X axis, then sends the analog state.
     */
    private void moveJoystick(float value) {
        xboxAPI.getXboxController().updateAnalog(NanoGamepadAxis.LEFT_X, value);
        xboxAPI.getXboxController().sendAnalog();
    }

    /**
     * Hit-tests only the pointer this action is for. HOME zeroes the stick, vibrates and navigates
     * home on any action; a press on ARROWS toggles wheel mode. In wheel mode D-pad buttons are
     * not clicks, so touches on them fall through to the drag gesture. A press is sent and
     * recorded under its pointer id, and a lift releases it.
     */
    private boolean handleTouchEvent(MotionEvent event) {
        lastControllerPress = System.currentTimeMillis();
        // The first touch also seeds the interstitial timestamp.
        if (lastInterstitialShow == 0)
            lastInterstitialShow = lastControllerPress;

        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int x = (int) event.getX(actionIndex);
        int y = (int) event.getY(actionIndex);
        NanoGamepadButton clickedButton = null;

        // The first matching rectangle wins, so overlapping buttons resolve by list order.
        for (ControllerButton button : controllerButtons) {
            if (button.getRect().contains(x, y)) {
                if ("HOME".equals(button.getKeyCode())) {
                    resetAnalog();
                    Utils.vibrateController((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), controllerVibrateStrength);
                    xboxAPI.getNavController().navigate(R.id.navigation_home);
                    return true;
                } else if (action == MotionEvent.ACTION_DOWN && "ARROWS".equals(button.getKeyCode())) {
                    toggleWheelMode();
                    return true;
                }
                NanoGamepadButton gamepadButton = NanoGamepadButton.get(button.getKeyCode());
                if (!isWheelMode() || !InputButtons.DPAD_BUTTONS.contains(gamepadButton)) {
                    clickedButton = gamepadButton;
                }
                break;
            }
        }

        // A finger that slid off its button releases that button when it lifts.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            NanoGamepadButton pressedButton = pressedButtons.remove(event.getPointerId(actionIndex));
            if (pressedButton != null && pressedButton != clickedButton) {
                xboxAPI.getXboxController().sendCommand(pressedButton, false);
            }
        }

        // With more than one pointer down, only POINTER_DOWN presses and POINTER_UP releases; with
        // one pointer, DOWN presses and UP releases. Each press first zeroes the stick. Example: a
        // second finger landing on A sends A down and records A under that finger's id.
        if (clickedButton != null) {
            if (event.getPointerCount() > 1) {
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    Utils.vibrateController((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), controllerVibrateStrength);
                    resetAnalog();
                    xboxAPI.getXboxController().sendCommand(clickedButton, true);
                    pressedButtons.put(event.getPointerId(actionIndex), clickedButton);
                    buttonPressCounter++;
                } else if (action == MotionEvent.ACTION_POINTER_UP) {
                    xboxAPI.getXboxController().sendCommand(clickedButton, false);
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                if (!xboxAPI.getXboxController().isConnected()) {
                    showToast("Controller is not connected");
                }

                Utils.vibrateController((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), controllerVibrateStrength);
                resetAnalog();
                xboxAPI.getXboxController().sendCommand(clickedButton, true);
                pressedButtons.put(event.getPointerId(actionIndex), clickedButton);
                buttonPressCounter++;
            } else if (action == MotionEvent.ACTION_UP) {
                xboxAPI.getXboxController().sendCommand(clickedButton, false);
            }
            return true;
        }

        // Touches that press no button reach the drag handler only in wheel mode; false is
        // returned in either case.
        if (isWheelMode()) {
            handleDragGesture(event, action, x, y);
        }

        return false;
    }

    /**
     * Flips the flag XboxAPI holds, restyles the views and zeroes the stick, so steering does not
     * stay held after leaving wheel mode.
     */
    private void toggleWheelMode() {
        Utils.vibrateController((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), controllerVibrateStrength);
        if (xboxAPI.isWheelMode()) {
            xboxAPI.setWheelMode(false);
        } else {
            xboxAPI.setWheelMode(true);
        }
        setControllerTheme(isWheelMode());
        resetAnalog();
    }

    private boolean isWheelMode() {
        return xboxAPI.isWheelMode();
    }

    /**
     * Tracks one active pointer. A move with positive dy holds the drag-down button, any other
     * move (dy 0 included) holds the drag-up one, releasing the previous button on a switch; dy
     * also drives the speed bar. Lift or cancel releases the held button. Example: down at y 400,
     * move to y 430 gives dy 30 and presses drag-down.
     */
    private void handleDragGesture(final MotionEvent event, int action, int x, int y) {
        if (!isWheelMode()) {
            mVerticalSpeedBar.setSpeedBar(0);
            return;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastTouchX = x;
                mLastTouchY = y;

                mActivePointerId = event.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // findPointerIndex gives -1 when the tracked id is gone; getX then throws and the
                // first pointer's position is used.
                int pointerIndex = event.findPointerIndex(mActivePointerId);
                int x2;
                int y2;

                try {
                    x2 = (int) event.getX(pointerIndex);
                    y2 = (int) event.getY(pointerIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    x2 = (int) event.getX(0);
                    y2 = (int) event.getY(0);
                }

                // The start point is not updated on moves, so dx and dy measure from where the
                // drag began.
                float dx = x2 - mLastTouchX;
                float dy = y2 - mLastTouchY;

                if (dy > 0) {
                    if (lastDraggedButton != null && lastDraggedButton != dragDownButton) {
                        xboxAPI.getXboxController().sendCommand(lastDraggedButton, false);
                    }
                    xboxAPI.getXboxController().sendCommand(dragDownButton, true);
                    lastDraggedButton = dragDownButton;
                } else {
                    if (lastDraggedButton != null && lastDraggedButton != dragUpButton) {
                        xboxAPI.getXboxController().sendCommand(lastDraggedButton, false);
                    }

                    Log.i("TAG", dragUpButton.getValue());
                    xboxAPI.getXboxController().sendCommand(dragUpButton, true);
                    lastDraggedButton = dragUpButton;
                }

                mVerticalSpeedBar.setSpeedBar(dy);

                break;
            }

            case MotionEvent.ACTION_UP: {
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                mVerticalSpeedBar.setSpeedBar(0);
                if (lastDraggedButton != null) {
                    xboxAPI.getXboxController().sendCommand(lastDraggedButton, false);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                mVerticalSpeedBar.setSpeedBar(0);
                if (lastDraggedButton != null) {
                    xboxAPI.getXboxController().sendCommand(lastDraggedButton, false);
                }
                break;
            }

            // Releases the held button and, if the lifting pointer is the tracked one, hands
            // tracking to the other of the first two indices, falling back to index 0.
            case MotionEvent.ACTION_POINTER_UP: {

                mVerticalSpeedBar.setSpeedBar(0);
                if (lastDraggedButton != null) {
                    xboxAPI.getXboxController().sendCommand(lastDraggedButton, false);
                }

                final int pointerIndex = event.getActionIndex();
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

                if (event.getPointerId(pointerIndex) == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    try {
                        mLastTouchX = event.getX(newPointerIndex);
                        mLastTouchY = event.getY(newPointerIndex);
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLastTouchX = event.getX(0);
                        mLastTouchY = event.getY(0);
                        mActivePointerId = event.getPointerId(0);
                    }
                }
                break;
            }
        }
    }

    /**
     * Cancels the previous toast so repeated messages replace it rather than queue.
     */
    private void showToast(String message) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Zeroes only the steering axis.
     */
    private void resetAnalog() {
        resetWheel();
    }

    private void resetWheel() {
        moveJoystick(0);
    }

    /**
     * Copies each button's rectangle into a new list and passes it to the overlay view's init.
     */
    private void makeCanvasOnLayout(final ControllerLayoutView controllerPressedOverlayView) {
        ArrayList<Rect> screenRectButtons = new ArrayList<>();
        for (ControllerButton button : controllerButtons) {
            screenRectButtons.add(button.getRect());
        }
        controllerPressedOverlayView.init(screenRectButtons);
    }
}
