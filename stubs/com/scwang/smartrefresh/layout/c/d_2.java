// Stand-in under the scrambled name (com.scwang.smartrefresh.layout.c.d_2) of SmartRefreshLayout 1.x's
// OnRefreshListener: b(layout) is called when the user pulls to refresh.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface d_2 {
    void b(j refreshLayout);
}
