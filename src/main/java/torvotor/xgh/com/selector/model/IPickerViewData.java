package torvotor.xgh.com.selector.model;

/**
 * 内容数据源接口
 * <p>
 * 在使用OptionsPickerView时，需要将数据源的bean类实现这个接口，
 * 它会使OptionsPickerView更加方便地获取到显示的内容index(角标标、索引)
 *
 */

public interface IPickerViewData {

    /**
     * 作为OptionsPickerView的数据源,
     * OptionsPickerView会通过pickerview.getPickerViewText方法获取字符串显示出来。
     *
     * @return the text to display on the WheelView
     */
    String getPickerViewText();
}
