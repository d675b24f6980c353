/*
 * Plain holder of a menu's display name and drawable id.
 */
package com.solmera.BeansLib

/**
 * A menu's name and icon, keyed by its rights code in USL_HomePage.
 */
class USL_MenuDetail {
    var menuName: String = ""
    var imageId: Int = 0
}
