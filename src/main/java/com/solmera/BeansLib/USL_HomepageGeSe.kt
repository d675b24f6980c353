/*
 * Plain holder of one tile's drawable id and display name.
 */
package com.solmera.BeansLib

/**
 * One tile of the PAN module's home grid: its icon (a drawable id) and name.
 */
class USL_HomepageGeSe {
    var id: Int = 0
    var name: String = ""
}
