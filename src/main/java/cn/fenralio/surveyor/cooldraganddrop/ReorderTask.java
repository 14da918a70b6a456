/*
 * Runnable that applies one pending reorder in the grid. It reports the move to the drag callback,
 * moves the item, then asks the grid to reorder around the touch point. When that call returns -1,
 * it updates the grid's shared drag and target positions.
 */
package cn.fenralio.surveyor.cooldraganddrop;

class ReorderTask
        implements Runnable {
    final CoolDragAndDropGridView gridView;
    private final int position;
    private final int x;
    private final int y;

    ReorderTask(CoolDragAndDropGridView coolDragAndDropGridView, int position, int x, int y)
    {
        super();
        gridView = coolDragAndDropGridView;
        this.position = position;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // The callback is told before moveItem runs, so it still sees the old dragPosition as the
        // source.
        this.gridView.dragCallback.onItemMove(this.gridView.dragPosition, this.position);
        this.gridView.moveItem(this.gridView.dragPosition, this.position);
        // Only a -1 result makes position the new drag and target position; any other result
        // leaves those fields as the grid set them.
        if (this.gridView.reorderItems(this.position, this.x, this.y) == -1) {
            this.gridView.targetPosition = this.position;
            this.gridView.dragPosition = this.position;
        }
    }

}
