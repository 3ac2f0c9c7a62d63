/*
 * Maps a picker's display gravity to its slide-in or slide-out animation resource.
 */
package torvotor.xgh.com.selector.utils;

import android.view.Gravity;

import torvotor.xgh.com.selector.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     *  获取动画资源
     *
     * @param gravity 显示方向
     * @param isInAnimation   是否是进入动画,true代表进入动画,false代表消失动画
     * @return  动画资源
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                // Only Gravity.BOTTOM has animations; any other gravity returns INVALID, which is
                // -1 rather than a resource id.
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
