package refresh;

public interface RefreshLoadListener {

    /**
     * Receives the handle, then the previous state, then the new state.
     */
    void onRefreshLoad(zf.e_2 refreshLayoutHandle, ag.b_2 oldState, ag.b_2 newState);
}
