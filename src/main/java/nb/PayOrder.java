package nb;

import qb.Product;

/** The product a WeChat payment is for. */
public final class PayOrder {
    public Product product;
}
