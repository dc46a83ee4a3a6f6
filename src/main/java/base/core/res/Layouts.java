/*
 * Mirrors four layout ids of this package's R under their names; each constant holds the same int
 * as its field.
 */
package base.core.res;

/**
 * Layout resources by name.
 */
public final class Layouts {
    public static final int activity_app_icon_selector = R.layout.activity_app_icon_selector;
    public static final int cardflow_group_item = R.layout.cardflow_group_item;
    public static final int group_home_item = R.layout.group_home_item;
    public static final int item_icon_packs = R.layout.item_icon_packs;

    private Layouts() {
    }
}
