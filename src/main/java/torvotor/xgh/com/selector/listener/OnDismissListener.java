package torvotor.xgh.com.selector.listener;

/**
 * Interface definition for a callback to be invoked when the picker view is
 * dismissed.
 *
 * 消失时的回调接口
 *
 */
public interface OnDismissListener {
    /**
     * Called when this picker view is dismissed.  To be invoked when the picker view is
     * dismissed
     *
     * @param o
     *        The object that was dismissed is the picker view.
     */
    void onDismiss(Object o);
}
