/*
 * One-method hook that a tile calls on its host screen.
 */
package com.norvalia.InterfaceLib;

/**
 * Implemented by the home screen: starts the AEPS service from its tile.
 */
public interface clearControl {
    void onClearControl();
}
