/*
 * Stand-in for the Baidu map SDK's MapPoi (the SDK is not served here): a point of interest on the
 * map. The plain map shows none.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
