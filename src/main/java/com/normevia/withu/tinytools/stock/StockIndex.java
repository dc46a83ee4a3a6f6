package com.normevia.withu.tinytools.stock;

import java.util.HashMap;
import java.util.Map;

/**
 * A stock index the cards flow follows (stored as JSON in the settings and in the asset
 * stock_index_default.json): its title, its quote code (market and number, e.g. "sh000001") and the
 * last quote read for it, under "stock_index", "up_down_value" and "up_down_percent".
 */
public class StockIndex {

    private String title;
    private String code;
    private Map<String, Object> data = new HashMap<>();

    public StockIndex() {
    }

    public StockIndex(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public Map<String, Object> getData() {
        if (data == null) {
            data = new HashMap<>();
        }
        return data;
    }
}
