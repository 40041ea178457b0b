package com.peldeto.mym.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * The maps library's map fragment, as this host stands in for Google Play services' renderer behind it:
 * its view is an empty frame (no tiles) and {@code getMapAsync} hands the code, on the main thread, the
 * fragment's one map ({@link ShadowGoogleMap}); {@link ShadowMapView} does the same for a map view.
 */
@Implements(value = SupportMapFragment.class, isInAndroidSdk = false)
public class ShadowMapFragment {

    @RealObject
    private SupportMapFragment fragment;
    private GoogleMap map;

    /** The fragment's map, as getMapAsync hands it to the code. */
    public GoogleMap map() {
        if (map == null) map = ShadowGoogleMap.newMap(fragment.getView());
        return map;
    }

    @Implementation
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        ((ShadowGoogleMap) Shadow.extract(map())).view = view;
        return view;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class ShadowMapView {

        @RealObject
        private MapView view;
        private GoogleMap map;

        public GoogleMap map() {
            if (map == null) map = ShadowGoogleMap.newMap(view);
            return map;
        }

        /** No renderer to create, nor its "no Google Play services" notice to show. */
        @Implementation
        protected void onCreate(Bundle savedInstanceState) {}

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
        }
    }
}
