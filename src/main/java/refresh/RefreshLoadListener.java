/*
 * Callback that receives a refresh layout together with its old and new refresh state.
 */
package refresh;

public interface RefreshLoadListener {

    void onRefreshLoad(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayoutHandle, com.scwang.smart.refresh.layout.constant.RefreshState oldState, com.scwang.smart.refresh.layout.constant.RefreshState newState);
}
