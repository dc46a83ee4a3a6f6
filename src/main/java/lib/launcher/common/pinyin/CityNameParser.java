package lib.launcher.common.pinyin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lib.app.data.utils.PingYinUtils;

/**
 * Chinese text to Hanyu Pinyin (through {@link PingYinUtils}: toneless, lowercase, ü written as v):
 * the full pinyin and the initials of app labels for sorting and search, and city names as the
 * weather service takes them (e.g. "上海" to "shanghai").
 */
public final class CityNameParser {

    /**
     * Cities whose name reads otherwise than the first reading of its characters.
     */
    private static final Map<String, String> CITY_READINGS = new HashMap<>();

    static {
        CITY_READINGS.put("重庆", "chongqing");
        CITY_READINGS.put("厦门", "xiamen");
        CITY_READINGS.put("蚌埠", "bengbu");
        CITY_READINGS.put("六安", "luan");
        CITY_READINGS.put("长治", "changzhi");
        CITY_READINGS.put("长沙", "changsha");
        CITY_READINGS.put("长春", "changchun");
    }

    private CityNameParser() {
    }

    /**
     * The label with every Chinese character replaced by its pinyin ({@link PingYinUtils#getPingYin}),
     * e.g. "微信" gives "weixin"; other characters stay as they are. Null gives "".
     */
    public static String getPinyin(String text) {
        return PingYinUtils.getPingYin(text);
    }

    /**
     * The label's initials, lowercase: the first letter of each Chinese character's pinyin and of
     * each run of letters or digits, e.g. "微信" gives "wx" and "QQ音乐" gives "qyl". Null gives "".
     */
    public static String getAlphabet4Pinyin(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = pinyinOf(c);
            if (pinyin != null) {
                sb.append(pinyin.charAt(0));
                inWord = false;
            } else if (Character.isLetterOrDigit(c)) {
                if (!inWord) sb.append(Character.toLowerCase(c));
                inWord = true;
            } else {
                inWord = false;
            }
        }
        return sb.toString();
    }

    /**
     * The city's name in pinyin, lowercase without spaces (e.g. "上海" gives "shanghai"); a name
     * with no Chinese is lowercased as it is. Null or blank gives null.
     */
    public static String parse(String city) {
        if (city == null) return null;
        String name = city.trim();
        if (name.isEmpty()) return null;
        String reading = CITY_READINGS.get(name);
        if (reading != null) return reading;
        return getPinyin(name).replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The character's pinyin (its first reading), or null when it is not a Chinese character.
     */
    private static String pinyinOf(char c) {
        if (c < 0x80) return null;
        String text = String.valueOf(c);
        String pinyin = PingYinUtils.getPingYin(text);
        return pinyin.isEmpty() || pinyin.equals(text) ? null : pinyin;
    }
}
