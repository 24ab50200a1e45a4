// Stand-in under the scrambled name (com.scwang.smartrefresh.layout.a.j) of SmartRefreshLayout 1.x's
// RefreshLayout interface: what its refresh and load-more listeners are handed.
package com.scwang.smartrefresh.layout.a;

public interface j {
}
