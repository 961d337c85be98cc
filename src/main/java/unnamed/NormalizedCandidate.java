package unnamed;

/**
 * Value object whose identity is its three strings: baseUrl, hostName and deduplicationKey. equals
 * and hashCode both use every field, so equal objects hash alike.
 */
public final class NormalizedCandidate {
    public final String baseUrl;
    public final String hostName;
    public final String deduplicationKey;

    public NormalizedCandidate(String baseUrl, String hostName, String deduplicationKey) {
        this.baseUrl = baseUrl;
        this.hostName = hostName;
        this.deduplicationKey = deduplicationKey;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NormalizedCandidate)) {
            return false;
        }
        NormalizedCandidate obj = (NormalizedCandidate) other;
        // The fields are dereferenced directly, so a null field throws NullPointerException here
        // and in hashCode.
        return this.baseUrl.equals(obj.baseUrl) && this.hostName.equals(obj.hostName) && this.deduplicationKey.equals(obj.deduplicationKey);
    }

    @Override
    public int hashCode() {
        // baseUrl's hash is multiplied by 31 and combined with hostName through
        // AnchorType.combineHash, then deduplicationKey's hash is added.
        return this.deduplicationKey.hashCode() + AnchorType.combineHash(this.baseUrl.hashCode() * 31, 31, this.hostName);
    }

    @Override
    public String toString() {
        return "NormalizedCandidate(baseUrl=" + this.baseUrl + ", hostName=" + this.hostName + ", deduplicationKey=" + this.deduplicationKey + ")";
    }
}
