/*
 * An immutable holder of one unit id. toString prints it, giving AdSlotConfig(unitId=abc) for
 * "abc".
 */
package com.ads.base;

/**
 * The ad unit of one slot, as the app registers it in AdRegistry.slotConfigs.
 */
public final class AdSlotConfig {
    public final String unitId;

    public AdSlotConfig(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return "AdSlotConfig(unitId=" + unitId + ')';
    }
}
