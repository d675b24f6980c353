/*
 * Holds the title and icon of one drawer menu row, each read and written through a plain getter
 * and setter with no checks.
 */
package com.norvalia.BeansLib;

/**
 * One row of the home screen's drawer menu: its title and icon.
 */
public class drawer_listview_item {
    /**
     * Starts as "", so a row whose title was never set reads "" rather than null; the setter can
     * still store null.
     */
    private String drawerMenuTitle = "";
    private int drawerMenuIcon;

    public String getDrawerMenuTitle() {
        return drawerMenuTitle;
    }

    public void setDrawerMenuTitle(String drawerMenuTitle) {
        this.drawerMenuTitle = drawerMenuTitle;
    }

    public int getDrawerMenuIcon() {
        return drawerMenuIcon;
    }

    public void setDrawerMenuIcon(int drawerMenuIcon) {
        this.drawerMenuIcon = drawerMenuIcon;
    }
}
