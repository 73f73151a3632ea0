/*
 * Runs the connect screen against the XboxController that the host activity exposes through
 * XboxAPI. The search button empties the list and starts discovery at the address kept in the
 * xboxAppSettings preferences, adding each reported console as a row. Tapping a row connects to
 * that console's IP address and then asks whether the link is up; only a positive answer writes
 * the address and name back to the preferences. Every callback hands its UI work to runOnUiThread,
 * and xboxAPI comes from onAttach, which runs before onCreateView, so the click handlers can use
 * it.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.connect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brilerel.XboxOneSteeringWheelController.DeviceListAdapter;
import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;
import com.brilerel.XboxOneSteeringWheelController.common.Utils;
import com.brilerel.XboxOneSteeringWheelController.model.DiscoveredDevice;
import com.brilerel.XboxOneSteeringWheelController.remote.XboxController;

import java.util.ArrayList;

/**
 * Finds the consoles on the network and connects to the one the user taps, saving it when the
 * console accepts.
 */
public class ConnectFragment extends Fragment {
    /**
     * Host activity as XboxAPI, set in onAttach; the cast there throws ClassCastException for a
     * host that does not implement it.
     */
    private XboxAPI xboxAPI;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connect, container, false);
        final Activity activity = getActivity();
        final SharedPreferences sharedpref = activity.getSharedPreferences("xboxAppSettings", Context.MODE_PRIVATE);
        final TextView status = root.findViewById(R.id.connect_status);
        final DeviceListAdapter adapter = new DeviceListAdapter(new ArrayList<>(), activity);
        ListView consoles = root.findViewById(R.id.consoles_list);
        consoles.setAdapter(adapter);

        root.findViewById(R.id.btn_search_consoles).setOnClickListener(v -> {
            // Drops rows from an earlier search so the list shows only what this search reports.
            adapter.clear();
            status.setText("Searching...");
            xboxAPI.getXboxController().discover(Utils.getDiscoveryAddress(sharedpref), new XboxController.DiscoveryListener() {
                @Override
                public void onDeviceFound(DiscoveredDevice device) {
                    // Adapter and text changes go through runOnUiThread, so they run on the UI
                    // thread whatever thread discovery calls back on.
                    activity.runOnUiThread(() -> adapter.add(device));
                }

                @Override
                public void onDiscoveryFinished() {
                    activity.runOnUiThread(() -> status.setText(adapter.isEmpty()
                            ? "No console found. Is it on the same Wi-Fi?" : "Tap a console to connect"));
                }
            });
        });

        consoles.setOnItemClickListener((parent, view, position, id) -> {
            DiscoveredDevice device = adapter.getItem(position);
            status.setText("Connecting to " + device.getFriendlyName() + "...");
            XboxController controller = xboxAPI.getXboxController();
            // connect is followed by an isConnected query that takes a callback, and that result
            // decides whether the console is saved.
            controller.connect(device.getIpAddress());
            controller.isConnected(connected -> activity.runOnUiThread(() -> {
                if (connected) {
                    Utils.updateIpAddressOnSharedPref(sharedpref, device.getIpAddress(), device.getFriendlyName());
                    status.setText("Connected to " + device.getFriendlyName());
                } else {
                    // On a negative answer the controller is disconnected and nothing is written,
                    // so any console saved earlier stays in the preferences.
                    controller.disconnect();
                    status.setText(device.getFriendlyName() + " did not answer. Please try again");
                }
            }));
        });
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        xboxAPI = (XboxAPI) context;
    }
}
