// Stand-in under the scrambled name (com.android.volley.d_2) of the request cache policy of the program's
// Volley build, which plain Volley 1.0.19 lacks: whether a response is stored (a_2), how a request reads
// the cache (b_2: DEFAULT network only, CACHE the cached answer while fresh else the network, CACHE_NET
// the cached answer first and then the network), and how many seconds a stored answer stays fresh.
// The API client (zhl.common.request) applies it.
package com.android.volley;

public class d_2 {

    /** Whether the response is stored. */
    public enum a_2 {
        DEFAULT, NO_CACHE
    }

    /** How the request reads the cache. */
    public enum b_2 {
        DEFAULT, CACHE, CACHE_NET
    }

    private final a_2 storePolicy;
    private final b_2 readPolicy;
    private final int maxAgeSeconds;

    public d_2(a_2 storePolicy, b_2 readPolicy, int maxAgeSeconds) {
        this.storePolicy = storePolicy;
        this.readPolicy = readPolicy;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public a_2 getStorePolicy() {
        return storePolicy;
    }

    public b_2 getReadPolicy() {
        return readPolicy;
    }

    public int getMaxAgeSeconds() {
        return maxAgeSeconds;
    }
}
