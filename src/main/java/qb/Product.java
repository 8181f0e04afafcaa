package qb;

import org.json.JSONObject;

/** A WeChat VIP product: its id, price in cents, period text and whether it is chosen first. */
public final class Product {
    public String id;
    public String name;
    /** In cents: 1990 is 19.9. */
    public int price;
    public String period;
    public boolean isDefault;

    public static Product fromJson(JSONObject json) {
        Product product = new Product();
        product.id = json.optString("id");
        product.name = json.optString("name");
        product.price = json.optInt("price");
        product.period = json.optString("period");
        product.isDefault = json.optBoolean("isDefault", false);
        return product;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("name", name).put("price", price).put("period", period).put("isDefault", isDefault);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The period as the server names it for the page ("month", "year" ...). */
    public String getPeriodText() {
        return period == null ? "" : period;
    }
}
