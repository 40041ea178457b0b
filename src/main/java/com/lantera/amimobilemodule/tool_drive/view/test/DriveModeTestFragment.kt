/*
 * Shows a live, timestamped log of drive-mode state, detected activity and location updates in a
 * list, and lets the user share that log as text. onViewCreated first builds the RecyclerView and
 * its adapter. The share button then reads whatever lines the adapter has gathered. Three
 * coroutines tied to the view lifecycle each collect one view-model flow and append a formatted
 * line per emission. The activity and location flows may be null, in which case only a debug
 * message is logged.
 */
package com.lantera.amimobilemodule.tool_drive.view.test

import android.os.Bundle
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.tool_drive.databinding.FragmentDriveModeTestBinding
import com.lantera.amimobilemodule.tool_drive.repository.extensions.toActivityString
import com.lantera.amimobilemodule.tool_drive.view.test.adapter.DriveModeTestAdapter
import com.lantera.amimobilemodule.tool_drive.viewmodel.test.DriveModeTestViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber

class DriveModeTestFragment : Fragment() {

    companion object {
        fun newInstance(): DriveModeTestFragment {
            return DriveModeTestFragment()
        }

        const val TAG = "DriveModeTestFragment"
    }

    /**
     * Assigned in onViewCreated before any collector starts. The share click and all three
     * collectors read it, so touching it before the view exists throws.
     */
    lateinit var driveModeTestAdapter: DriveModeTestAdapter

    private lateinit var binding: FragmentDriveModeTestBinding
    private val viewModel: DriveModeTestViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the passed inflater, and
        // does not attach to container.
        binding = FragmentDriveModeTestBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            driveModeTestRecyclerView.apply {
                layoutManager = LinearLayoutManager(requireActivity())
                driveModeTestAdapter = DriveModeTestAdapter()
                adapter = driveModeTestAdapter
            }

            btnShareView.setOnClickListener {
                // The shared body is every appended line joined by newlines. The subject carries
                // the share time in 12-hour form (hh) with no AM/PM marker, so 14:05 and 02:05
                // read alike.
                ExternalIntentUtils.shareText(
                    requireContext(),
                    driveModeTestAdapter.getItemList().joinToString("\n"),
                    "SDK - DriveMode Log :: ${
                        DateTime.now().toString("dd/MM/yyyy - hh:mm:ss")
                    }"
                )
            }
        }
        // Collection is bound to the view lifecycle, so it stops when the view is destroyed and
        // starts again against a fresh adapter if the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collect suspends until its flow ends, so wrapping each in its own async lets
            // the three run side by side instead of the first blocking the rest.
            async {
                viewModel.isDriveModeFlow().collect {
                    driveModeTestAdapter.append("${DateTime.now().toString("hh:mm:ss")} :: isDriveMode :: $it")
                }
            }
            async {
                // The elvis branch runs only when the flow itself is null. A non-null flow that
                // completes yields Unit from collect and skips it.
                viewModel.getDetectedActivityFlow()?.collect {
                    driveModeTestAdapter.append(
                        "${DateTime.now().toString("hh:mm:ss")} :: DetectedActivity :: ${
                            it.toActivityString()
                        } || ${it.confidence}"
                    )
                } ?: run {
                    Timber.d("viewModel.getDetectedActivityFlow() returned null")
                }
            }
            async {
                viewModel.getLocationFlow()?.collect {
                    driveModeTestAdapter.append(
                        "${DateTime.now().toString("hh:mm:ss")} :: Location :: ${it.provider} -> ${it.latitude}, ${it.longitude} - ${it.speed} ${
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                "|| ${it.speedAccuracyMetersPerSecond}"
                            } else ""
                        }"
                    )
                } ?: run {
                    Timber.d("viewModel.getLocationFlow() returned null")
                }
            }
        }

    }
}
