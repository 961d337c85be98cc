package unnamed;

public final class ContentHolder {

  public static final ObjectPool POOL = new ObjectPool(20);
  public int count;
  public ItemInfo first, second;

  /** Reuses a pooled instance when one is available. */
  public static ContentHolder obtain() {
    ContentHolder ref = (ContentHolder) POOL.acquire();
    // A null from acquire means nothing can be reused, so a fresh instance is made.
    return ref == null ? new ContentHolder() : ref;
  }

}
