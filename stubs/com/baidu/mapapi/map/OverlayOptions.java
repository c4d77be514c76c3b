// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): what can be added to the
// map with BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
