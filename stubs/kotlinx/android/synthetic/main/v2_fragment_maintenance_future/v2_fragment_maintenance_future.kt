// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout v2_fragment_maintenance_future, used by MaintenanceFuturePCDTimelineFragment, on a fragment showing it (each property looks its view up by id in the fragment's view).
// Kept in pending/ with the screen that uses it.
package kotlinx.android.synthetic.main.v2_fragment_maintenance_future

import android.view.View
import android.view.ViewStub
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peldeto.mym.maintenance.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.ViewIds.swipeRefreshLayout)!!
val Fragment.sliding_layout: SlidingUpPanelLayout get() = requireView().findViewById<SlidingUpPanelLayout>(R.ViewIds.sliding_layout)!!
val Fragment.backView: View get() = requireView().findViewById<View>(R.ViewIds.backView)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.ViewIds.recyclerView)!!
val Fragment.btnReload: View get() = requireView().findViewById<View>(R.ViewIds.btnReload)!!
val Fragment.groupVisibilty: View get() = requireView().findViewById<View>(R.ViewIds.groupVisibilty)!!
val Fragment.group_empty: View get() = requireView().findViewById<View>(R.ViewIds.group_empty)!!
val Fragment.stub_empty: ViewStub? get() = requireView().findViewById<ViewStub>(R.ViewIds.stub_empty)
