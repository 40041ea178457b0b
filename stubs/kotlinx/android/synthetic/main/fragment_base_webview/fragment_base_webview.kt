// Stand-in for the kotlinx.android.synthetic view accessors (output of the Kotlin Android Extensions
// compiler plug-in, not served) of layout fragment_base_webview, used by WebViewFragment: each property looks its view
// up by id in the fragment's view.
package kotlinx.android.synthetic.main.fragment_base_webview

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.peldeto.mym.R

val Fragment.base_webview: WebView get() = requireView().findViewById(R.id.base_webview)!!
