/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult. The app only
 * names it in OnGetGeoCoderResultListener and never asks for a forward geocode, so it has nothing
 * but SearchResult's error.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
