/*
 * Builds the help screen. It inflates the layout, wires a text link that navigates to the contact
 * destination, and sets up two tab buttons that switch between a usage-instructions panel and a
 * connection-troubleshooting panel. The navigation controller comes from the hosting context,
 * which onAttach captures as XboxAPI. The fragment lifecycle runs onAttach before onCreateView, so
 * the field is set by the time any click handler can fire. The selected tab exists only as view
 * visibility and label colors.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.help;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilerel.XboxOneSteeringWheelController.R;
import com.brilerel.XboxOneSteeringWheelController.XboxAPI;

import java.util.logging.Logger;

public class HelpFragment extends Fragment {
    private static final Logger Log = Logger.getLogger(HelpFragment.class.getName());

    /**
     * Set in onAttach from the host context. The click handlers read it to reach the navigation
     * controller.
     */
    private XboxAPI xboxAPI;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.help_fragment, container, false);

        TextView helpToContactButtonText = root.findViewById(R.id.contact_button_text_from_help);
        helpToContactButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xboxAPI.getNavController().navigate(R.id.navigation_contact);
            }
        });

        configTabs(root);

        return root;
    }



    /**
     * Looks up both tab buttons, their labels and both content panels. Each button then shows its
     * own panel, hides the other, gives its own label the selected colors and resets the other
     * label.
     */
    private void configTabs(View root){
        LinearLayout howToUseControllerButton = root.findViewById(R.id.how_to_use_controller_button);
        LinearLayout controllerDoesntConnectButton = root.findViewById(R.id.controller_doesnt_connect_button);
        TextView howToUseControllerButtonText = root.findViewById(R.id.how_to_use_controller_button_text);
        TextView controllerDoesntConnectButtonText = root.findViewById(R.id.controller_doesnt_connect_button_text);
        RelativeLayout connectionInstructionsLayout = root.findViewById(R.id.connection_instructions_layout);
        LinearLayout howToInstructionsLayout = root.findViewById(R.id.how_to_instructions_layout);


        // Only the connection panel is hidden at start, so the usage instructions show first. The
        // label colors stay as the layout defines them until a tab is tapped.
        connectionInstructionsLayout.setVisibility(View.GONE);
        howToUseControllerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionInstructionsLayout.setVisibility(View.GONE);
                howToInstructionsLayout.setVisibility(View.VISIBLE);
                // The selected tab gets the tint background and pressed text color. The other tab
                // gets the black background and light blue text, and the second handler mirrors
                // this.
                howToUseControllerButtonText.setBackgroundColor(getResources().getColor(R.color.icon_tint_color));
                howToUseControllerButtonText.setTextColor(getResources().getColor(R.color.tab_text_press_color));
                controllerDoesntConnectButtonText.setBackgroundColor(getResources().getColor(R.color.black_bg_color));
                controllerDoesntConnectButtonText.setTextColor(getResources().getColor(R.color.light_blue_text));

            }
        });


        controllerDoesntConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                howToInstructionsLayout.setVisibility(View.GONE);
                connectionInstructionsLayout.setVisibility(View.VISIBLE);
                controllerDoesntConnectButtonText.setBackgroundColor(getResources().getColor(R.color.icon_tint_color));
                controllerDoesntConnectButtonText.setTextColor(getResources().getColor(R.color.tab_text_press_color));
                howToUseControllerButtonText.setBackgroundColor(getResources().getColor(R.color.black_bg_color));
                howToUseControllerButtonText.setTextColor(getResources().getColor(R.color.light_blue_text));
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here makes a host that lacks XboxAPI fail at attach time, with a message naming
        // the host, instead of failing later inside a click handler.
        try {
            this.xboxAPI = (XboxAPI)context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement XboxAPI");
        }
    }


}
