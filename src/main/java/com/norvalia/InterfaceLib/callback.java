/*
 * One-method callback for a single string; LoginLib.callData passes it STCODE.
 */
package com.norvalia.InterfaceLib;

public interface callback {
    void run(String result);
}
