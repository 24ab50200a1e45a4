// Stand-in for the request cache policy of the program's Volley build, which plain Volley 1.0.19 lacks:
// whether a response is stored (StorePolicy), how a request reads the cache (ReadPolicy: DEFAULT network
// only, CACHE the cached answer while fresh else the network, CACHE_NET the cached answer first and then
// the network), and how many seconds a stored answer stays fresh. The API client (zhl.common.request)
// applies it.
package com.android.volley;

public class CachePolicy {

    /** Whether the response is stored. */
    public enum StorePolicy {
        DEFAULT, NO_CACHE
    }

    /** How the request reads the cache. */
    public enum ReadPolicy {
        DEFAULT, CACHE, CACHE_NET
    }

    private final StorePolicy storePolicy;
    private final ReadPolicy readPolicy;
    private final int maxAgeSeconds;

    public CachePolicy(StorePolicy storePolicy, ReadPolicy readPolicy, int maxAgeSeconds) {
        this.storePolicy = storePolicy;
        this.readPolicy = readPolicy;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public StorePolicy getStorePolicy() {
        return storePolicy;
    }

    public ReadPolicy getReadPolicy() {
        return readPolicy;
    }

    public int getMaxAgeSeconds() {
        return maxAgeSeconds;
    }
}
