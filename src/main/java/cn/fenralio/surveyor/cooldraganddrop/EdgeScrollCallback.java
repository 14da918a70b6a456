/*
 * Lets a container decide whether to auto-scroll for a drag touch point, and report whether it
 * did.
 */
package cn.fenralio.surveyor.cooldraganddrop;

public abstract interface EdgeScrollCallback
{
    public abstract boolean canAutoScroll(int x, int y, CoolDragAndDropGridView gridView);
}
