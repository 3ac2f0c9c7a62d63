/*
 * Shows up to three linked NumberPicker columns in a Dialog, where the list in each column after
 * the first is looked up from the positions chosen in the columns before it. The constructor
 * copies the Builder's settings and builds the views and dialog once. setPicker stores the nested
 * lists and fills every column through setOptions, which calls setItems for each column and passes
 * each clamped position on to the next column's lookup. Changes in the first two columns run
 * setOptions again so the lower columns follow, and a submit click reports the positions before
 * the dialog closes.
 */
package torvotor.xgh.com.selector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.NumberPicker;
import android.widget.TextView;

import torvotor.xgh.com.selector.model.IPickerViewData;
import torvotor.xgh.com.selector.utils.PickerViewAnimateUtil;

import java.util.List;

/**
 * 条件选择器：一到三级联动（如省、市、区），每级一列NumberPicker，上一级改变时下一级换成对应的列表；
 * 数据项实现IPickerViewData时显示getPickerViewText()，否则显示toString()。
 * 用Builder创建，setPicker设置数据（第三级可为null，只显示两级），show()弹出，确定时回调OnOptionsSelectListener。
 */
public class OptionsPickerView<T> implements View.OnClickListener {

    private Context context;
    private OnOptionsSelectListener optionsSelectListener;
    private int textSizeSubmitCancel;
    private int textSizeContent;
    private int textColorCenter;
    /**
     * Starting positions from the Builder; they are used only when setPicker fills the columns,
     * and out-of-range values are clamped there.
     */
    private int option1, option2, option3;
    /**
     * True gives a centred window at 90% of the screen width with no animation; false gives a
     * full-width window at the bottom that slides in on show().
     */
    private boolean isDialog;

    private List<T> options1Items;
    /**
     * One list per first-level position: options2Items.get(i) is the second column while the first
     * column is at i.
     */
    private List<List<T>> options2Items;
    /**
     * Indexed first by the first-column position, then by the second-column position.
     */
    private List<List<List<T>>> options3Items;

    private Dialog dialog;
    private View contentView;
    private NumberPicker npOptions1, npOptions2, npOptions3;

    /**
     * Every Builder field is copied here, so changing the Builder after build() does not affect
     * this picker.
     */
    private OptionsPickerView(Builder builder) {
        context = builder.context;
        optionsSelectListener = builder.optionsSelectListener;
        textSizeSubmitCancel = builder.textSizeSubmitCancel;
        textSizeContent = builder.textSizeContent;
        textColorCenter = builder.textColorCenter;
        option1 = builder.option1;
        option2 = builder.option2;
        option3 = builder.option3;
        isDialog = builder.isDialog;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent; the dialog's setContentView gives it its layout params.
        contentView = LayoutInflater.from(context).inflate(R.layout.pickerview_options, null);
        TextView tvSubmit = (TextView) contentView.findViewById(R.id.tv_picker_submit);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_picker_cancel);
        tvSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSubmitCancel);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSubmitCancel);
        tvSubmit.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        npOptions1 = (NumberPicker) contentView.findViewById(R.id.np_options1);
        npOptions2 = (NumberPicker) contentView.findViewById(R.id.np_options2);
        npOptions3 = (NumberPicker) contentView.findViewById(R.id.np_options3);
        for (NumberPicker picker : new NumberPicker[]{npOptions1, npOptions2, npOptions3}) {
            picker.setWrapSelectorWheel(false);
            // NumberPicker只在API 29起能改文字大小和颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeContent,
                        context.getResources().getDisplayMetrics()));
                picker.setTextColor(textColorCenter);
            }
        }
        // Column 1 is rebuilt with the same value and the other two start again at position 0.
        npOptions1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 一级改变，二、三级回到第一项
                setOptions(newVal, 0, 0);
            }
        });
        // The first column keeps its value and only the third resets; the third column has no
        // listener because nothing depends on it, and its value is read only on submit.
        npOptions2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setOptions(npOptions1.getValue(), newVal, 0);
            }
        });

        dialog = new Dialog(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (isDialog) {
            window.setGravity(Gravity.CENTER);
            // For example, a 1080 px wide screen gives a 972 px wide dialog.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置数据
     *
     * @param options1Items 一级
     * @param options2Items 二级，每个一级项对应一个列表
     * @param options3Items 三级，可为null
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // A null level hides its column; onClick then reports 0 for it.
        npOptions2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        npOptions3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setOptions(option1, option2, option3);
    }

    /**
     * 按选中位置设置各列的数据和选中项，超出范围的取边界
     */
    private void setOptions(int index1, int index2, int index3) {
        // setItems returns the clamped position, so the lookups below never use an index beyond
        // the first list.
        index1 = setItems(npOptions1, options1Items, index1);
        if (options2Items != null) {
            // When options2Items has fewer entries than the first list, list2 is null and the
            // second column shows a single blank entry at position 0.
            List<T> list2 = index1 < options2Items.size() ? options2Items.get(index1) : null;
            index2 = setItems(npOptions2, list2, index2);
            if (options3Items != null) {
                List<List<T>> lists3 = index1 < options3Items.size() ? options3Items.get(index1) : null;
                // Example: first at 2, second at 1 gives options3Items.get(2).get(1); any missing
                // level along the way leaves the third column blank.
                List<T> list3 = lists3 != null && index2 < lists3.size() ? lists3.get(index2) : null;
                setItems(npOptions3, list3, index3);
            }
        }
    }

    /**
     * 设置一列的数据
     *
     * @return 限制在范围内的选中位置
     */
    private int setItems(NumberPicker picker, List<T> items, int index) {
        int size = items == null ? 0 : items.size();
        // A null or empty list still yields one blank label, so the column keeps a valid range of
        // 0..0 instead of an empty one.
        String[] values = new String[Math.max(size, 1)];
        values[0] = "";
        for (int i = 0; i < size; i++) {
            T item = items.get(i);
            values[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        // The old labels are dropped before min and max change, so the picker does not index the
        // previous, possibly shorter, array against the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three items give a range of 0..2; an empty list gives 0..0.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Clamps the requested position: with three items, 5 becomes 2 and -1 becomes 0.
        picker.setValue(Math.max(0, Math.min(index, values.length - 1)));
        // Set again after the range is rebuilt, as in initViews, so the new range does not wrap.
        picker.setWrapSelectorWheel(false);
        // Read back from the picker so callers chain the position actually shown.
        return picker.getValue();
    }

    /**
     * 弹出选择器
     */
    public void show() {
        dialog.show();
        // Only the bottom style animates; the centred dialog appears without an animation.
        if (!isDialog) {
            contentView.startAnimation(AnimationUtils.loadAnimation(context,
                    PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel skips the callback; submit reports the current values, which are positions in the
        // lists given to setPicker.
        if (v.getId() == R.id.tv_picker_submit && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(npOptions1.getValue(),
                    options2Items == null ? 0 : npOptions2.getValue(),
                    options3Items == null ? 0 : npOptions3.getValue(), v);
        }
        // Both the submit and cancel views use this listener, so either one closes the dialog.
        dialog.dismiss();
    }

    /**
     * 确定时的回调，参数为各级选中的位置
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private Context context;
        private OnOptionsSelectListener optionsSelectListener;
        /**
         * Default sizes are in sp, matching the COMPLEX_UNIT_SP conversions in initViews.
         */
        private int textSizeSubmitCancel = 17;
        private int textSizeContent = 18;
        private int textColorCenter = 0xFF2A2A2A;
        /**
         * Default starting positions are 0 for every column.
         */
        private int option1, option2, option3;
        /**
         * Defaults to false, the bottom sheet style.
         */
        private boolean isDialog;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        /**
         * 确定、取消按钮的文字大小(sp)
         */
        public Builder setSubCalSize(int textSizeSubmitCancel) {
            this.textSizeSubmitCancel = textSizeSubmitCancel;
            return this;
        }

        /**
         * 条目间距倍数：NumberPicker的行高由系统决定，这里不起作用
         */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            return this;
        }

        /**
         * 分割线颜色：NumberPicker的分割线由系统主题决定，这里不起作用
         */
        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        /**
         * 选中项文字颜色（API 29起）
         */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /**
         * 条目文字大小(sp)（API 29起）
         */
        public Builder setContentTextSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        /**
         * 默认选中的位置
         */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        /**
         * true在屏幕中间以对话框显示，false从底部弹出
         */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        /**
         * Builds the views and dialog immediately; the columns stay empty until setPicker is
         * called.
         */
        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
