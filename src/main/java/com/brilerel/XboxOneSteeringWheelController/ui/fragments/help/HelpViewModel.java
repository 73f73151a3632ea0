/*
 * Holds a fixed placeholder string in observable LiveData. The constructor sets it once, and
 * getText exposes it read-only for a view to observe.
 */
package com.brilerel.XboxOneSteeringWheelController.ui.fragments.help;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HelpViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HelpViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is help fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
