/*
 * Stand-in for leolin's ShortcutBadger (the served 1.1.22 has no count / setCount): keeps the
 * unread count shown on the app's launcher icon. There is no launcher here, so the count is only
 * kept, for the next applyCount to build on.
 */
package me.leolin.shortcutbadger;

import android.content.Context;

public final class ShortcutBadger {

	/** 当前角标上的数字 */
	public static int count;

	private ShortcutBadger() {
	}

	public static boolean applyCount(Context context, int badgeCount) {
		count = Math.max(0, badgeCount);
		return true;
	}

	public static boolean removeCount(Context context) {
		return applyCount(context, 0);
	}

	public static void setCount(int badgeCount) {
		count = badgeCount;
	}
}
