/*
 * Builds the home screen, where the user picks a control mode or goes to the contact page or the
 * ads-free offer. Each mode button sets wheel or arrow mode on the host, then navigates to the
 * same remote destination. The host is captured as XboxAPI in onAttach. During onCreateView it is
 * queried for the ads-free product and purchase status, which decide how the ads-free button looks
 * and whether it reacts to taps.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;

public class HomeFragment extends Fragment {
    /**
     * Set in onAttach. onCreateView and the click handlers use it for navigation, mode and
     * purchase state.
     */
    private XboxAPI xboxAPI;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        initMainButtons(root);

        TextView toContactButton = root.findViewById(R.id.contact_button_text);
        toContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xboxAPI.getNavController().navigate(R.id.navigation_contact);
            }
        });

        LinearLayout adsFreeVersionButton = root.findViewById(R.id.btn_nav_to_ads_free_frag);
        // There are three cases. With no ads-free product, the button is hidden. When the app is
        // already ads free, the button is dimmed with a congratulation text and gets no click
        // listener. Otherwise a tap opens the ads-free screen.
        if (xboxAPI.getIapService().getAdsFreeVersionSku() == null){
            adsFreeVersionButton.setVisibility(View.GONE);
        } else if (xboxAPI.isAdsFree()){
            TextView adsFreeButtonMainText = root.findViewById(R.id.ads_free_btn_main_text);
            adsFreeButtonMainText.setText("Congrats! You have an ads free version!");
            adsFreeVersionButton.setAlpha(0.5f);
        } else {
            adsFreeVersionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    xboxAPI.getNavController().navigate(R.id.navigation_ads_free);
                }
            });
        }

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host lacks XboxAPI, and the rethrown exception
            // names the host.
            this.xboxAPI = (XboxAPI)context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement XboxAPI");
        }
    }

    /**
     * Both mode buttons lead to the remote destination and differ only in the flag passed to
     * setWheelMode.
     */
    private void initMainButtons(View root) {
        LinearLayout navControllerWheelMode = root.findViewById(R.id.navControllerWheelMode);
        LinearLayout navControllerArrowsMode = root.findViewById(R.id.navControllerArrowsMode);
        navControllerWheelMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before navigating, so it is already stored on the host when the
                // remote destination opens.
                xboxAPI.setWheelMode(true);
                xboxAPI.getNavController().navigate(R.id.navigation_remote);
            }
        });

        navControllerArrowsMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xboxAPI.setWheelMode(false);
                xboxAPI.getNavController().navigate(R.id.navigation_remote);
            }
        });
    }



}
