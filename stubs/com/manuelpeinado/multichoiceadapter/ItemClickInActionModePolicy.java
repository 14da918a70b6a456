// Stand-in for MultiChoiceAdapter's ItemClickInActionModePolicy
// (com.manuelpeinado.multichoiceadapter), which cannot be had: what a tap on an item does while the
// action mode is on.
package com.manuelpeinado.multichoiceadapter;

public enum ItemClickInActionModePolicy {
    /** The tap checks or unchecks the item. */
    SELECT,
    /** The tap goes to the adapter's OnItemClickListener, as outside the action mode. */
    OPEN
}
