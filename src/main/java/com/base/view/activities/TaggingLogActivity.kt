/*
 * Lists the stored tagging log entries and lets the user share them as an exported file or delete
 * them. The export choices, the delete button and onResume each show the loader and ask the view
 * model for work. The matching LiveData observer then hides the loader and acts on the result: a
 * new list rebuilds the adapter, an exported file name is shared through a FileProvider URI, and a
 * cleared signal asks for the list again.
 */
package com.base.view.activities

import android.app.AlertDialog
import android.widget.ArrayAdapter

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.framework.di.domainTaggingLogModules
import com.base.framework.di.vmTaggingLogModules
import com.base.utils.PhoneUtils
import com.base.view.adapter.TaggingLogAdapter
import com.base.view.viewmodel.TaggingLogViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.peldeto.mym.R

import java.io.File

import org.koin.android.ext.android.inject
import org.koin.core.module.Module

class TaggingLogActivity : BaseActivity<TaggingLogViewModel>(TaggingLogViewModel::class) {
    override fun getLayoutId(): Int = R.layout.activity_tagging_log
    private val phoneUtils: PhoneUtils by inject()
    override fun getModulesList(): List<Module> {
        return listOf(vmTaggingLogModules, domainTaggingLogModules)
    }

    /**
     * Set only by the list observer, which builds a fresh adapter for each emitted list.
     */
    private lateinit var adapter: TaggingLogAdapter

    override fun initViews() {
        initToolbar(R.string.Tagging_Logs)
        findViewById<RecyclerView>(R.id.recycler_view_tagging_log).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        baseViewModel.getTaggingLogList()
        findViewById<FloatingActionButton>(R.id.button_share_logs).setOnClickListener { showShareOpions() }
        findViewById<FloatingActionButton>(R.id.button_delete_logs).setOnClickListener {
            showLoader()
            // The loader stays visible until listCleared triggers a reload and the new list
            // arrives.
            baseViewModel.clearList()
        }
    }

    override fun onResume() {
        super.onResume()
        showLoader()
        // Reloads on every resume, so the list is fetched again each time the screen returns to
        // the foreground.
        baseViewModel.getTaggingLogList()
    }

    override fun initObservers() {
        baseViewModel.taggingLogList.observe(this) { list ->
            hideLoader()
            adapter = TaggingLogAdapter(this, list)
            findViewById<RecyclerView>(R.id.recycler_view_tagging_log).adapter = adapter
        }

        baseViewModel.fileName.observe(this) { fileName ->
            hideLoader()
            sendFile(fileName)
        }

        // The reload here is what refreshes the view and hides the loader started by the delete
        // button.
        baseViewModel.listCleared.observe(this) {
            baseViewModel.getTaggingLogList()
        }
    }

    /**
     * Expects filename to name a file under filesDir/Tag. The authority string must match a
     * FileProvider whose paths cover that directory, or getUriForFile throws
     * IllegalArgumentException.
     */
    private fun sendFile(filename: String) {
        val fLogDir = File(this.filesDir, "Tag")
        val fileToShare = File(fLogDir, filename)
        val fileUri = FileProvider.getUriForFile(applicationContext, getString(R.string.file_provider_authority), fileToShare);
        phoneUtils.shareFile(
            this,
            getString(R.string.app_name)+getString(R.string.Tagging_Logs),
            phoneUtils.buildEmailBody(this),
            fileUri,
            "text/html"
        )

    }

    /**
     * Offers the two export formats in a list. The tapped label is compared with its string
     * resource to choose "CSV" or "TXT" for exportToFile, and the loader then waits for fileName
     * to emit.
     */
    private fun showShareOpions() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val arrayAdapter = ArrayAdapter<String?>(this, R.layout.item_tagging_share)

        arrayAdapter.add(getString(R.string.EXPORT_TAGGING_LOG_CSV))
        arrayAdapter.add(getString(R.string.EXPORT_TAGGING_LOG_TXT))

        builder.setAdapter(arrayAdapter) { dialog, which ->
            val strName = arrayAdapter.getItem(which)
            if(strName == getString(R.string.EXPORT_TAGGING_LOG_CSV)){
                showLoader()
                baseViewModel.exportToFile("CSV")
            } else if (strName == getString(R.string.EXPORT_TAGGING_LOG_TXT)){
                showLoader()
                baseViewModel.exportToFile("TXT")
            }
        }
        builder.show()
    }

}
