package lib.app.data.cards.bean;

import androidx.annotation.Nullable;

/**
 * The date line at the top of the cards flow: the day itself (e.g. "3月8日  星期五" or "8-15") and its detail
 * line (the lunar date, a festival or solar term, or the weekday).
 */
public class CardsFlowDate {
    @Nullable
    private String date;

    @Nullable
    private String detail;

    @Nullable
    public String getDate() {
        return date;
    }

    public void setDate(@Nullable String date) {
        this.date = date;
    }

    @Nullable
    public String getDetail() {
        return detail;
    }

    public void setDetail(@Nullable String detail) {
        this.detail = detail;
    }
}
