/*
 * Lets the user enable, disable, rename, delete and add trip categories. The categories are loaded
 * from the user profile service for the current user's email and shown as inflated rows inside a
 * container. refreshCategoriesList rebuilds every row from the shared categories list. It also
 * fills the switches and textLabels arrays, indexed by list position, which the switch listeners,
 * the popup actions and blockLastEnabledCategory read afterwards. Each change is written back
 * through updateUserTripCategory and kept in step with the TripsProvider filter set.
 * hasModification is turned by save into RESULT_OK or RESULT_CANCELED when the screen is left by
 * back or home.
 */
package com.peldeto.mym.activity.trips;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileServiceInterface;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.adapter.PopupWindowAdapter;
import com.peldeto.mym.dialog.AddCategoryDialogFragment;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TripCategoriesEditActivity extends BaseActivity {

    /**
     * Upper bound on the number of categories: the add button is disabled at this size,
     * getAvailableId searches ids below it, and it caps the index into categoriesColors.
     */
    private static final int MAX_CATEGORIES = 5;
    private static final int MENU_ACTION_MODIFY = 1;
    private static final int MENU_ACTION_DELETE = 2;

    /**
     * Alpha for the short-label circle of a disabled or unlabelled category, and for the add
     * button once the limit is reached.
     */
    private static final float ALPHA_TRANSPARENT = 0.3f;
    private static final float ALPHA_MORE_TRANSPARENT = 0.3f;
    private static final float ALPHA_OPAQUE = 1f;

    /**
     * Color resources chosen by category id, not by row position; every id at or above the last
     * index shares the fifth color.
     */
    int[] categoriesColors = {
            R.color.dashBoardGraphCategory1,
            R.color.dashBoardGraphCategory2,
            R.color.dashBoardGraphCategory3,
            R.color.dashBoardGraphCategory4,
            R.color.dashBoardGraphCategory5
    };

    /**
     * Set by a switch toggle, an add or a delete; save turns it into the activity result.
     */
    private boolean hasModification;
    private UserProfileServiceInterface userService;
    private CarProtocolStrategyService carProtocolService;
    private TextView txtAddCat;
    /**
     * Working list shared by all handlers; a row's position in the container equals its index
     * here, so removing an item requires rebuilding every row.
     */
    private List<TripCategory> categories;
    private ViewGroup group;
    /**
     * Short-label views keyed by category id, so refreshCategoryShortLabels can update a circle
     * found by id rather than by position.
     */
    private Map<Integer, TextView> mapTxtCatShortLabels;

    /**
     * Parallel to categories by index and recreated on every refreshCategoriesList call.
     */
    private SwitchCompat[] switches;
    private TextView[] textLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_manage_categories);
        setTitle(R.string.TripsCategory_Title);

        // Create services instances
        userService = UserProfileService.getInstance();
        carProtocolService = CarProtocolStrategyService.getInstance();

        // Create toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException ex) {
            Logger.get().e(getClass(), "onCreate", "NullPointer exception on getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
        }

        txtAddCat = (TextView) findViewById(R.id.txt_Add);
        // The returned list is edited in place by every later action on this screen.
        categories = UserProfileService.getInstance().listUserTripCategories(getUserEmail(), true);
        group = (ViewGroup) findViewById(R.id.container);
        hasModification = false;   // Keep if something has been modified
        refreshCategoriesList(categories);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pushGTMOpenScreen("driving/category");
    }

    @Override
    public void onBackPressed() {
        // Does not call super; save chooses the result code and finishes the activity itself.
        save();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trips_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // App icon in action bar clicked; goto parent activity.
                save();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Inflates one row per category into the container in list order. Each row gets a switch
     * listener, and every row except the first also gets a click that opens the modify/delete
     * popup. The label map and both arrays are replaced, but the group is not cleared here, so
     * callers that rebuild after a change must call removeAllViews first, as doDeleteCategory and
     * doAddCategory do.
     */
    private void refreshCategoriesList(List<TripCategory> categories) {
        mapTxtCatShortLabels = new HashMap<>();
        textLabels = new TextView[categories.size()];
        switches = new SwitchCompat[categories.size()];

        int currentPosition = 0;

        // Insertion index into the container, advancing with currentPosition so rows keep list
        // order.
        int saveIndex = 0;

        for (final TripCategory category : categories) {
            ViewGroup row = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_trip_manage_category_v2, group, false);
            // The row layout must hold, inside its first child, the short-label circle, the label
            // and the switch in that order; these casts depend on it.
            LinearLayout rowLayout = (LinearLayout) row.getChildAt(0);
            final TextView txtShortLabel = (TextView) rowLayout.getChildAt(0);
            final TextView textLabel = (TextView) rowLayout.getChildAt(1);
            SwitchCompat switchbtn = (SwitchCompat) rowLayout.getChildAt(2);
            switchbtn.setChecked(category.isEnabled());

            // Index captured for the listener; it matches the list only until the list changes,
            // which is why every add or delete rebuilds all rows.
            final int capturedIndex = currentPosition;
            switchbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    hasModification = true;

                    if (!isChecked) {
                        categories.get(capturedIndex).setEnabled(false);
                        txtShortLabel.setAlpha(ALPHA_TRANSPARENT);
                    } else {
                        categories.get(capturedIndex).setEnabled(true);
                        txtShortLabel.setAlpha(ALPHA_OPAQUE);
                    }

                    // The captured category and categories.get(capturedIndex) are the same object
                    // while the list is unchanged, so the enabled flag just set is what gets
                    // persisted.
                    userService.updateUserTripCategory(category);

                    // Keeps TripsProvider's filter set in step with the switch, since
                    // blockLastEnabledCategory reads that set rather than the switches.
                    if (categories.get(capturedIndex).isEnabled()) {
                        TripsProvider.getInstance().addFilterCategory(categories.get(capturedIndex));
                    } else {
                        TripsProvider.getInstance().removeCategoryFilter(categories.get(capturedIndex));
                    }

                    // Re-evaluated after every toggle, so the one remaining enabled switch is
                    // locked and unlocks again once another is enabled.
                    blockLastEnabledCategory();
                }
            });

            switches[currentPosition] = switchbtn;

            mapTxtCatShortLabels.put(category.getId(), txtShortLabel);

            String shortLabel = "";
            // A null or empty short label is shown as an empty circle.
            if (!TextUtils.isEmpty(category.getShortLabel())) {
                shortLabel = category.getShortLabel();
            } else {
                shortLabel = "";
            }

            txtShortLabel.setText(shortLabel);

            textLabels[currentPosition] = textLabel;
            // Only the first five rows get fixed view ids; any later position only logs an error
            // and keeps the inflated id.
            switch (currentPosition) {
                case 0:
                    textLabel.setId(R.id.edit_1);
                    break;
                case 1:
                    textLabel.setId(R.id.edit_2);
                    break;
                case 2:
                    textLabel.setId(R.id.edit_3);
                    break;
                case 3:
                    textLabel.setId(R.id.edit_4);
                    break;
                case 4:
                    textLabel.setId(R.id.edit_5);
                    break;
                default:
                    Logger.get().e(getClass(), "refreshCategoriesList", "Error index not defined!!");
                    break;
            }
            textLabel.setText(TripsProvider.getCategoryLabel(this, category));

            // The row at index 0 gets no click listener, so it cannot be modified or deleted here;
            // refreshCategoryShortLabels likewise skips index 0.
            if (currentPosition != 0) {
                final int pos = currentPosition;
                textLabels[currentPosition].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCategory(textLabel, pos);
                    }
                });
            }

            // Show cat circle (empty or labelled)
            if (!TextUtils.isEmpty(category.getLabel())) {
                // A category whose short label equals the
                // TripsFilter_DefaultCategoryNoneShortLabel string gets the disabled circle and
                // the other-category text color, and stays opaque whatever its enabled flag.
                if (category.getShortLabel().equals(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel))) {
                    txtShortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles_disabled);
                    textLabel.setTextColor(getResources().getColor(R.color.OtherCategory));
                    txtShortLabel.setAlpha(ALPHA_OPAQUE);
                } else {
                    textLabel.setTextColor(getResources().getColor(R.color.EmptyCategory));
                    txtShortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles);
                    if (category.isEnabled()) {
                        txtShortLabel.setAlpha(ALPHA_OPAQUE);
                    } else {
                        txtShortLabel.setAlpha(ALPHA_TRANSPARENT);
                    }

                }
            } else {
                // Without a label, any other category keeps the layout's own circle background and
                // is always dimmed.
                if (category.getShortLabel().equals(getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel))) {
                    txtShortLabel.setBackgroundResource(R.drawable.bg_tripscategories_circles_disabled);
                    textLabel.setTextColor(getResources().getColor(R.color.OtherCategory));
                    txtShortLabel.setAlpha(ALPHA_OPAQUE);
                } else {
                    txtShortLabel.setAlpha(ALPHA_TRANSPARENT);
                }
            }

            // getCurrent resolves a state-list background to its active drawable; the cast
            // requires the circle backgrounds to be shape drawables.
            GradientDrawable bgShape = (GradientDrawable) txtShortLabel.getBackground().getCurrent();
            // Id zero or below uses the first color, ids 1 to 4 use their own index, and larger
            // ids use the last; for example, id 3 gives dashBoardGraphCategory4 and id 7 gives
            // dashBoardGraphCategory5.
            if (category.getId() < 1) {
                bgShape.setColor(getResources().getColor(categoriesColors[0]));
            } else {
                bgShape.setColor(getResources().getColor(categoriesColors[Math.min(category.getId(), MAX_CATEGORIES - 1)]));
            }

            // Same id-to-color mapping resolved through ContextCompat; being the later call, this
            // is the color left on the shape.
            if (category.getId() < 1) {
                bgShape.setColor(ContextCompat.getColor(this, categoriesColors[0]));
            } else if (category.getId() < MAX_CATEGORIES) {
                bgShape.setColor(ContextCompat.getColor(this, categoriesColors[category.getId()]));
            } else {
                bgShape.setColor(ContextCompat.getColor(this, categoriesColors[MAX_CATEGORIES - 1]));
            }
            group.addView(row, saveIndex);

            saveIndex++;
            currentPosition++;
        }

        // Runs after the loop because the lock scans the whole switches array.
        blockLastEnabledCategory();

        refreshAddCategoryButton();
    }

    /**
     * At the limit the button is dimmed and disabled; below it, a new click listener is attached
     * on each refresh, replacing the previous one.
     */
    private void refreshAddCategoryButton() {
        if (categories.size() >= MAX_CATEGORIES) {
            txtAddCat.setAlpha(ALPHA_TRANSPARENT);
            txtAddCat.setEnabled(false);
        } else {
            txtAddCat.setAlpha(ALPHA_OPAQUE);
            txtAddCat.setEnabled(true);
            txtAddCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MymGTMService.getInstance(TripCategoriesEditActivity.this).pushClickEvent("Driving::Category", "input::AddCategory", "add-category");
                    onClickAddCategory();
                }
            });
        }
    }

    /**
     * Disable the last enabled category to prevent user to disable all  categories
     */
    private void blockLastEnabledCategory() {
        // The lock applies when the provider holds fewer than two filter categories: each checked
        // switch is disabled, which with one enabled category means just that one. A null filter
        // set falls into the else branch and unlocks every switch.
        if (TripsProvider.getInstance().getFilterCategories() != null
                && TripsProvider.getInstance().getFilterCategories().size() < 2) {
            for (int i = 0; i < switches.length; i++) {
                if (switches[i].isChecked()) {
                    switches[i].setEnabled(false);
                }
            }
        } else {
            for (int i = 0; i < switches.length; i++) {
                switches[i].setEnabled(true);
            }
        }
    }

    /**
     * Refresh dynamically category short labels when categories are added or modified
     */
    private void refreshCategoryShortLabels() {

        // Group the categories with the same initial
        Map<String, List<Integer>> catLabels = new HashMap<>(categories.size());
        // Starts at index 1, so the first category's short label is never recomputed and its
        // initial is not counted in any group.
        for (int i = 1; i < categories.size(); i++) {
            TripCategory cat = categories.get(i);
            if (!TextUtils.isEmpty(cat.getLabel())) {
                String initial = cat.getLabel().substring(0, 1).toUpperCase();
                List<Integer> list = catLabels.get(initial);
                if (list != null) {
                    list.add(cat.getId());
                } else {
                    List<Integer> newCat = new ArrayList<>();
                    newCat.add(cat.getId());
                    catLabels.put(initial, newCat);
                }
            }
        }

        // Now set all categories with the same initial
        for (Map.Entry<String, List<Integer>> entry : catLabels.entrySet()) {
            // Example: labels Work and Weekend share W and become Wo and We; a one-letter label in
            // such a group keeps its current short label.
            if (entry.getValue().size() > 1) {
                // Several categories have the same initial
                // They need to have the second character added
                for (int catId : entry.getValue()) {
                    TripCategory category = getCategoryById(catId);
                    if (category != null) {
                        if (category.getLabel().length() > 1) {
                            category.setShortLabel(entry.getKey() + category.getLabel().substring(1, 2).toLowerCase());
                            // The map holds an entry for every id in categories, because add and
                            // delete rebuild the rows before calling this method, and a rename
                            // keeps the same ids.
                            mapTxtCatShortLabels.get(catId).setText(category.getShortLabel());
                            userService.updateUserTripCategory(category);
                        }
                    }
                }
            } else {
                // Only one short label with this initial
                // It can have no second char
                TripCategory cat = getCategoryById(entry.getValue().get(0));
                if (cat != null) {
                    if (!entry.getKey().equalsIgnoreCase(cat.getShortLabel())) {
                        userService.updateUserTripCategory(cat);
                    }
                    cat.setShortLabel(entry.getKey());
                    userService.updateUserTripCategory(cat);
                    mapTxtCatShortLabels.get(cat.getId()).setText(cat.getShortLabel());
                }
            }
        }
    }

    /**
     * Back and home both end here; the activity finishes in either case.
     */
    private void save() {
        if (hasModification) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Return true if a category has this name already
     *
     * @param name
     * @return
     */
    private boolean checkDuplicatesCategoryNames(String name) {
        Set<String> names = new HashSet<>(categories.size());
        for (TripCategory cat : categories) {
            // A clash is either the new name equal to any existing label, or two categories with
            // id above zero already sharing a label; the comparison is case-sensitive. A clash
            // also shows the error dialog, so callers only need the boolean.
            if ((!TextUtils.isEmpty(cat.getLabel()) && !names.add(cat.getLabel()) && cat.getId() > 0) || name.equals(cat.getLabel())) {
                showError(getString(R.string.Common_Error), getString(R.string.TripsCategory_SameName_Message));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a modal popup anchored on the row label with Modify and Delete entries;
     * currentPosition is the row index captured when the rows were built.
     */
    private void onClickCategory(TextView textView, final int currentPosition) {
        // Create popup menu
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        final ArrayList<PopupWindowAdapter.Item> items = new ArrayList<PopupWindowAdapter.Item>();
        items.add(new PopupWindowAdapter.Item(MENU_ACTION_MODIFY, getBaseContext().getString(R.string.Common_Modify), R.drawable.ic_modify));
        items.add(new PopupWindowAdapter.Item(MENU_ACTION_DELETE, getBaseContext().getString(R.string.Common_Delete), R.drawable.ic_delete));
        listPopupWindow.setAdapter(new PopupWindowAdapter(this, items));
        listPopupWindow.setAnchorView(textView);
        // Width is the screen width less 150 dp as converted by UIUtils; the height follows the
        // content.
        listPopupWindow.setWidth(UIUtils.getScreenWidth(this) - UIUtils.dpToPx(getBaseContext(), 150));
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        if (isDS())
            listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getBaseContext(), android.R.drawable.dialog_holo_light_frame));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Execute action
                switch (items.get(position).getAction()) {
                    case MENU_ACTION_MODIFY:
                        MymGTMService.getInstance(getApplicationContext()).pushClickEvent("Driving::Category", "click::Modify::Button", "mode-modification");
                        // The category is looked up by index when the entry is picked, before the
                        // dialog opens.
                        final TripCategory category = categories.get(currentPosition);
                        AddCategoryDialogFragment modifyCat = AddCategoryDialogFragment.newInstance(category.getLabel());
                        modifyCat.setListener(new AddCategoryDialogFragment.AddCategoryDialogFragmentListener() {
                            @Override
                            public void onValidate(String name) {
                                // On a duplicate, the error is shown and the popup stays open;
                                // otherwise the rename goes to this row's label view and the popup
                                // closes.
                                if (!checkDuplicatesCategoryNames(name)) {
                                    doModifyCategory(name, category, textLabels[currentPosition]);
                                    listPopupWindow.dismiss();
                                }
                            }
                        });
                        modifyCat.show(getSupportFragmentManager(), "Modify Category");
                        break;
                    case MENU_ACTION_DELETE:
                        MymGTMService.getInstance(getApplicationContext()).pushClickEvent("Driving::Category", "select::Delete", "delete-category");
                        TripCategory cat = categories.get(currentPosition);
                        doDeleteCategory(cat, currentPosition);
                        listPopupWindow.dismiss();
                        break;
                }
            }
        });

        // Show popup
        listPopupWindow.show();
    }

    /**
     * The name must be non-empty, since its first character becomes the short label. After
     * persisting and updating the row text, refreshCategoryShortLabels extends the short label to
     * two letters if another label shares the initial. This path does not set hasModification.
     */
    private void doModifyCategory(String name, TripCategory category, TextView textLabel) {
        category.setLabel(name);
        category.setShortLabel(name.substring(0, 1).toUpperCase());
        // Modify the name
        category.setLabel(name);
        category.setShortLabel(name.substring(0, 1).toUpperCase());
        // Store in DB
        userService.updateUserTripCategory(category);
        textLabel.setText(name);

        // Update short labels
        refreshCategoryShortLabels();
    }

    /**
     * Removes the category by index and persists it with null label and short label rather than
     * deleting the record. Its trips on the selected car are moved to category id -1, then the
     * filter entry is dropped and the rows are rebuilt before the short labels are recomputed.
     */
    private void doDeleteCategory(TripCategory category, int currentPosition) {

        // Remove category
        categories.remove(currentPosition);

        // Update DB
        category.setLabel(null);
        category.setShortLabel(null);

        userService.updateUserTripCategory(category);

        // Remove category for routes
        String selectedCarVin = getSelectedCar().getVin();
        try {

            List<TripBO> tripsOfCategory = getTripsForCategory(category.getId());
            for (TripBO trip : tripsOfCategory) {
                trip.setCategoryId(-1);
            }
            CarProtocolStrategyService.getInstance().updateTrips(selectedCarVin, tripsOfCategory);
        } catch (UnknownCarException e) {
            Logger.get().w(getClass(), "getTripsForCategory", "Unknown Protocol for car", e);
        }

        // Disable filter
        TripsProvider.getInstance().removeCategoryFilter(category);

        // Update view
        hasModification = true;
        // Cleared first because refreshCategoriesList only adds rows.
        group.removeAllViews();
        refreshCategoriesList(categories);

        // Update short labels
        refreshCategoryShortLabels();
    }

    /**
     * Queries the selected car's trips for this single category, passing null for both date
     * arguments. An unknown car protocol is logged and yields an empty list, which the caller then
     * passes on to updateTrips.
     */
    private List<TripBO> getTripsForCategory(int categoryId) {

        try {
            List<TripBO> listTripsByDatesAndCategories = carProtocolService.listTripsByDatesAndCategories(getSelectedCar().getVin(), null, null,
                    Collections.singletonList(categoryId));
            return listTripsByDatesAndCategories;
        } catch (UnknownCarException e) {
            Logger.get().w(getClass(), "getTripsForCategory", "Unknown Protocol for car", e);
        }

        return Collections.emptyList();
    }

    /**
     * Opens the dialog with an empty initial name; a validated, non-duplicate name goes on to
     * doAddCategory.
     */
    private void onClickAddCategory() {
        AddCategoryDialogFragment newCat = AddCategoryDialogFragment.newInstance("");
        newCat.setListener(new AddCategoryDialogFragment.AddCategoryDialogFragmentListener() {
            @Override
            public void onValidate(String name) {
                MymGTMService.getInstance(TripCategoriesEditActivity.this).pushClickEvent("Driving::Category", "input::AddCategory", "add-category");
                if (!checkDuplicatesCategoryNames(name)) {
                    doAddCategory(name);
                }
            }
        });
        newCat.show(getSupportFragmentManager(), "Add Category");
    }

    /**
     * The new category is enabled, gets a one-letter short label and the lowest free id, and is
     * appended to the list. It is then persisted and added to the filter before the rows are
     * rebuilt.
     */
    private void doAddCategory(String name) {
        TripCategory category = new TripCategory();
        category.setEnabled(true);
        category.setLabel(name);
        category.setShortLabel(name.substring(0, 1).toUpperCase());
        category.setUserEmail(getUserEmail());
        category.setId(getAvailableId());
        categories.add(category);

        // Update view
        hasModification = true;

        // Add entry in DB
        userService.updateUserTripCategory(category);

        // Add category to filter
        TripsProvider.getInstance().addFilterCategory(category);

        group.removeAllViews();
        refreshCategoriesList(categories);

        // Update short labels
        refreshCategoryShortLabels();
    }

    /**
     * Linear search by id; returns null when no category has it.
     */
    private TripCategory getCategoryById(int id) {
        for (TripCategory cat : categories) {
            if (cat.getId() == id) {
                return cat;
            }
        }
        return null;
    }

    /**
     * Returns the smallest id from 0 to MAX_CATEGORIES - 1 not yet used, e.g. ids {0, 1, 3} give
     * 2; when all five are taken it returns MAX_CATEGORIES.
     */
    private int getAvailableId() {
        List<Integer> availables = new ArrayList<>(categories.size());
        for (TripCategory cat : categories) {
            availables.add(cat.getId());
        }
        for (int i = 0; i < MAX_CATEGORIES; i++) {
            if (!availables.contains(i)) {
                return i;
            }
        }
        return MAX_CATEGORIES;
    }
}
