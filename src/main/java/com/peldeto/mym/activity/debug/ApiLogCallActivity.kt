/*
 * Shows a debug screen listing logged API calls in a RecyclerView, where the user can switch
 * between newest-first order and grouping by URL, or delete the logs. The view model's
 * apiLogCallList feeds the cached apiCallLogs list, and every emission redraws the list in date
 * order. The filter buttons rebuild rows from that cache and swap the two buttons' background
 * colours to mark which filter is active.
 */
package com.peldeto.mym.activity.debug

import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.framework.di.vmDebugPageModule
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.adapter.ApiCallCellItem
import com.base.view.adapter.ApiCallLogAdapter
import com.base.view.viewmodel.ApiLogCallViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.bouser.mym.bo.ApiCall
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.module.Module

class ApiLogCallActivity : FragmentWrapperActivity<ApiLogCallViewModel>(ApiLogCallViewModel::class) {

    /**
     * Created at the end of initViews, and the list observer writes into it, so it must exist
     * before the first list is delivered.
     */
    private lateinit var adapter: ApiCallLogAdapter

    companion object {
        /**
         * One of these tags is passed into every ApiResponse row to record which view built it.
         */
        const val BY_DATE = "bydate"
        const val BY_SERVICE = "byservice"
    }

    private val viewModel: ApiLogCallViewModel by viewModel()

    /**
     * Set only by the apiLogCallList observer, and both filter buttons read it, so they depend on
     * that list having arrived first.
     */
    private lateinit var apiCallLogs: List<ApiCall>
    private lateinit var sectionedApiCalls: List<ApiCallCellItem>
    override fun getLayoutId(): Int = R.layout.activity_call_log

    override fun getModulesList(): List<Module> = listOf(vmDebugPageModule)

    override fun initViews() {
        initToolbar(getString(R.string.Call_logs))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<CustomTextView>(R.id.btn_filter_date).setOnClickListener {

            // With no logs, the click does nothing, and the buttons keep their colours and rows.
            if (apiCallLogs.isNotEmpty()) {
                findViewById<CustomTextView>(R.id.btn_filter_date).setBackgroundColor(ContextCompat.getColor(this@ApiLogCallActivity, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_date).setBackgroundColor(ContextCompat.getColor(this@ApiLogCallActivity, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_service).setBackgroundColor(ContextCompat.getColor(this@ApiLogCallActivity, R.color.filter_disabled))
                adapter.notifyDataChanges(sortApiCallByDate())
            }
        }
        findViewById<CustomTextView>(R.id.btn_filter_service).setOnClickListener {

            if (apiCallLogs.isNotEmpty()) {
                findViewById<CustomTextView>(R.id.btn_filter_service).setBackgroundColor(ContextCompat.getColor(this@ApiLogCallActivity, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_service).setBackgroundColor(ContextCompat.getColor(this@ApiLogCallActivity, R.color.white))
                findViewById<CustomTextView>(R.id.btn_filter_date).setBackgroundColor(ContextCompat.getColor(this@ApiLogCallActivity, R.color.filter_disabled))
                 // Sorting comes before grouping because groupBy keeps keys in first-seen order,
                 // so sections follow each URL's newest call and stay newest-first inside. For
                 // example, A@3, B@2, A@1 becomes Section A, A@3, A@1, then Section B, B@2.
                 val sorted = apiCallLogs.sortedByDescending { it.date }
                 // One section header per service URL, followed by its calls
                 sectionedApiCalls = sorted
                     .groupBy { it.url }
                     .flatMap { (service, calls) ->
                         listOf(ApiCallCellItem.Section(service)) +
                                 calls.map {
                                     ApiCallCellItem.ApiResponse(it.date, it.url, it.method, it.status, it.duration,it.header, it.response, BY_SERVICE)
                                 }
                     }

                adapter.notifyDataChanges(sectionedApiCalls)
            }
        }

        findViewById<FloatingActionButton>(R.id.button_delete_logs).setOnClickListener {
            // After deleting, the list is requested again so the list observer redraws the
            // now-reduced logs.
            viewModel.deleteApiLogCall()
            viewModel.getApiLogCallList()

            // A toast is shown only when the view model reports true.
            viewModel.deletedFiles.observe(this) { filesDeleted ->
                if (filesDeleted) {
                    Toast.makeText(applicationContext, getString(R.string.Call_logs_deleted), Toast.LENGTH_LONG).show()
                }
            }
        }

          adapter =  ApiCallLogAdapter(ArrayList())
          findViewById<RecyclerView>(R.id.recycler_view_api_call).layoutManager = LinearLayoutManager(this,
            RecyclerView.VERTICAL,false)
          findViewById<RecyclerView>(R.id.recycler_view_api_call).adapter = adapter
        }



    /**
     * Builds flat rows with no section headers, newest first, each tagged BY_DATE.
     */
    private fun sortApiCallByDate(): List<ApiCallCellItem> {
        return apiCallLogs.sortedByDescending { it.date }.map {
            ApiCallCellItem.ApiResponse(it.date, it.url, it.method, it.status, it.duration,it.header, it.response, BY_DATE)
        }

    }

    override fun onResume() {
        super.onResume()

        // The list is reloaded every time the screen returns to the foreground, so calls logged
        // while away show up.
        viewModel.getApiLogCallList()
    }

    override fun initObservers() {
        // Each emission replaces the cache and switches the rows back to date order, even if the
        // service filter was showing.
        viewModel.apiLogCallList.observe(this) { apiCallLogs ->

            this@ApiLogCallActivity.apiCallLogs = apiCallLogs

            adapter.notifyDataChanges(sortApiCallByDate())
        }
    }


}
