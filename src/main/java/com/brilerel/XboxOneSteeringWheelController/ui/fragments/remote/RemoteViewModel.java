/*
 * Holds one LiveData string, set to fixed text when constructed, which observers read through
 * getText but cannot change there.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.remote;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RemoteViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public RemoteViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is remote fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
