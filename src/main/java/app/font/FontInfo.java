/*
 * Mutable data for one font entry: name, url, a thumbnail as a url or integer id, a numeric type
 * and VIP flags. The download callback rewrites type and url in place, and toString prints every
 * field.
 */
package app.font;

import androidx.activity.s_2;

public final class FontInfo {

    public String thumbUrl = null;
    public Integer thumbId = null;
    public String name;
    public String url = null;
    public int type;
    public boolean vipFont = false;
    public boolean finishIncentiveVideo = false;

    public boolean isVipFont() {
        return vipFont;
    }

    @Override
    public String toString() {
        return "FontInfo{" +
                "type=" + s_2.m(type) +
                "', thumbUrl='" + thumbUrl + '\'' +
                ", thumbId='" + thumbId + '\'' +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", vipFont='" + vipFont + '\'' +
                ", finishIncentiveVideo='" + finishIncentiveVideo + '\'' +
                '}';
    }
}
