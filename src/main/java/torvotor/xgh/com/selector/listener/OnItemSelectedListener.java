package torvotor.xgh.com.selector.listener;

/**
 * Interface definition for a callback to be invoked when an item in this
 * view has been selected.
 *
 */
public interface OnItemSelectedListener {

    /**
     * select操作回调
     * Callback method to be invoked when an item in this view has been selected. This callback is
     * invoked only when the newly selected position is different from the previously selected
     * position or if there was no selected item.
     *
     * Impelmenters can call getItemAtPosition(position) if they need to access the
     * data associated with the selected item.
     *
     * @param index
     *        The index from the Adapter(WheelAdapter) associated with the
     *        ArrayWheelAdapter: position(below: index) of the selected item
     */
    void onItemSelected(int index);
}
