/*
 * Read-only description of a grid item: its spans, names, icon path and label.
 */
package app.launcher;

public interface LayoutItem {
    int getColumnSpan();
    int getRowSpan();
    String getName();
    String getPackageName();
    String getIconPath();
    String getLabel();
}
