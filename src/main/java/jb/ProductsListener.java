/*
 * Moves a fetched product list onto the main thread, then stores it on the VIP page and binds it
 * to the page's views.
 */
package jb;

import com.obrora.pay_wx.activity.WxPayActivity;

import java.util.List;

import executor.TaskExecutor;
import qb.Product;

/** Shows a newly pulled product list on the VIP page (on the main thread). */
public final class ProductsListener {

    private final WxPayActivity activity;

    public ProductsListener(WxPayActivity activity) {
        this.activity = activity;
    }

    public void onProducts(final List<Product> products) {
        TaskExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A page that is already destroyed is left alone, and an empty list never replaces
                // the products already shown.
                if (activity.isDestroyed() || products.isEmpty()) {
                    return;
                }
                activity.products = products;
                activity.bindProducts(products);
            }
        });
    }
}
