package com.normevia.withu.tinytools.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock card: one {@link StockIndexView} per index followed, top to bottom, each polling its
 * own quote.
 */
public class StockIndexLayout extends LinearLayout {

    public StockIndexLayout(Context context) {
        this(context, null);
    }

    public StockIndexLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The indexes shown, in order; empty when none are.
     */
    public List<StockIndex> getStockIndexes() {
        List<StockIndex> stockIndexes = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StockIndexView && ((StockIndexView) child).getStockIndex() != null) {
                stockIndexes.add(((StockIndexView) child).getStockIndex());
            }
        }
        return stockIndexes;
    }

    /**
     * Shows these indexes in place of the ones shown, each fetching its quote at once.
     */
    public void showStockIndexes(List<StockIndex> stockIndexes) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StockIndexView) {
                ((StockIndexView) child).stopRefresh();
            }
        }
        removeAllViews();
        for (StockIndex stockIndex : stockIndexes) {
            StockIndexView view = new StockIndexView(getContext());
            addView(view);
            view.bind(stockIndex);
        }
    }

    /**
     * Fetches every shown index's quote again now and starts its polling afresh.
     */
    public void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StockIndexView) {
                StockIndexView view = (StockIndexView) child;
                StockIndex stockIndex = view.getStockIndex();
                view.stopRefresh();
                if (stockIndex != null) {
                    view.bind(stockIndex);
                }
            }
        }
    }

    /**
     * Resumes the polling of the indexes that stopped after their quote stayed unchanged.
     */
    public void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StockIndexView) {
                ((StockIndexView) child).resumeRefresh();
            }
        }
    }
}
