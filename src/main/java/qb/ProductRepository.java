/*
 * Keeps the product list in two places: as a JSON array under "products" in SharedPreferences, and
 * as a copy in cachedProducts. saveProducts writes both, records the pull time and hands each
 * listener its own copy of the list. loadProducts reads the file back. The single instance lives
 * in Holder.
 */
package qb;

import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import jb.ProductsListener;
import mb.WeChatManager;

/**
 * The WeChat products: kept in memory and in the "wechat_sku_config" file, refreshed from the pay
 * server; listeners are told each new list.
 */
public final class ProductRepository {

    /**
     * The instance is built the first time Holder.INSTANCE is read, and the JVM's class
     * initialisation makes that happen once.
     */
    public static final class Holder {
        public static final ProductRepository INSTANCE = new ProductRepository();

        private Holder() {
        }
    }

    public final List<ProductsListener> listeners = new ArrayList<>();
    public List<Product> cachedProducts = new ArrayList<>();

    private ProductRepository() {
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. WeChatManager.appContext must be set before the first
        // read or write.
        return WeChatManager.appContext.getSharedPreferences("wechat_sku_config", 0);
    }

    /** The products stored by the last successful pull (none before the first). */
    public ArrayList<Product> loadProducts() {
        ArrayList<Product> products = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. If an entry fails to parse, the
            // products parsed before it are still returned.
            JSONArray array = new JSONArray(prefs().getString("products", "[]"));
            for (int i = 0; i < array.length(); i++) {
                products.add(Product.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception ignored) {
        }
        return products;
    }

    /** Keeps a pulled list (memory and file, with the pull time) and tells the listeners. */
    public void saveProducts(List<Product> products) {
        JSONArray array = new JSONArray();
        for (Product product : products) {
            array.put(product.toJson());
        }
        // apply() writes to disk in the background. lastPullTimeVipPage holds the wall-clock time
        // of this save.
        prefs().edit().putString("products", array.toString())
                .putLong("lastPullTimeVipPage", System.currentTimeMillis()).apply();
        synchronized (this) {
            cachedProducts = new ArrayList<>(products);
        }
        List<ProductsListener> copy;
        // The listeners are copied under their own lock, so a listener can be added or removed
        // during the callbacks without breaking the loop.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ProductsListener listener : copy) {
            // Each listener gets a fresh list, so a change one of them makes reaches neither the
            // others nor cachedProducts.
            listener.onProducts(new ArrayList<>(products));
        }
    }
}
