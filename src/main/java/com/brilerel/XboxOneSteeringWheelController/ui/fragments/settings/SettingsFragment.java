/*
 * Builds the settings screen and binds its five controls to the private "xboxAppSettings"
 * preferences. onCreateView inflates the layout and opens the preferences before calling the five
 * setup helpers, because every helper reads the stored value through Utils and its listener writes
 * back to sharedpref. Each control first shows the saved value, then writes the new value under
 * its own key when the user changes it. The two switches and the two spinners write on every
 * change. The vibration seek bar only writes when the drag ends, and meanwhile plays a sample
 * vibration for each nonzero step.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.github.angads25.toggle.model.ToggleableView;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;

import java.util.logging.Logger;

public class SettingsFragment extends Fragment {
    private static final Logger Log = Logger.getLogger(SettingsFragment.class.getName());

    /**
     * Assigned in onCreateView before any helper runs; all listeners below write through it.
     */
    private SharedPreferences sharedpref;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_settings, group, false);
        Context context = getActivity().getApplicationContext();
        // Must be set before the helper calls that follow, since each reads its initial value from
        // this object.
        sharedpref = context.getSharedPreferences("xboxAppSettings", Context.MODE_PRIVATE);


        controllerVibrateStrengthSettings(root, context);
        appVibrateSettings(root, context);
        saveLastIPAddressSettings(root, context);
        dragUpGestureSettings(root);
        dragDownGestureSettings(root);
        return root;
    }

    private void dragDownGestureSettings(View view) {
        // The spinner position itself is stored, so the saved id is an index into this spinner's
        // entries.
        Spinner spinner = view.findViewById(R.id.spinner_drag_down);
        int id = Utils.getDragDownGestureId(sharedpref);
        // The stored index is applied before the listener is attached, so restoring it does not go
        // through the write path below.
        spinner.setSelection(id);
        spinner.setOnItemSelectedListener
                (new AdapterView.OnItemSelectedListener() {
                     @Override
                     public void onItemSelected(AdapterView<?> adapter,
                                                View v, int position, long id) {
                         // For example, choosing the third entry stores 2 under this key, and
                         // Utils.getDragDownGestureId reads it back on the next visit.
                         sharedpref.edit().putInt("DRAG_DOWN_BUTTON_ID_KEY", position).apply();
                     }

                     @Override
                     public void onNothingSelected(AdapterView<?> parent) {
                     }
                 }
                );
    }

    private void dragUpGestureSettings(View view) {
        Spinner spinner = view.findViewById(R.id.spinner_drag_up);
        int id = Utils.getDragUpGestureId(sharedpref);
        // Applied before the listener is attached, so the restored index is not routed through the
        // write below.
        spinner.setSelection(id);
        spinner.setOnItemSelectedListener
                (new AdapterView.OnItemSelectedListener() {
                     @Override
                     public void onItemSelected(AdapterView<?> adapter,
                                                View v, int position, long id) {
                         // Stores the chosen position, the same index that
                         // Utils.getDragUpGestureId returns for setSelection above.
                         sharedpref.edit().putInt("DRAG_UP_BUTTON_ID_KEY", position).apply();
                     }

                     @Override
                     public void onNothingSelected(AdapterView<?> parent) {
                     }
                 }
                );
    }

    private void saveLastIPAddressSettings(View root, Context context) {
        LabeledSwitch saveLastConnectedDeviceSwitch = root.findViewById(R.id.save_xbox_ip_switch);
        // Shows the stored flag before the listener exists, so setting it here does not write
        // anything back.
        saveLastConnectedDeviceSwitch.setOn(Utils.isEnableSaveLastConnectedIP(sharedpref));
        saveLastConnectedDeviceSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView toggleableView, boolean isOn) {
                if(isOn) {
                    sharedpref.edit().putBoolean("ENABLE_SAVE_LAST_CONNECTED_DEVICE", true).apply();
                } else {
                    sharedpref.edit().putBoolean("ENABLE_SAVE_LAST_CONNECTED_DEVICE", false).apply();
                }
            }
        });

    }

    /**
     * The context comes from the application, so the Vibrator looked up in the listener does not
     * depend on the activity staying alive.
     */
    private void appVibrateSettings(View root, Context context) {
        LabeledSwitch vibrateSwitch = root.findViewById(R.id.allow_vibrate_switch);
        vibrateSwitch.setOn(Utils.isEnableVibrate(sharedpref));
        vibrateSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(ToggleableView labeledSwitch, boolean isOn) {
                if(isOn) {
                    // The flag is written before the test vibration, and apply() updates the
                    // in-memory preferences at once, so the prefs handed to Utils.vibrate already
                    // hold true.
                    sharedpref.edit().putBoolean("ENABLE_VIBRATE", true).apply();
                    Utils.vibrate((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), sharedpref);
                } else {
                    sharedpref.edit().putBoolean("ENABLE_VIBRATE",false).apply();
                }
            }
        });
    }

    private void controllerVibrateStrengthSettings(View root, Context context) {
        int controllerVibrateStrength = Utils.getControllerVibrateStrength(sharedpref);
        SeekBar controllerVibrateSeekbar = root.findViewById(R.id.controller_vibrate_strength_seekbar);
        // The saved strength is applied while the bar still has its default maximum; setMax(10)
        // below then limits the range to 0 to 10.
        controllerVibrateSeekbar.setProgress(controllerVibrateStrength);
        controllerVibrateSeekbar.incrementProgressBy(1);
        controllerVibrateSeekbar.setMax(10);
        TextView seekBarValue = root.findViewById(R.id.seekbar_value);
        // The label starts from the stored value, not from the bar, and is kept in step by
        // onProgressChanged afterwards.
        seekBarValue.setText(String.valueOf(controllerVibrateStrength));
        controllerVibrateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A strength of 0 means no vibration, so no sample is played. Moving to 5 plays a
                // controller vibration at strength 5, and the label shows "5".
                if(progress > 0) {
                    Utils.vibrateController((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE), progress);
                }
                seekBarValue.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position of a drag is saved, so intermediate steps give feedback
                // without a preference write each.
                sharedpref.edit().putInt("CONTROLLER_VIBRATE_STRENGTH_KEY", seekBar.getProgress()).apply();
            }
        });
    }
}
