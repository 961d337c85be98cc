/*
 * True only for MATCH and LINEUP; any other value, including null, gives false.
 */
package com.cynoza.qkyz.screen.live;

public final class KLiveContentTabKt {
	public static final boolean isMatchContentTab(KLiveContentTab tab) {
		return tab == KLiveContentTab.MATCH || tab == KLiveContentTab.LINEUP;
	}
}
