/*
 * Callback that receives the refresh layout when a refresh is triggered.
 */
package refresh;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public interface RefreshListener {
    void onRefresh(SmartRefreshLayout refreshLayout);
}
