/*
 * Holds a fixed placeholder string in observable LiveData. The constructor sets it once, and
 * getText exposes it read-only so a view can observe it.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.contact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ContactViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ContactViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is contact fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
