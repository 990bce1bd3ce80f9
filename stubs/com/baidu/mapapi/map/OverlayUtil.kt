// Stand-in for the Baidu map SDK's OverlayUtil: it keeps the flag it is given.
package com.baidu.mapapi.map

object OverlayUtil {

    private var upgrade = true

    fun setOverlayUpgrade(upgrade: Boolean) {
        this.upgrade = upgrade
    }
}
