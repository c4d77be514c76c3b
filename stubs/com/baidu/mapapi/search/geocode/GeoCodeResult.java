// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCodeResult): result of a
// forward geocode (not offered by this stand-in; the type is only named by listeners).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
