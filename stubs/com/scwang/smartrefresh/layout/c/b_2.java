// Stand-in under the scrambled name (com.scwang.smartrefresh.layout.c.b_2) of SmartRefreshLayout 1.x's
// OnLoadMoreListener: a(layout) is called when the user pulls up for more.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;

public interface b_2 {
    void a(j refreshLayout);
}
