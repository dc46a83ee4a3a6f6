package com.normevia.withu.tinytools.stock;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Reads a quote of the quote source into a {@link StockIndex}: the quote is comma-separated,
 * "name,index,change,change percent,volume,amount" (e.g. "上证指数,3094.668,-2.432,-0.08,436653,5458126").
 */
public final class StockIndexParser {

    public static final String STOCK_INDEX = "stock_index";
    public static final String UP_DOWN_VALUE = "up_down_value";
    public static final String UP_DOWN_PERCENT = "up_down_percent";

    private StockIndexParser() {
    }

    /**
     * Puts the quote's index, change and change percent into the index's data (as numbers), and its
     * name as the title when the index has none. A quote with too few fields, or a field that is
     * not a number, leaves those values out of the data.
     */
    public static void parse(StockIndex stockIndex, @Nullable String content) {
        Map<String, Object> data = stockIndex.getData();
        data.remove(STOCK_INDEX);
        data.remove(UP_DOWN_VALUE);
        data.remove(UP_DOWN_PERCENT);
        if (content == null) {
            return;
        }
        String[] fields = content.trim().split(",");
        if (fields.length < 4) {
            return;
        }
        if (stockIndex.getTitle() == null || stockIndex.getTitle().trim().isEmpty()) {
            stockIndex.setTitle(fields[0].trim());
        }
        putNumber(data, STOCK_INDEX, fields[1]);
        putNumber(data, UP_DOWN_VALUE, fields[2]);
        putNumber(data, UP_DOWN_PERCENT, fields[3]);
    }

    private static void putNumber(Map<String, Object> data, String key, String field) {
        try {
            data.put(key, Double.parseDouble(field.trim()));
        } catch (NumberFormatException e) {
            // not a number: the value stays out
        }
    }
}
