package com.peldeto.mym.onlyyou.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.onlyyou.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Only You presentation, opened from the drawer as the app opens it, pages through the
 * services that the back office answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PresentationOnlyYouFragmentTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void pagesThroughTheServicesTheBackOfficeGives() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogFragment presentation = (DialogFragment) FragmentHelperKt.getModuleFragment(Fragments.PresentationOnlyYouFragment.INSTANCE, null);
        presentation.show(host.getSupportFragmentManager(), "TAG");

        ViewPager pager = null;
        for (int i = 0; i < 300 && (pager == null || pager.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pager = presentation.getView() == null ? null : presentation.requireView().findViewById(R.OnlyYouResourceIds.onlyYouViewPager);
            sleep();
        }
        if (pager == null || pager.getAdapter() == null) {
            fail("no services shown; requests: " + requests);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getAdapter().getCount());
        TextView title = pager.findViewById(R.OnlyYouResourceIds.titleOnlyYouPage);
        assertEquals("Only You", title.getText().toString());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        String answer = path.equals("/shop/v1/oly_data")
                ? "{\"success\":{\"ds_only_you\":{\"title\":\"Only You\",\"description\":\"Privileges\",\"doc_url\":\"http://localhost:8080/oly.pdf\"},"
                + "\"ds_assistance\":{\"title\":\"Assistance\",\"description\":\"Day and night\"}}}"
                : null;
        BackOffice.answer(exchange, answer);
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
