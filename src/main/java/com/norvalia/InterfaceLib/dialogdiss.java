/*
 * One-method hook through which a sheet's tiles ask their host to close it.
 */
package com.norvalia.InterfaceLib;

/**
 * Implemented by a screen that shows a sheet of tiles: closes that sheet.
 */
public interface dialogdiss {
    void dismiss_dialog();
}
