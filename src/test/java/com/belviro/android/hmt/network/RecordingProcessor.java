package com.belviro.android.hmt.network;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Test-side processor: the client finds it by name in the processors' package, as it finds the
 * app's own processors, and records each call it gets.
 */
public class RecordingProcessor {

	public static final BlockingQueue<Object[]> CALLS = new LinkedBlockingQueue<Object[]>();

	public void headPics(String owner, List<?> pics, boolean fresh) {
		CALLS.add(new Object[] { owner, pics, fresh });
	}
}
