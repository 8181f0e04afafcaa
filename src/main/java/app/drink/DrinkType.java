/*
 * Defines a fixed catalogue of drink kinds, each pairing a numeric id with an icon drawable, a
 * name string resource and a hydration factor. The constants are immutable, and a shared array of
 * all of them is built once when the enum loads.
 */
package app.drink;

import com.telnerex.magicwidgets.R;

public enum DrinkType {

    Water(0, R.drawable.mw_drink_water, R.string.mw_water, 1.0f),
    Coffee(1, R.drawable.mw_drink_coffee, R.string.mw_coffee, 0.8f),
    Milk(2, R.drawable.mw_drink_milk, R.string.mw_milk, 0.78f),
    Tea(3, R.drawable.mw_drink_tea, R.string.mw_tea, 0.85f),
    SoftDrink(4, R.drawable.mw_drink_soft, R.string.mw_soft_drink, 0.47f),
    Juice(5, R.drawable.mw_drink_juice, R.string.mw_juice, 0.55f),
    Smoothies(6, R.drawable.mw_drink_smoothie, R.string.mw_smoothie, 0.33f),
    /**
     * Red wine, beer, champagne, cocktail and alcoholic beverage are the only kinds with negative
     * factors, down to -3.5; water alone reaches 1.0, the highest value in the list.
     */
    RedWine(7, R.drawable.mw_drink_red_wine, R.string.mw_red_wine, -1.6f),
    Coco(8, R.drawable.mw_drink_coco, R.string.mw_coco, 0.65f),
    MilkShake(9, R.drawable.mw_drink_milk_shake, R.string.mw_milk_shake, 0.72f),
    Beer(10, R.drawable.mw_drink_beer, R.string.mw_beer, -0.6f),
    LemonWater(11, R.drawable.mw_drink_lemon_water, R.string.mw_lemon_water, 0.7f),
    EnergyDrink(12, R.drawable.mw_drink_energy, R.string.mw_energy_drink, 0.4f),
    Champagne(13, R.drawable.mw_drink_champagne, R.string.mw_champagne, -1.3f),
    CoconutWater(14, R.drawable.mw_drink_coconut_water, R.string.mw_coconut_water, 0.85f),
    Cocktail(15, R.drawable.mw_drink_cocktail, R.string.mw_cocktail, -1.75f),
    AlcoholicBeverage(16, R.drawable.mw_drink_alcoholic_beverage, R.string.mw_alcoholic_beverage,
            -3.5f),
    Yogurt(17, R.drawable.mw_drink_yogurt, R.string.mw_yogurt, 0.6f),
    ;

    /**
     * Filled once from values(), which returns a new array on each call, so callers can iterate
     * all drinks without allocating; entries follow declaration order.
     */
    public static final DrinkType[] ALL_DRINKS = DrinkType.values();

    /**
     * Each id equals the constant's ordinal, from 0 for Water to 17 for Yogurt, so inserting or
     * reordering constants without renumbering breaks that match.
     */
    public final int id;
    public final int iconRes;
    public final int nameRes;
    /**
     * 饮水后的补液效率, 反映饮用后被身体吸收的效率
     */
    public final float hydrationFactor;

    DrinkType(int id, int iconRes, int nameRes, float hydrationFactor) {
        this.id = id;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.hydrationFactor = hydrationFactor;
    }

}
