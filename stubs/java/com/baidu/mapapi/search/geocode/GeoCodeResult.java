/*
 * Stand-in for the Baidu search SDK's GeoCodeResult (the SDK is not served here). The app makes
 * no forward lookups, so none is ever produced.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
