/*
 * Immutable value pair for the default placement of feed ads, compared by value.
 */
package com.ads.base;

// 信息流广告 默认展示位置
public final class AdDefaultPosition {
    public final int first;   // 第一位位置展示广告
    public final int interval;    // 间隔 N 条信息流后面展示一条广告
    public AdDefaultPosition(int first, int interval) {
        this.first = first;
        this.interval = interval;
    }
    @Override
    public final String toString() {
        return "AdDefaultPosition(first=" + this.first + ", interval=" + this.interval + ')';
    }
    @Override
    public final int hashCode() {
        // Combines both fields, so first 2 and interval 5 give 67; equal objects always get equal
        // hashes.
        return (this.first * 31) + this.interval;
    }
    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            return other instanceof AdDefaultPosition && this.first == ((AdDefaultPosition) other).first && this.interval == ((AdDefaultPosition) other).interval;
        } else {
            return true;
        }
    }
}
