// Stand-in for the Baidu map SDK's OverlayUtil: no map draws overlays here, so the flag changes nothing.
package com.baidu.mapapi.map

object OverlayUtil {
    fun setOverlayUpgrade(upgrade: Boolean) {}
}
