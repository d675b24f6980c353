/*
 * One-method callback that receives a list of plain strings.
 */
package com.norvalia.InterfaceLib;

import java.util.ArrayList;

public interface ListCallback {
    void run(ArrayList<String> dataArray);
}
