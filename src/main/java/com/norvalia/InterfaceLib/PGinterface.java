/*
 * One-method callback that receives a list of PatternGroupGeSe rows.
 */
package com.norvalia.InterfaceLib;

import com.norvalia.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

public interface PGinterface {
    void run(ArrayList<PatternGroupGeSe> result);
}
