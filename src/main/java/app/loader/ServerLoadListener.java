/*
 * Delivers a MimeTecRepository word list to the view model's favoredLiveData, or posts null on
 * failure, which differs from posting an empty list.
 */
package app.loader;

import app.model.WidgetMimeTec;

import java.util.List;

public final class ServerLoadListener implements MimeTecRepository.WordCallback {
    public final MimeTecViewModel owner;
    public ServerLoadListener(MimeTecViewModel owner) { this.owner = owner; }
    @Override
    public final void onWordsLoaded(List<WidgetMimeTec> words) {
        MimeTecViewModel vm = owner;
        vm.favoredLiveData.postValue(words);
        // Stores the last item's date in epoch milliseconds; for three words that is
        // words.get(2).date. An empty list keeps the previous lastUpdateTime.
        if (!words.isEmpty()) vm.lastUpdateTime = words.get(words.size() - 1).date.getTime();
    }
    @Override
    public final void onWordFetched(WidgetMimeTec word) {}
    @Override
    public final void onFailure() { owner.favoredLiveData.postValue(null); }
}
