/*
 * Holds one grid tile as three values that are set once in the constructor and read back unchanged
 * through getters.
 */
package cn.fenralio.surveyor.cooldraganddrop;

/**
 * One tile of the home grid: its icon, its layout value and its description (the tile's name).
 */
public class ShortcutItem
{
    private final int iconRes;
    private final int layoutValue;
    private final String description;

    /**
     * No argument is checked, so a null description is stored and returned as it is.
     */
    public ShortcutItem(int iconRes, int layoutValue, String description)
    {
        this.iconRes = iconRes;
        this.layoutValue = layoutValue;
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLayoutValue() {
        return layoutValue;
    }

    public String getDescription() {
        return description;
    }
}
