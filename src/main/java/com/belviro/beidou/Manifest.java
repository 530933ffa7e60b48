package com.belviro.beidou;

public final class Manifest {
	
	public static final class permission{
		public static final String JPUSH_MESSAGE = "com.belviro.beidou.permission.JPUSH_MESSAGE";
	}

}
