package lib.app.data.cards.bean;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One card of the cards flow, in the order the flow shows them (kept in the settings as JSON, with defaults in
 * the asset config_cardsflow_default.json): its type ("NOTIFICATION_RECENTLY", "TINY_TOOLS_STOCK", ..., or
 * "60007" for a hosted app widget) and, for a widget card, the id of the widget it shows.
 */
public class CardsType {
    @Nullable
    private String type;

    /**
     * The app widget id of a widget card; 0 for the other cards.
     */
    private int appWidgetId;

    public CardsType() {
    }

    public CardsType(@Nullable String type, int appWidgetId) {
        this.type = type;
        this.appWidgetId = appWidgetId;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public void setType(@Nullable String type) {
        this.type = type;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    /**
     * The same card: the same type and, for widgets, the same widget.
     */
    public boolean isSameAs(@Nullable CardsType other) {
        return other != null && Objects.equals(type, other.type) && appWidgetId == other.appWidgetId;
    }

    @Override
    public String toString() {
        return "CardsType{" + type + (appWidgetId != 0 ? ", " + appWidgetId : "") + "}";
    }
}
