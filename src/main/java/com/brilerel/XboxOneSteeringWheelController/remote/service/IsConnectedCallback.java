package com.brilerel.XboxOneSteeringWheelController.remote.service;

/**
 * Told once whether the console accepted the connection; called off the UI thread.
 */
public interface IsConnectedCallback {
    void onComplete(boolean connected);
}
