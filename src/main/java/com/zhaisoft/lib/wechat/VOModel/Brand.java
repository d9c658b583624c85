/*
 * Works out the device maker from Build.BRAND and Build.MANUFACTURER, matching the combined
 * upper-case text against the constant names in declaration order.
 */
package com.zhaisoft.lib.wechat.VOModel;

import android.os.Build;

import java.util.Locale;

/** The phone makers the restore guides know, found from the device's brand and maker. */
public enum Brand {
    HONOR, OTHER, HUAWEI, OPPO, VIVO, XIAOMI, MEIZU, ZTE, SAMSUNG;

    public final String BRAND = name();

    public static Brand getBrandByValue() {
        String value = (Build.BRAND + " " + Build.MANUFACTURER).toUpperCase(Locale.ROOT);
        for (Brand brand : values()) {
            // The first match wins, and HONOR is checked before HUAWEI, so text containing both
            // names gives HONOR. OTHER is skipped so it is only ever the fallback.
            if (brand != OTHER && value.contains(brand.name())) {
                return brand;
            }
        }
        // Devices that report only "REDMI" still count as XIAOMI.
        return value.contains("REDMI") ? XIAOMI : OTHER;
    }
}
