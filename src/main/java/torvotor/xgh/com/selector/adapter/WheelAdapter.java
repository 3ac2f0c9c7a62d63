package torvotor.xgh.com.selector.adapter;

/**
 * WheelAdapter
 */
public interface WheelAdapter<T> {

    /**
     * 根据索引获取mList里的item
     * @param index item的索引
     * @return    mList里的item
     */
    T getItem(int index);

    /**
     *
     * @return mList的size
     */
    int getItemsCount();

    /**
     *
     * @param o   item
     * @return  item的索引
     */
    int indexOf(T o);

}
