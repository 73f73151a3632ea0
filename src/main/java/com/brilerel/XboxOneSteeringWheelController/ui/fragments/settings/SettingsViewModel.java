/*
 * Holds one fixed placeholder string and exposes it through read-only LiveData for observers of
 * the settings screen.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.settings;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SettingsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is options fragment");
    }

    /**
     * Returns the mutable holder typed as LiveData, so callers can observe the value but cannot
     * set it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
