package com.peldeto.mym;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import org.robolectric.RuntimeEnvironment;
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
        assertEquals("Contact", binding.btnContactO2c.getText().toString());
        assertEquals(0x7f, com.peldeto.mym.o2x.R.layout.fragment_contact_o2x >>> 24);
    }
}
