/*
 * Inflates a view binding from the main package and one from a feature module to show that both
 * resource tables are loaded. An id's top byte is its package id: 0x7f for the main table and 0x76
 * for the feature's. The feature binding inflates after FeatureSplits and SplitCompat have
 * installed the split.
 */
package com.peldeto.mym;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import org.robolectric.RuntimeEnvironment;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lantera.amimobilemodule.databinding.ViewConnectionStatusBinding;
import com.peldeto.mym.host.FeatureSplits;
import com.peldeto.mym.o2x.databinding.FragmentContactO2xBinding;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource tables that the build writes reach the program's own view bindings. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest {

    @Test
    public void mainTableLayoutInflatesThroughItsBinding() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentContactO2xBinding binding = FragmentContactO2xBinding.inflate(LayoutInflater.from(app));
        // Reading the button's text checks the inflated layout's content, not just that inflation
        // succeeded.
        assertEquals("Contact", binding.btnContactO2c.getText().toString());
        // Shifting right by 24 with >>> keeps only the top byte, so an id 0x7fNNNNNN gives 0x7f.
        assertEquals(0x7f, com.peldeto.mym.o2x.R.layout.fragment_contact_o2x >>> 24);
    }

    @Test
    public void featureTableLoadsAsAnInstalledSplit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeatureSplits.install(app);
        SplitCompat.install(app);
        ViewConnectionStatusBinding binding = ViewConnectionStatusBinding.inflate(LayoutInflater.from(app));
        // The inflated view's id equals the R id, so the layout and the R class come from the same
        // table.
        assertEquals(com.lantera.amimobilemodule.R.id.connectionStatusImageView, binding.connectionStatusImageView.getId());
        assertEquals(0x76, com.lantera.amimobilemodule.R.layout.view_connection_status >>> 24);
    }
}
