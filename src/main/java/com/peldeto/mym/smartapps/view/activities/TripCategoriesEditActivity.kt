/*
 * Lets the user view, check, add, rename and delete trip categories, with every change going
 * through TripCategoriesEditActivityViewModel. The category list arrives through the
 * listTripCategories LiveData. Its first emission builds the RecyclerView adapter and later
 * emissions update it, while the add button stays enabled only below MAX_CATEGORIES entries. Row
 * callbacks from TripCategoriesAdapter either open a modify/delete popup or toggle a category's
 * checked state. Leaving by back or by the toolbar home button goes through save(), which reports
 * RESULT_OK only when the view model recorded a modification; StatsActivity uses that signal to
 * refresh its statistics.
 */
package com.peldeto.mym.smartapps.view.activities

import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.TripCategoryMyM
import com.base.view.activities.BaseActivity
import com.peldeto.mym.R
import com.peldeto.mym.adapter.PopupWindowAdapter
import com.peldeto.mym.dialog.AddCategoryDialogFragment
import com.peldeto.mym.smartapps.framework.di.dataTripsModules
import com.peldeto.mym.smartapps.framework.di.domainTripsModules
import com.peldeto.mym.smartapps.framework.di.vmTripsModules
import com.peldeto.mym.smartapps.view.adapters.TripCategoriesAdapter
import com.peldeto.mym.smartapps.view.viewmodel.TripCategoriesEditActivityViewModel
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import org.koin.core.module.Module

class TripCategoriesEditActivity: BaseActivity<TripCategoriesEditActivityViewModel>(vmClazz = TripCategoriesEditActivityViewModel::class),
    TripCategoriesAdapter.CallBack {

    /**
     * Created on the first list emission and reused for later ones, which is what the
     * isInitialized check depends on.
     */
    private lateinit var adapter: TripCategoriesAdapter

    companion object {
        /**
         * Upper bound on categories: with 5 in the list the add button is dimmed and disabled,
         * with 4 it stays active.
         */
        const val MAX_CATEGORIES = 5
        const val MENU_ACTION_MODIFY = 1
        const val MENU_ACTION_DELETE = 2
        const val ALPHA_OPAQUE = 1.0f
        const val ALPHA_TRANSPARENT = 0.3f
        const val ALPHA_MORE_TRANSPARENT = 0.3f
    }

    override fun getModulesList(): List<Module> {
        return listOf(
            vmTripsModules,
            domainTripsModules,
            dataTripsModules
        )
    }

    override fun onStart() {
        super.onStart()
        baseViewModel.pushOpenScreenEvent("DRIVING_DATA_CATEGORIES","")
    }

    override fun getLayoutId() = com.peldeto.mym.smartapps.R.layout.activity_trip_categories_edit_refacto

    override fun initViews() {
        initToolbar(title = R.string.TripsCategory_Title)

        //Query Data
        baseViewModel.getTripCategories(true)
    }

    override fun initObservers() {

        baseViewModel.listTripCategories.observe(this) { listCategories ->
            runOnUiThread {
                if(::adapter.isInitialized) {
                    // Posted so the data swap runs later on the view's message queue instead of
                    // inside this callback.
                    findViewById<RecyclerView>(com.peldeto.mym.smartapps.R.id.rv_categories).post { adapter.updateData(listCategories) }
                } else {
                    adapter =  TripCategoriesAdapter(this, listCategories, this)
                    findViewById<RecyclerView>(com.peldeto.mym.smartapps.R.id.rv_categories).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(com.peldeto.mym.smartapps.R.id.rv_categories).adapter = adapter
                }
            }
            // Runs after every emission and reads the list size back from the LiveData value.
            refreshAddCategoryButton()
        }
    }

    private fun refreshAddCategoryButton() {
        val txtAddCategory = findViewById<CustomTextView>(com.peldeto.mym.smartapps.R.id.txt_add_category)
        // A null list counts as zero categories, so the button starts enabled.
        if ((baseViewModel.listTripCategories.value?.size ?: 0) >= MAX_CATEGORIES) {
            txtAddCategory.alpha = ALPHA_TRANSPARENT
            txtAddCategory.isEnabled = false
        } else {
            txtAddCategory.alpha = ALPHA_OPAQUE
            txtAddCategory.isEnabled = true

            // Reattached on every enabled refresh, replacing the previous listener.
            txtAddCategory.setOnClickListener {
                baseViewModel.pushClickEvent("DRIVING_CATEGORY","INPUT_ADD_CATEGORY","ADD_CATEGORY","")
                onClickAddCategory()
            }

        }
    }

    /**
     * Back does not call super; save() sets the result and finishes instead.
     */
    override fun onBackPressed() {
        save()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            save()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onClickAddCategory() {
        // A value of -1 from getAvailableId means there is no free id, and then no dialog opens.
        // Otherwise the id is taken now and used once the name is confirmed.
        baseViewModel.getAvailableId().takeIf { it != -1 }?.let { availableId ->
            val dialog = AddCategoryDialogFragment.newInstance("")
            dialog.setListener {
                baseViewModel.pushClickEvent("DRIVING_CATEGORY","INPUT_ADD_CATEGORY","ADD_CATEGORY","")
                // A true result lets the name through to addTripCategory; false leaves the list
                // unchanged and shows the same-name error.
                if (baseViewModel.checkDuplicatesCategoryNames(inputValue = it)) {
                    baseViewModel.addTripCategory(categoryName = it, id = availableId)
                } else {
                    showErrorDialog(
                        title = getString(R.string.Common_Error),
                        msg = getString(R.string.TripsCategory_SameName_Message))
                }
            }
            dialog.show(supportFragmentManager, "Add Category")
        }
    }

    override fun onCheckedChanged(category: TripCategoryMyM, isChecked: Boolean) {
        // Each checkbox change is forwarded straight to the view model; this activity keeps no
        // checked state of its own.
        baseViewModel.toggleTripCategoryChecked(category, isChecked)
    }

    override fun onLabelClick(textLabel: TextView, category: TripCategoryMyM) {
        //OPEN IN CONTEXT MENU

        val _listPopupWindow = ListPopupWindow(this)
        val items: MutableList<PopupWindowAdapter.Item> = ArrayList<PopupWindowAdapter.Item>()
        items.add(PopupWindowAdapter.Item(MENU_ACTION_MODIFY, getString(R.string.Common_Modify), R.drawable.ic_modify))
        items.add(PopupWindowAdapter.Item(MENU_ACTION_DELETE, getString(R.string.Common_Delete), R.drawable.ic_delete))
        _listPopupWindow.setAdapter(
            PopupWindowAdapter(this, items)
        )
        _listPopupWindow.setAnchorView(textLabel)
        // The width is the screen width minus dpToPx(150): for a 1080 px screen where dpToPx
        // returns 450, the popup is 630 px wide.
        _listPopupWindow.setWidth(UIUtils.getScreenWidth(this) - (UIUtils.dpToPx(this, 150)))
        _listPopupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        _listPopupWindow.setModal(true)

        if (UIUtils.isDS(this)) {
            _listPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, android.R.drawable.dialog_holo_light_frame))
        }
        _listPopupWindow.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val action = items[position].action
            when(action) {
                MENU_ACTION_MODIFY -> {
                    baseViewModel.pushClickEvent("DRIVING_CATEGORY","CLICK_MODIFY_BUTTON","MODE_MODIFICATION","")
                    // The dialog is prefilled with the current label, and the popup closes only
                    // after the dialog's listener runs.
                    val dialog = AddCategoryDialogFragment.newInstance(category.label)
                    dialog.setListener {
                        if (baseViewModel.checkDuplicatesCategoryNames(inputValue = it)) {
                            baseViewModel.updateTripCategory(category = category, newLabel = it)

                        } else {
                            showErrorDialog(
                                title = getString(R.string.Common_Error),
                                msg = getString(R.string.TripsCategory_SameName_Message))
                        }
                        _listPopupWindow.dismiss()
                    }
                    dialog.show(supportFragmentManager, "Modify Category")
                }

                MENU_ACTION_DELETE -> {
                    baseViewModel.pushClickEvent("DRIVING_CATEGORY","SELECT_DELETE","DELETE_CATEGORY","")
                    // Deletion happens at once, with no confirmation dialog.
                    baseViewModel.deleteTripCategory(category = category)
                    _listPopupWindow.dismiss()
                }
            }
        })
        _listPopupWindow.show()

    }


    private fun save() {
        // hasModification decides the result code that StatsActivity checks before resetting its
        // statistics.
        if (baseViewModel.hasModification)
            setResult(RESULT_OK)
        else
            setResult(RESULT_CANCELED)

        finish()
    }
}
