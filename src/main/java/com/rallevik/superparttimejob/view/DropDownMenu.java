/*
 * Builds a vertical stack: a tab row, a 1 px divider, and a FrameLayout that layers the content
 * view, a dimming mask and a popup frame, from bottom to top. setDropDownMenu must run first; it
 * creates one tab per label and one popup child per view, matched by index. Tapping a tab shows
 * its popup and the mask and marks that tab selected. Tapping the tab again, tapping the mask or
 * calling closeMenu hides them, and current_tab_position records which tab is open.
 */
package com.rallevik.superparttimejob.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevik.superparttimejob.R;

import java.util.List;

/**
 * 下拉筛选菜单：上面一行标签，下面是内容区；点击标签在内容区上方弹出对应的筛选视图和半透明遮罩，
 * 再点同一标签或点遮罩收起。
 * 内容区之外的地方不拦截点击，所以也可以盖在列表上方使用（列表上边距取getTabLayoutHeight()）。
 */
public class DropDownMenu extends LinearLayout {

    // 顶部标签
    private LinearLayout tabMenuView;
    // 标签下的分割线
    private View underLine;
    // 内容区：内容视图、遮罩、弹出的筛选视图
    private FrameLayout containerView;
    /**
     * Created in setDropDownMenu, so it is null until then; child i is the popup for tab i.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    // 当前打开的标签位置，-1为没有打开
    private int current_tab_position = -1;

    /**
     * Height of the tab row in px, read from the drop_down_tab_height dimension.
     */
    private int tabHeight;
    private int textSelectedColor;
    private int textUnselectedColor = Color.parseColor("#333333");

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabHeight = getResources().getDimensionPixelSize(R.dimen.drop_down_tab_height);
        textSelectedColor = getResources().getColor(R.color.appColor);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));

        underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is 1 px high whatever the screen density.
        addView(underLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化菜单
     *
     * @param tabTexts    标签文字
     * @param popupViews  每个标签弹出的视图，个数与标签相同
     * @param contentView 内容视图
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Tab i and popup i are paired by index, so unequal sizes are refused up front.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        // Tabs are appended to whatever tabMenuView already holds, so the pairing only holds on an
        // empty menu: the first call, or a call after reMoveTabView.
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i));
        }
        containerView.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Children are stacked in the order they are added, so the mask covers the content and the
        // popup frame sits above the mask.
        maskView = new View(getContext());
        // A semi-transparent grey layer over the content; tapping it closes the menu.
        maskView.setBackgroundColor(Color.parseColor("#88888888"));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setBackgroundColor(Color.WHITE);
        popupMenuViews.setVisibility(GONE);
        // WRAP_CONTENT keeps the popup only as tall as its content, which leaves the mask visible
        // and tappable below it.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < popupViews.size(); i++) {
            View popupView = popupViews.get(i);
            // Every popup starts hidden; switchMenu reveals only the popup for the tapped tab.
            popupView.setVisibility(GONE);
            popupMenuViews.addView(popupView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addTab(String text) {
        final TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setText(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        setTabSelected(tab, false);
        // Zero width with weight 1 gives every tab an equal share of the row.
        tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void setTabSelected(TextView tab, boolean selected) {
        tab.setTextColor(selected ? textSelectedColor : textUnselectedColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                selected ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float, 0);
    }

    /**
     * 切换菜单：点开的标签再点一次收起，点其他标签换成对应的筛选视图
     */
    private void switchMenu(View target) {
        // Walks every tab: the tapped tab is opened, and every other tab has its popup hidden and
        // its style reset. This also covers switching straight from one open tab to another.
        for (int i = 0; i < tabMenuView.getChildCount(); i++) {
            TextView tab = (TextView) tabMenuView.getChildAt(i);
            if (tab == target) {
                // Tapping the tab that is already open closes the menu instead.
                if (current_tab_position == i) {
                    closeMenu();
                    return;
                }
                popupMenuViews.setVisibility(VISIBLE);
                maskView.setVisibility(VISIBLE);
                popupMenuViews.getChildAt(i).setVisibility(VISIBLE);
                setTabSelected(tab, true);
                current_tab_position = i;
            } else {
                popupMenuViews.getChildAt(i).setVisibility(GONE);
                setTabSelected(tab, false);
            }
        }
    }

    /**
     * 改变当前打开的标签的文字
     */
    public void setTabText(String text) {
        // Does nothing while no tab is open.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    /**
     * 收起菜单
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            setTabSelected((TextView) tabMenuView.getChildAt(current_tab_position), false);
            popupMenuViews.getChildAt(current_tab_position).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    /**
     * 顶部标签一行（含分割线）的高度，单位px
     */
    public int getTabLayoutHeight() {
        // Example: if the dimension resolves to 120 px, this returns 121 px.
        return tabHeight + underLine.getLayoutParams().height;
    }

    /**
     * 清空标签和内容区，之后可以重新setDropDownMenu
     */
    public void reMoveTabView() {
        // Reset first so that closeMenu and setTabText stop addressing tabs that are about to be
        // removed.
        current_tab_position = -1;
        tabMenuView.removeAllViews();
        // Guarded because popupMenuViews exists only after setDropDownMenu; the mask and the popup
        // frame go with the container's children, and the next setDropDownMenu rebuilds them.
        if (popupMenuViews != null) {
            popupMenuViews.removeAllViews();
        }
        containerView.removeAllViews();
    }
}
