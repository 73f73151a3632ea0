/*
 * Shows a contact screen whose button starts an ACTION_SENDTO mailto: intent, addressed to the
 * contact_email string resource and with the app name as its subject.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brilerel.XboxOneSteeringWheelController.R;

/**
 * Lets the user write to the developer with the mail app.
 */
public class ContactFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_contact, container, false);
        root.findViewById(R.id.btn_send_email).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI resolves only to apps that handle that scheme.
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivity(email);
        });
        return root;
    }
}
