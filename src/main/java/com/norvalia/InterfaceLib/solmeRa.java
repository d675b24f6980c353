/*
 * Two-method hook through which tiles reach the home screen's modules.
 */
package com.norvalia.InterfaceLib;

/**
 * Implemented by the home screen: opens the recharge SDK (selectCall) and the PAN card module.
 */
public interface solmeRa {
    void selectCall(int code);

    void onPancardControl();
}
