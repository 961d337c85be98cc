/*
 * Builds one fragment per live-content tab and reads the tab list from tabsProvider on every call
 * instead of keeping a copy. The item count, the item ids and the fragments therefore follow
 * whatever list the provider returns at that moment. Chat, private chat and schedule tabs come
 * from their own providers, while MATCH and LINEUP go to matchFragmentProvider, which may return
 * null. A position outside the list falls back to the chat tab, both for its fragment and its id.
 * containsItem answers whether an id belongs to one of the current tabs.
 */
package com.cynoza.qkyz.screen.live;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Collection;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.CollectionUtils;
import unnamed.ExceptionThrower;
import unnamed.Function1;
import unnamed.FragmentStatePagerBase;

public final class KLiveContentPagerAdapter extends FragmentStatePagerBase {
	public final ActionCallback chatFragmentProvider;
	public final ActionCallback privateChatFragmentProvider;
	public final ActionCallback scheduleFragmentProvider;
	public final ActionCallback tabsProvider;
	/**
	 * This maps a tab to a Number id; containsItem and getItemId both depend on it giving the same
	 * id for the same tab.
	 */
	public final Function1 itemIdProvider;
	/**
	 * This is called with the MATCH or LINEUP tab, and a null result falls back to the chat
	 * fragment.
	 */
	public final Function1 matchFragmentProvider;

	@Override
	public boolean containsItem(long itemId) {
		Iterable<KLiveContentTab> tabs = (Iterable<KLiveContentTab>) tabsProvider.invoke();
		// An empty Collection returns false without iterating; other Iterables are walked in full.
		if (tabs instanceof Collection && ((Collection<?>) tabs).isEmpty())
			return false;

		for (KLiveContentTab tab : tabs) {
			if (((Number) itemIdProvider.invoke(tab)).longValue() == itemId)
				return true;
		}

		return false;
	}

	@Override
	public Fragment createFragment(int position) {
		// getOrNull gives null for an out-of-range position, so with 3 tabs, position 5 yields the
		// chat fragment.
		KLiveContentTab tab = (KLiveContentTab) CollectionUtils.getOrNull((List) tabsProvider.invoke(), position);
		if (tab == null)
			return (Fragment) chatFragmentProvider.invoke();

		switch (tab) {
			case CHAT:
				return (Fragment) chatFragmentProvider.invoke();

			case PRIVATE_CHAT:
				return (Fragment) privateChatFragmentProvider.invoke();

			case SCHEDULE:
				return (Fragment) scheduleFragmentProvider.invoke();

			case MATCH:
			case LINEUP:
				// Fall back to the chat page when no match page is available.
				Fragment fragment = (Fragment) matchFragmentProvider.invoke(tab);
				return fragment != null ? fragment : (Fragment) chatFragmentProvider.invoke();

			default:
				ExceptionThrower.throwInternalError();
				return null;
		}
	}

	@Override
	public int getItemCount() {
		return ((List) tabsProvider.invoke()).size();
	}

	@Override
	public long getItemId(int position) {
		KLiveContentTab tab = (KLiveContentTab) CollectionUtils.getOrNull((List) tabsProvider.invoke(), position);
		// An out-of-range position reports the chat tab's id, which matches the fragment
		// createFragment falls back to.
		return ((Number) itemIdProvider.invoke(tab != null ? tab : KLiveContentTab.CHAT)).longValue();
	}

	public KLiveContentPagerAdapter(FragmentActivity fragmentManager, ActionCallback tabsProvider,
									ActionCallback chatFragmentProvider,
									ActionCallback privateChatFragmentProvider,
									ActionCallback scheduleFragmentProvider,
									Function1 matchFragmentProvider,
									Function1 itemIdProvider) {
		super(fragmentManager);

		this.tabsProvider = tabsProvider;
		this.chatFragmentProvider = chatFragmentProvider;
		this.privateChatFragmentProvider = privateChatFragmentProvider;
		this.scheduleFragmentProvider = scheduleFragmentProvider;
		this.matchFragmentProvider = matchFragmentProvider;
		this.itemIdProvider = itemIdProvider;
	}
}
