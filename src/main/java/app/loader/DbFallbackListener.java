/*
 * Handles the results of a MimeTecRepository word-list request for its owning MimeTecViewModel. A
 * loaded list resets the view model's page index, increments its page counter when the list is
 * non-empty, and posts the list to wordsLiveData. A failure either hands an m1_2 task built for
 * the view model to TaskExecutor or posts null.
 */
package app.loader;

import androidx.appcompat.widget.m1_2;

import app.model.WidgetMimeTec;

import logging.Logger;

import executor.TaskExecutor;

import java.util.List;

public final class DbFallbackListener implements MimeTecRepository.WordCallback {
    public final MimeTecViewModel owner;
    public DbFallbackListener(MimeTecViewModel owner) { this.owner = owner; }
    @Override
    public final void onWordsLoaded(List<WidgetMimeTec> words) {
        MimeTecViewModel vm = owner;
        vm.pageIndex = 0;
        // An empty list leaves pageCounter.count unchanged, so a later onFailure still sees the
        // earlier count.
        if (!words.isEmpty()) vm.pageCounter.count++;
        vm.wordsLiveData.postValue(words);
    }
    @Override
    public final void onWordFetched(WidgetMimeTec word) {}
    @Override
    public final void onFailure() {
        MimeTecViewModel vm = owner;
        // Only when pageCounter.count is exactly 1 is the task handed to TaskExecutor.execute. Every
        // other count passes null.
        if (vm.pageCounter.count == 1) {
            Logger.e(vm.tag, "Failed to load data from server, so load it from DB.");
            TaskExecutor.execute(new m1_2(vm, 21));
        } else {
            vm.wordsLiveData.postValue(null);
        }
    }
}
