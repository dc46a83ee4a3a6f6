package lib.kit.utils;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * The Chinese lunar (农历) calendar for 1900-01-31 .. 2101-01-28: the lunar month and day of a date, lunar and
 * solar festivals, and the 24 solar terms (节气, for 2001..2100). Lunar months come from a table of month
 * lengths and leap months (China standard time, as the calendar is defined); solar terms from the usual
 * 21st-century formula [Y*D+C]-L with its known corrections.
 */
public final class LunarCalendar {
    /**
     * One entry per lunar year from 1900: bits 15..4 tell whether months 1..12 have 30 days (else 29), bits
     * 3..0 are the leap month (0: none), and bit 16 tells whether the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977, // 1910-1919
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570, // 1980-1989
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0, // 1990-1999
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930, // 2010-2019
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520, // 2020-2029
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
            0x0d520  // 2100
    };
    private static final int FIRST_YEAR = 1900;
    /** Days from 1970-01-01 to 1900-01-31, the first day of lunar year 1900. */
    private static final long BASE_EPOCH_DAY = daysFromCivil(1900, 1, 31);

    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪",
            "大雪", "冬至"};
    /** C of the 21st-century formula, per term from 小寒. */
    private static final double[] TERM_C = {5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04,
            5.678, 21.37, 7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};
    /** Years (and term index) where the formula is a day off: {year, term, correction}. */
    private static final int[][] TERM_CORRECTIONS = {{2019, 0, -1}, {2082, 1, 1}, {2026, 3, -1}, {2084, 5, 1},
            {2008, 9, 1}, {2016, 12, 1}, {2002, 14, 1}, {2089, 19, 1}, {2089, 20, 1}, {2021, 23, -1}};

    private LunarCalendar() {
    }

    /**
     * The lunar date and festivals of the local day (device time zone) that contains the time (milliseconds
     * since 1970). Outside the table's range every field is "".
     */
    @NonNull
    public static Detail getDetail(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getDetail(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The lunar date and festivals of the Gregorian date (month 1..12).
     */
    @NonNull
    static Detail getDetail(int year, int month, int day) {
        Detail detail = new Detail();
        detail.solarFestival = solarFestival(month, day);
        detail.solarTerms = solarTerm(year, month, day);
        long offset = daysFromCivil(year, month, day) - BASE_EPOCH_DAY;
        if (offset < 0) {
            return detail;
        }
        int lunarYear = FIRST_YEAR;
        while (lunarYear - FIRST_YEAR < LUNAR_INFO.length && offset >= yearDays(lunarYear)) {
            offset -= yearDays(lunarYear);
            lunarYear++;
        }
        if (lunarYear - FIRST_YEAR >= LUNAR_INFO.length) {
            return detail;
        }
        int leap = leapMonth(lunarYear);
        int lunarMonth = 1;
        boolean isLeap = false;
        int length;
        while (true) {
            length = isLeap ? leapDays(lunarYear) : monthDays(lunarYear, lunarMonth);
            if (offset < length) {
                break;
            }
            offset -= length;
            if (!isLeap && lunarMonth == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                lunarMonth++;
            }
        }
        int lunarDay = (int) offset + 1;
        detail.lunarMonth = (isLeap ? "闰" : "") + MONTHS[lunarMonth - 1];
        detail.lunarDay = dayName(lunarDay);
        if (!isLeap) {
            boolean lastDayOfYear = lunarMonth == 12 && lunarDay == length && leap != 12;
            detail.lunarFestival = lastDayOfYear ? "除夕" : lunarFestival(lunarMonth, lunarDay);
        } else if (lunarMonth == 12 && lunarDay == length) {
            detail.lunarFestival = "除夕";
        }
        return detail;
    }

    private static int yearDays(int year) {
        int info = LUNAR_INFO[year - FIRST_YEAR];
        int days = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((info & bit) != 0) {
                days++;
            }
        }
        return days + leapDays(year);
    }

    private static int leapMonth(int year) {
        return LUNAR_INFO[year - FIRST_YEAR] & 0xf;
    }

    private static int leapDays(int year) {
        if (leapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - FIRST_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - FIRST_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    /** 初一 .. 初十, 十一 .. 十九, 二十, 廿一 .. 廿九, 三十. */
    private static String dayName(int day) {
        switch (day) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
        }
    }

    private static String lunarFestival(int month, int day) {
        switch (month * 100 + day) {
            case 101:
                return "春节";
            case 115:
                return "元宵节";
            case 202:
                return "龙抬头";
            case 505:
                return "端午节";
            case 707:
                return "七夕";
            case 715:
                return "中元节";
            case 815:
                return "中秋节";
            case 909:
                return "重阳节";
            case 1208:
                return "腊八节";
            case 1223:
                return "小年";
            default:
                return "";
        }
    }

    private static String solarFestival(int month, int day) {
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 312:
                return "植树节";
            case 401:
                return "愚人节";
            case 501:
                return "劳动节";
            case 504:
                return "青年节";
            case 601:
                return "儿童节";
            case 701:
                return "建党节";
            case 801:
                return "建军节";
            case 910:
                return "教师节";
            case 1001:
                return "国庆节";
            case 1224:
                return "平安夜";
            case 1225:
                return "圣诞节";
            default:
                return "";
        }
    }

    /** The solar term that falls on the date (China standard time), "" when none or outside 2001..2100. */
    private static String solarTerm(int year, int month, int day) {
        if (year < 2001 || year > 2100) {
            return "";
        }
        for (int term = (month - 1) * 2; term < month * 2; term++) {
            if (termDay(year, term) == day) {
                return SOLAR_TERMS[term];
            }
        }
        return "";
    }

    /** The day of the month of the term (0 小寒 .. 23 冬至) in a year of 2001..2100. */
    private static int termDay(int year, int term) {
        int y = year - 2000;
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        // leap days since 2000-03-01 up to the term: the years before, and this one once February is over
        int leapDays = (y - 1) / 4 + (leapYear && term >= 4 ? 1 : 0);
        int day = (int) Math.floor(y * 0.2422 + TERM_C[term]) - leapDays;
        for (int[] correction : TERM_CORRECTIONS) {
            if (correction[0] == year && correction[1] == term) {
                day += correction[2];
            }
        }
        return day;
    }

    /** Days from 1970-01-01 to the Gregorian date (month 1..12). */
    private static long daysFromCivil(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yoe = y - era * 400;
        long doy = (153L * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /**
     * A day's lunar date and festivals; a field without a value is "".
     */
    public static final class Detail {
        private String lunarMonth = "";
        private String lunarDay = "";
        private String lunarFestival = "";
        private String solarFestival = "";
        private String solarTerms = "";

        /** The lunar month, e.g. "正月", "闰四月", "腊月". */
        @NonNull
        public String getLunarMonth() {
            return lunarMonth;
        }

        /** The lunar day, e.g. "初八", "廿三". */
        @NonNull
        public String getLunarDay() {
            return lunarDay;
        }

        /** The lunar festival of the day (春节, 中秋节, 除夕, ...). */
        @NonNull
        public String getLunarFestival() {
            return lunarFestival;
        }

        /** The Gregorian festival of the day (元旦, 国庆节, ...). */
        @NonNull
        public String getSolarFestival() {
            return solarFestival;
        }

        /** The solar term that starts on the day (立春, 冬至, ...). */
        @NonNull
        public String getSolarTerms() {
            return solarTerms;
        }
    }
}
