/*
 * Declares an empty class with no fields or methods.
 */
package com.belviro.android.beidou.entity;

public class ReportContent{}
