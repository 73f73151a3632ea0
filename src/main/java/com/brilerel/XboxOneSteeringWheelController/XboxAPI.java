/*
 * The contract MainActivity implements to share its Xbox controller, nav controller, IAP service
 * and its auto-connect, wheel-mode and ads-free flags.
 */
package com.brilerel.XboxOneSteeringWheelController;

import androidx.navigation.NavController;

import com.brilerel.XboxOneSteeringWheelController.remote.XboxController;
import com.brilerel.XboxOneSteeringWheelController.service.IAPService;

public interface XboxAPI {
    public XboxController getXboxController();
    public NavController getNavController();
    public boolean isTriedAutoConnect();
    public void setTriedAutoConnect(boolean triedAutoConnect);
    public void setWheelMode(boolean toSet);
    public boolean isWheelMode();
    public boolean isAdsFree();
    public void setAdsFree(boolean adsFree);
    public IAPService getIapService();
}
