/*
 * Request callback for the image category list. A response with ret 200 and a non-empty result
 * passes those categories to OnlinePickerFragment.applyCategories. A failure, any other ret, or an
 * empty or null list passes null instead, so applyCategories is called once for every outcome.
 */
package app.quabeno;

import app.quabeno.OnlinePickerFragment.CategoryPagerAdapter;

import com.telnerex.magicwidgets.retrofit.response.allimages.ImageCategoryResponse;

import request.BaseRequest;

public final class CategoryLoadCallback implements BaseRequest.RequestCallback {

    public final OnlinePickerFragment owner;
    public final CategoryPagerAdapter callback;


    @Override
    public void onFailure(final int errorCode, final String message) {
        OnlinePickerFragment.applyCategories(owner, callback, null);
    }

    @Override
    public void onSuccess(final Object result) {
        // The cast assumes the request returns an ImageCategoryResponse; any other type would
        // throw ClassCastException here.
        final ImageCategoryResponse response = (ImageCategoryResponse) result;
        if (response.ret == 200 && null != response.result && !response.result.isEmpty()) {
            OnlinePickerFragment.applyCategories(owner, callback, response.result);
        } else {
            OnlinePickerFragment.applyCategories(owner, callback, null);
        }
    }

    public CategoryLoadCallback(final OnlinePickerFragment owner, final CategoryPagerAdapter callback) {
        this.owner = owner;
        this.callback = callback;
    }
}
