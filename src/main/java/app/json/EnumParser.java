/*
 * Turns a name into a RepeatType, returning null instead of throwing for unknown or null names.
 */
package app.json;

import app.model.WidgetRecord2;

public final class EnumParser {
	public static WidgetRecord2.RepeatType parseEnum(String enumName) {
    	try {
    		return WidgetRecord2.RepeatType.valueOf(enumName);
    	} catch (Exception e) {
    		return null;
    	}
    }
}
