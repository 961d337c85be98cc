package unnamed

/** True for null or "". */
fun CharSequence?.isNullOrEmptyText(): Boolean = this == null || this.length == 0
