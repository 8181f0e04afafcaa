/*
 * Turns the pay server's product reply into a stored list. A reply counts only when the HTTP call
 * succeeded, has a body, and its JSON carries code 200 with a non-empty "data" array. Each element
 * then becomes a Product, and the whole list goes to ProductRepository.saveProducts, which stores
 * it and tells the listeners. Every other outcome, failures and parse errors included, leaves the
 * repository as it was.
 */
package qb;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Reads the pay server's product list (code 200, products in "data") into the repository. */
public final class ProductFetchCallback implements Callback {

    private final ProductRepository repository;

    public ProductFetchCallback(ProductRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The stored list stays in use.
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                return;
            }
            JSONObject json = new JSONObject(body.string());
            // Any code other than 200 yields null here, so that reply is dropped just like an
            // empty list.
            JSONArray data = json.optInt("code") == 200 ? json.optJSONArray("data") : null;
            // An empty array is ignored as well, so this path never replaces a stored list with
            // nothing.
            if (data == null || data.length() == 0) {
                return;
            }
            ArrayList<Product> products = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                products.add(Product.fromJson(data.getJSONObject(i)));
            }
            // This is reached only after every element has parsed; one bad element throws into the
            // catch, and the whole pull is dropped.
            repository.saveProducts(products);
        } catch (Exception ignored) {
        }
    }
}
