package fr.cynenex.scanmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldeto.mym.R;

import fr.cynenex.scanmycar.plugin.ConsultationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The consultation screen hosts the Cordova page that res/xml/config.xml names; Cordova serves the
 * app's www assets under https://localhost/.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationViewTest {

    @Test
    public void consultationLayoutLoadsTheConfiguredPage() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.fragment_consultation);

        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // The casts expect the ConsultationView to be the first child of the layout root, which is
        // itself the first child of the content frame. Reordering the layout breaks this line with
        // a ClassCastException.
        ConsultationView consultation = (ConsultationView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertEquals(1, consultation.getChildCount());
        assertTrue(consultation.getChildAt(0) instanceof WebView);
        // shadowOf reads Robolectric's record of the WebView's loads; no page is actually
        // rendered.
        assertEquals("https://localhost/index.html", shadowOf((WebView) consultation.getChildAt(0)).getLastLoadedUrl());
    }
}
