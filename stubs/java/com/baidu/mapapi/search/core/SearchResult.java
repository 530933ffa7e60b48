/*
 * Stand-in for the Baidu search SDK's SearchResult (the SDK is not served here): whether a search
 * found something.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
