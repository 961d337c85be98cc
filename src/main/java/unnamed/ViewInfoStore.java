/*
 * Keeps layout records for RecyclerView holders. mLayoutHolderMap associates each holder with a
 * ContentHolder whose count field is a flag set: 4 marks first as pre-layout info and 8 marks
 * second as post-layout info. setPostInfo creates an entry when none exists. popFromInfo hands
 * back one of the two infos and recycles the entry into ContentHolder.POOL once neither 4 nor 8
 * remains. removeViewHolder discards a holder from both mOldChangedHolders and the map.
 */
package unnamed;

public final class ViewInfoStore {
    public final sh0 mOldChangedHolders = new sh0();
    public final l61 mLayoutHolderMap = new l61(null);

    /**
     * Scans mOldChangedHolders from g() - 1 down to 0 and stops at the first match. That slot's
     * value becomes Placeholder.PLACEHOLDER and the a flag is set, unless the slot already held
     * the placeholder.
     */
    public final void removeViewHolder(androidx.recyclerview.widget.n holder) {
        sh0 oldChangedHolders = this.mOldChangedHolders;
        int index = oldChangedHolders.g() - 1;
        while (true) {
            if (index < 0) {
                break;
            }
            if (holder == oldChangedHolders.h(index)) {
                Object[] values = oldChangedHolders.c;
                Object value = values[index];
                Object placeholder = Placeholder.PLACEHOLDER;
                if (value != placeholder) {
                    values[index] = placeholder;
                    oldChangedHolders.a = true;
                }
                break;
            } else {
                index--;
            }
        }
        // The removed ContentHolder is wiped before going back to the pool, so a reused one starts
        // with no flags and no infos.
        ContentHolder remove = (ContentHolder) this.mLayoutHolderMap.remove(holder);
        if (remove != null) {
            remove.count = 0;
            remove.first = null;
            remove.second = null;
            ContentHolder.POOL.c(remove);
        }
    }

    public final void removeFromDisappearedInLayout(androidx.recyclerview.widget.n holder) {
        ContentHolder contentHolder = (ContentHolder) this.mLayoutHolderMap.get(holder);
        if (contentHolder == null) {
            return;
        }
        // -2 is ~1, so only flag 1 is cleared and 4 and 8 survive. A holder with no entry is
        // ignored.
        contentHolder.count &= -2;
    }

    public final void setPostInfo(androidx.recyclerview.widget.n holder, ItemInfo postInfo) {
        l61 layoutHolderMap = this.mLayoutHolderMap;
        ContentHolder contentHolder = (ContentHolder) layoutHolderMap.get(holder);
        if (contentHolder == null) {
            contentHolder = ContentHolder.obtain();
            layoutHolderMap.put(holder, contentHolder);
        }
        // Overwrites any earlier post info. first and flag 4 are left untouched.
        contentHolder.second = postInfo;
        contentHolder.count |= 8;
    }

    /**
     * Example: with count 12, popFromInfo(h, 4) returns first and leaves count at 8, so the entry
     * is kept. popFromInfo(h, 8) then returns second, count drops to 0, and the entry is removed
     * and recycled. A missing holder, or a flag that is not set, yields null.
     */
    public final ItemInfo popFromInfo(androidx.recyclerview.widget.n holder, int flag) {
        ItemInfo itemInfo;
        l61 layoutHolderMap = this.mLayoutHolderMap;
        int index = layoutHolderMap.d(holder);
        if (index < 0) {
            return null;
        }
        ContentHolder contentHolder = (ContentHolder) layoutHolderMap.j(index);
        if (contentHolder == null || (contentHolder.count & flag) == 0) {
            return null;
        }
        contentHolder.count &= ~flag;
        if (flag == 4) {
            itemInfo = contentHolder.first;
        } else if (flag != 8) {
            ThrowHelper.fail("Must provide flag PRE or POST");
            return null;
        } else {
            itemInfo = contentHolder.second;
        }
        if ((contentHolder.count & 12) == 0) {
            layoutHolderMap.h(index);
            contentHolder.count = 0;
            contentHolder.first = null;
            contentHolder.second = null;
            ContentHolder.POOL.c(contentHolder);
        }
        return itemInfo;
    }
}
