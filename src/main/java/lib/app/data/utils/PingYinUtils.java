package lib.app.data.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to Hanyu Pinyin with pinyin4j.
 */
public final class PingYinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PingYinUtils() {
    }

    /**
     * The text's Chinese characters as lowercase pinyin without tones or separators, other characters kept:
     * "北京" gives "beijing", "重庆" gives "chongqing" (words with several readings take pinyin4j's word list),
     * "ü" is written "v". "" for null.
     */
    @NonNull
    public static String getPingYin(@Nullable String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return PinyinHelper.toHanYuPinyinString(text, FORMAT, "", true);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // lowercase, no tone and "v" for ü go together, so the format is always valid
            throw new IllegalStateException(e);
        }
    }
}
