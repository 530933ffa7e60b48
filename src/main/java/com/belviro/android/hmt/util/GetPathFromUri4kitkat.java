package com.belviro.android.hmt.util;

public class GetPathFromUri4kitkat  {
}
