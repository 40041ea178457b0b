/*
 * A horizontal bar of tab items built from a list of maps, where tapping an item restyles and
 * animates every item and then reports the index to an optional listener. A tapped item calls back
 * into onItemSelected, which turns off clicks on all items, runs setSelectedIndex and then
 * notifies the listener. Clicks come back on from each item's animation-end callback. populate (or
 * setTabbarItemsView) must run before any selection, because tabItems is null until one of them
 * does.
 */
package com.evrara.apm.views.tabbar;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

import java.util.ArrayList;
import java.util.HashMap;

/*
 This class is the components that will show the tab that we must interact.
 */
public class APMTabbarView extends LinearLayout implements View.OnClickListener, TabbarItemView.TabbarSelectionListener {

    /**
     * Optional; when null, onItemSelected still updates the items but notifies no one.
     */
    private OnTabSelectedListener listener;
    /**
     * Holds the items in index order, so position i in this list is the index given to item i.
     */
    private ArrayList<TabbarItemView> tabItems;

    public APMTabbarView(Context c) {
        super(c);
        init();
    }

    public APMTabbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public APMTabbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public APMTabbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every item's animation-end callback, so the first animation to finish makes all
     * items clickable again.
     */
    private void enableAllItems(){
        for (TabbarItemView tabbarItemView : tabItems) {
            tabbarItemView.setClickable(true);
        }
    }

    /**
     * Stops further taps from starting new selections while the selection animations run.
     */
    private void disableAllItems(){
        for (TabbarItemView tabbarItemView : tabItems) {
            tabbarItemView.setClickable(false);
        }
    }

    /**
     * Called by every constructor, so each way of creating the view registers this click listener.
     */
    public void init(){
        this.setOnClickListener(this);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    /**
     * Order matters here: clicks are turned off before any animation starts, the items are then
     * restyled, and only after that is the outside listener told.
     */
    @Override
    public void onItemSelected(int index) {
        disableAllItems();
        setSelectedIndex(index);
        if(listener != null) {
            listener.onTabSelected(index);
        }
    }

    /**
     * Builds one item per map and gives it its position as index. Child views already present are
     * not removed, so a second call appends the new items after the old ones while tabItems then
     * holds only the new ones.
     */
    public void populate(ArrayList<HashMap<String,Object>> itemsTab){
        this.tabItems = new ArrayList<>();

        for (int i = 0; i < itemsTab.size(); i++) {
            HashMap<String, Object> itemTabbar = itemsTab.get(i);

            TabbarItemView tabItem = new TabbarItemView(getContext());
            tabItem.setUpItem(itemTabbar);
            tabItem.setIndex(i);

            // The first item is marked as the start edge and the last as the end edge. With 3
            // maps, index 0 gets (true,false), index 2 gets (false,true) and index 1 neither; with
            // a single map only the first branch runs.
            if(i == 0)
            {
                tabItem.setEdgePosition(true,false);
            }
            else if(i == itemsTab.size()-1)
            {
                tabItem.setEdgePosition(false,true);
            }

            tabItem.setListener(this);
            // Every item gets the same weight of 1.0, so the bar gives them equal shares of its
            // space.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
            tabItem.setLayoutParams(layoutParams);

            this.addView(tabItem);
            tabItems.add(tabItem);
        }
    }

    public ArrayList<TabbarItemView> getTabbarItemsView(){
        return tabItems;
    }

    /**
     * Replaces the list used for selection and enabling without adding or removing any child
     * views.
     */
    public void setTabbarItemsView(ArrayList<TabbarItemView> tabbarItemViews){
        this.tabItems = tabbarItemViews;
    }

    @Override
    public void onClick(View v) {

    }

    // MARK: public methods

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Each item is selected only when its position equals index. For index 1 of 3 items, item 1
     * gets true and items 0 and 2 get false; an index outside the list leaves every item
     * unselected.
     */
    public void setSelectedIndex(int index){
        for(int i = 0; i < tabItems.size(); i++){
            boolean selected = (i == index);
            TabbarItemView tabbarItemView = tabItems.get(i);
            tabbarItemView.setupTheme(selected);
            tabbarItemView.animateSelection(selected, new APMAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    enableAllItems();
                }
            });
        }
    }
}
