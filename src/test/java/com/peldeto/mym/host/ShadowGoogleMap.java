/*
 * Stands in for Google Play services' map in Robolectric runs: a GoogleMap built over a delegate
 * that throws, with the shadows below answering the calls the code makes. Markers, circles and
 * polylines live in this map shadow's lists; each overlay's own shadow holds its id, its owning
 * map and its options, and its getters and setters read and write those options. Camera updates
 * from the factory shadow carry a CameraMove that is applied to the current camera only when the
 * map moves. A move sets the camera at once and posts the listener calls to the main looper, so a
 * run must idle the looper to see them. Projections and fitted zooms come from the camera and the
 * view's size in dp.
 */
package com.peldeto.mym.host;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map that Google Play services' renderer gives a device, as this host stands in for it: a map
 * (handed to the code by {@link ShadowMapFragment}) that keeps the markers, circles, polylines and
 * camera that the code sets and calls the code's own listeners; it draws nothing. A run taps a
 * marker ({@link #tap}), clicks the map ({@link #click}) or pans it by a gesture ({@link #pan}).
 * The camera moves at once; its listeners are told afterwards on the main thread, as a device tells
 * them. The visible region is worked out from the camera and the map's view size (Web Mercator,
 * 256 dp tiles).
 */
@Implements(value = GoogleMap.class, isInAndroidSdk = false)
public class ShadowGoogleMap {

    /**
     * Default ceiling for the camera's zoom; resetMinMaxZoomPreference restores it, and zoomToFit
     * caps its result with it whatever the map's own preference is.
     */
    private static final float MAX_ZOOM = 21f;

    /**
     * Package-private so newMap can set it; while it is null, or not yet measured, the projection
     * uses a 360 x 640 dp view at density 1.
     */
    View view;
    /**
     * Starts at latitude 0, longitude 0, zoom 2, which is also what getMinZoomLevel reports.
     */
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    /**
     * Only this upper bound is applied when the camera moves; setMinZoomPreference stores nothing,
     * so zoomOut from 2 reaches 1.
     */
    private float maxZoom = MAX_ZOOM;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * One counter for all three overlay kinds, so the ids of one map (m0, c1, pl2 and so on) never
     * repeat; clear does not reset it.
     */
    private int nextId;
    private boolean myLocationEnabled;
    /**
     * Keyed by the UiSettings method name without its set or is prefix, so setZoomControlsEnabled
     * and isZoomControlsEnabled share the key ZoomControlsEnabled.
     */
    private final Map<String, Boolean> uiSettings = new HashMap<>();
    /**
     * One listener of each kind; setting another replaces it, and null turns that callback off.
     */
    private GoogleMap.OnCameraIdleListener cameraIdleListener;
    private GoogleMap.OnCameraMoveStartedListener cameraMoveStartedListener;
    private GoogleMap.OnCameraMoveListener cameraMoveListener;
    private GoogleMap.OnMapClickListener mapClickListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

    /** A new map, as the renderer hands one to a map fragment or view. */
    static GoogleMap newMap(View view) {
        // The map's GoogleMap methods that the shadow implements never reach the throwing
        // delegate; the view is recorded for the projection's size and density.
        GoogleMap map = withoutDelegate(GoogleMap.class);
        ((ShadowGoogleMap) Shadow.extract(map)).view = view;
        return map;
    }

    /** An object of the maps library whose remote delegate this host does not have (the shadows answer for it). */
    private static <T> T withoutDelegate(Class<T> type) {
        // Finds the library class's constructor taking a single interface, which is how it takes
        // its remote delegate; if several match, the last one seen wins.
        Class<?> delegate = null;
        for (java.lang.reflect.Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInterface()) delegate = constructor.getParameterTypes()[0];
        }
        // Any call that does reach this delegate throws UnsupportedOperationException naming the
        // class and method, so a method that no shadow answers fails at once.
        Object none = Proxy.newProxyInstance(delegate.getClassLoader(), new Class<?>[] {delegate}, (p, m, a) -> {
            throw new UnsupportedOperationException(type.getSimpleName() + "." + m.getName() + " is not in this host's map");
        });
        // Builds the object through that constructor with the throwing proxy as its delegate.
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(delegate, none));
    }

    // ---- what a run sees and does ----

    public List<Marker> markers() { return new ArrayList<>(markers); }

    /**
     * Each of these getters returns a copy, so a test cannot alter the map's list and later adds
     * do not show up in a list already taken.
     */
    public List<Circle> circles() { return new ArrayList<>(circles); }

    public List<Polyline> polylines() { return new ArrayList<>(polylines); }

    /**
     * The camera is already at its new position here even before the posted listeners have run.
     */
    public CameraPosition camera() { return camera; }

    /** A tap on the marker: the code's marker listener, else the marker's info window opens. */
    public void tap(Marker marker) {
        // A listener that returns true consumes the tap; with no listener, or one returning false,
        // the marker's shadow marks its info window as shown.
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    public void tapInfoWindow(Marker marker) {
        // Does not check whether the info window is shown; without a listener the tap does
        // nothing.
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    public void click(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** The user drags the map until its centre is that point. */
    public void pan(LatLng target) {
        // Keeps zoom, tilt and bearing, and reports REASON_GESTURE so the code can tell a user's
        // drag from its own camera updates.
        move(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing),
                GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE, null);
    }

    // ---- the map ----

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        // The marker's shadow keeps the given MarkerOptions itself, so its setters write into the
        // options object passed to addMarker.
        Marker marker = withoutDelegate(Marker.class);
        ShadowMarker shadow = Shadow.extract(marker);
        shadow.map = this;
        // Ids look like m0, m1; hashCode is built from this id.
        shadow.id = "m" + nextId++;
        shadow.options = options;
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected Circle addCircle(CircleOptions options) {
        Circle circle = withoutDelegate(Circle.class);
        ShadowCircle shadow = Shadow.extract(circle);
        shadow.map = this;
        shadow.id = "c" + nextId++;
        shadow.options = options;
        circles.add(circle);
        return circle;
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = withoutDelegate(Polyline.class);
        ShadowPolyline shadow = Shadow.extract(polyline);
        shadow.map = this;
        shadow.id = "pl" + nextId++;
        shadow.options = options;
        // The points are copied so that later changes to the options' list do not move the drawn
        // line; setPoints replaces this copy.
        shadow.points = new ArrayList<>(options.getPoints());
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Only the overlays go: the camera, listeners, UI settings and id counter stay.
     */
    @Implementation
    protected void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    @Implementation
    protected CameraPosition getCameraPosition() { return camera; }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        // moveCamera and animateCamera both move instantly and both report
        // REASON_DEVELOPER_ANIMATION.
        move(target(update), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, null);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) { animateCamera(update, null); }

    @Implementation
    protected void animateCamera(CameraUpdate update, GoogleMap.CancelableCallback callback) {
        move(target(update), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION, callback);
    }

    /**
     * The duration is ignored; the move is instant and the callback is told in the same posted
     * task.
     */
    @Implementation
    protected void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        animateCamera(update, callback);
    }

    /**
     * Moves finish at once, so there is nothing to stop and no callback's onCancel is ever called.
     */
    @Implementation
    protected void stopAnimation() {}

    private CameraPosition target(CameraUpdate update) {
        // zza gives the IObjectWrapper that ShadowCameraUpdateFactory put in the update; only
        // updates made by that factory shadow carry a CameraMove to apply here.
        return ((CameraMove) ObjectWrapper.unwrap(update.zza())).apply(this);
    }

    private void move(CameraPosition target, int reason, GoogleMap.CancelableCallback callback) {
        // The zoom is clamped to the ceiling: with maxZoom 21, zoomTo(25) leaves the camera at 21,
        // and tilt and bearing pass through unchanged.
        camera = new CameraPosition(target.target, Math.min(target.zoom, maxZoom), target.tilt, target.bearing);
        // The listeners are read when the posted task runs, not when it is posted, and they are
        // called in the order move started, move, the callback's finish, idle.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraMoveStartedListener != null) cameraMoveStartedListener.onCameraMoveStarted(reason);
            if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    @Implementation
    protected float getMaxZoomLevel() { return maxZoom; }

    @Implementation
    protected float getMinZoomLevel() { return 2f; }

    @Implementation
    protected void setMaxZoomPreference(float zoom) { maxZoom = zoom; }

    @Implementation
    protected void setMinZoomPreference(float zoom) {}

    @Implementation
    protected void resetMinMaxZoomPreference() { maxZoom = MAX_ZOOM; }

    @Implementation
    protected void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {}

    @Implementation
    protected boolean isMyLocationEnabled() { return myLocationEnabled; }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    @Implementation
    protected void setMapType(int type) {}

    @Implementation
    protected void setPadding(int left, int top, int right, int bottom) {}

    @Implementation
    protected boolean setMapStyle(MapStyleOptions style) { return true; }

    @Implementation
    protected void setTrafficEnabled(boolean enabled) {}

    @Implementation
    protected void setBuildingsEnabled(boolean enabled) {}

    @Implementation
    protected void setContentDescription(String description) {}

    @Implementation
    protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {}

    @Implementation
    protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) { cameraIdleListener = listener; }

    @Implementation
    protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) { cameraMoveStartedListener = listener; }

    @Implementation
    protected void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener listener) { cameraMoveListener = listener; }

    @Implementation
    protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) { mapClickListener = listener; }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) { markerClickListener = listener; }

    @Implementation
    protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    /** Nothing to load: the map is ready with its first frame. */
    @Implementation
    protected void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback callback) {
        // Posted rather than called, so onMapLoaded comes only once the main looper is idled,
        // after the code has finished setting the map up.
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    @Implementation
    protected UiSettings getUiSettings() {
        // Each call makes a new UiSettings, but all of them share the map's uiSettings, so a flag
        // set through one is read back through another.
        IUiSettingsDelegate settings = (IUiSettingsDelegate) Proxy.newProxyInstance(
                IUiSettingsDelegate.class.getClassLoader(), new Class<?>[] {IUiSettingsDelegate.class}, (p, m, a) -> {
                    String name = m.getName();
                    // A setter's first argument is cast to Boolean and stored under the name after
                    // set.
                    if (name.startsWith("set")) uiSettings.put(name.substring(3), (Boolean) a[0]);
                    // A flag never set reads as true: isCompassEnabled gives true until
                    // setCompassEnabled(false) is called.
                    if (name.startsWith("is")) return uiSettings.getOrDefault(name.substring(2), true);
                    return null;
                });
        return ReflectionHelpers.callConstructor(UiSettings.class, ClassParameter.from(IUiSettingsDelegate.class, settings));
    }

    @Implementation
    protected Projection getProjection() {
        // The projection takes the camera and the view size at the time of this call, so it does
        // not follow later camera moves.
        return ReflectionHelpers.callConstructor(Projection.class,
                ClassParameter.from(IProjectionDelegate.class, new ScreenProjection(camera, widthDp(), heightDp(), density())));
    }

    private float density() {
        // Pixels per dp of the view's display; widthDp and heightDp divide by it.
        return view == null ? 1f : view.getResources().getDisplayMetrics().density;
    }

    private float widthDp() {
        // A 1080 px wide view at density 3 gives 360 dp; a view of width 0 falls back to 360 dp as
        // well.
        return view == null || view.getWidth() == 0 ? 360f : view.getWidth() / density();
    }

    private float heightDp() {
        return view == null || view.getHeight() == 0 ? 640f : view.getHeight() / density();
    }

    /** Web Mercator at 256 dp tiles: where a point of the world is on the map's view, and back. */
    static final class ScreenProjection implements IProjectionDelegate {
        private final CameraPosition camera;
        private final float width;
        private final float height;
        private final float density;

        ScreenProjection(CameraPosition camera, float widthDp, float heightDp, float density) {
            this.camera = camera;
            this.width = widthDp;
            this.height = heightDp;
            this.density = density;
        }

        /**
         * Width of the whole world in dp at the camera's zoom: 256 at zoom 0, 1024 at zoom 2.
         */
        private double scale() { return 256 * Math.pow(2, camera.zoom); }

        /**
         * Longitude -180 to 180 maps to 0 to 1, with longitude 0 at 0.5.
         */
        private static double x(double longitude) { return (longitude + 180) / 360; }

        /**
         * Mercator y from 0 at the north to 1 at the south, 0.5 at the equator; at latitude ±90
         * the log is infinite.
         */
        private static double y(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }

        /**
         * dx and dy are dp offsets from the view's centre, east and south being positive; the
         * inverse Mercator turns y back into a latitude.
         */
        private LatLng at(double dx, double dy) {
            double x = x(camera.target.longitude) + dx / scale();
            double y = y(camera.target.latitude) + dy / scale();
            double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            return new LatLng(latitude, x * 360 - 180);
        }

        @Override
        public IObjectWrapper toScreenLocation(LatLng point) {
            // Dp offset from the camera target, then moved to the view's centre and scaled to
            // pixels: at target 0,0, zoom 0, a 360 x 640 dp view and density 1, longitude 90 gives
            // dx 0.25 x 256 = 64 and the point (244, 320).
            double dx = (x(point.longitude) - x(camera.target.longitude)) * scale();
            double dy = (y(point.latitude) - y(camera.target.latitude)) * scale();
            // The cast to int truncates, so a round trip through fromScreenLocation can be off by
            // under a pixel.
            return ObjectWrapper.wrap(new Point((int) ((width / 2 + dx) * density), (int) ((height / 2 + dy) * density)));
        }

        @Override
        public LatLng fromScreenLocation(IObjectWrapper wrapped) {
            // The inverse of toScreenLocation: pixels back to dp, measured from the view's centre.
            Point point = (Point) ObjectWrapper.unwrap(wrapped);
            return at(point.x / density - width / 2, point.y / density - height / 2);
        }

        @Override
        public VisibleRegion getVisibleRegion() {
            // Near is the bottom edge (positive dy) and far the top; tilt and bearing are not
            // taken into account, so the region is an upright rectangle.
            LatLng nearLeft = at(-width / 2, height / 2);
            LatLng farRight = at(width / 2, -height / 2);
            return new VisibleRegion(nearLeft, at(width / 2, height / 2), at(-width / 2, -height / 2), farRight,
                    new LatLngBounds(nearLeft, farRight));
        }

        /** The zoom at which the bounds fill the view, less the padding. */
        static float zoomToFit(LatLngBounds bounds, float widthDp, float heightDp, float paddingDp) {
            // Spans as fractions of the world; the floor of 1e-9 keeps a single-point bounds from
            // dividing by zero, which gives a very large fit and so the capped zoom.
            double dx = Math.max(x(bounds.northeast.longitude) - x(bounds.southwest.longitude), 1e-9);
            // Southwest minus northeast, because y grows toward the south.
            double dy = Math.max(y(bounds.southwest.latitude) - y(bounds.northeast.latitude), 1e-9);
            // The factor by which the world's 256 dp must grow for each span to fill the view less
            // twice the padding, the smaller of the two so both spans fit: a 360 dp wide view with
            // no padding and a 90° span gives 360 / 64 = 5.625.
            double fit = Math.min(Math.max(widthDp - 2 * paddingDp, 1) / (256 * dx), Math.max(heightDp - 2 * paddingDp, 1) / (256 * dy));
            // Zoom is log2 of that factor, 5.625 giving about 2.49, capped at MAX_ZOOM; move then
            // applies the map's own ceiling too.
            return (float) Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2));
        }

        @Override
        public IBinder asBinder() { return null; }
    }

    /** What a camera update does to a map's camera. */
    interface CameraMove {
        /**
         * Applied when the update is used, so relative updates work from the camera as it is then,
         * not from when the update was made.
         */
        CameraPosition apply(ShadowGoogleMap map);
    }

    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdateFactory {

        /**
         * Wraps the move the way the library wraps its remote object, so that target can unwrap it
         * again.
         */
        private static CameraUpdate update(CameraMove move) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(move)));
        }

        private static CameraPosition zoomed(ShadowGoogleMap map, float zoom) {
            return new CameraPosition(map.camera.target, zoom, map.camera.tilt, map.camera.bearing);
        }

        /**
         * Taken as given; move still clamps its zoom.
         */
        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) { return update(map -> position); }

        @Implementation
        protected static CameraUpdate newLatLng(LatLng target) {
            // Keeps zoom, tilt and bearing and changes only the centre.
            return update(map -> new CameraPosition(target, map.camera.zoom, map.camera.tilt, map.camera.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
            // Unlike newLatLng, this resets tilt and bearing to 0.
            return update(map -> new CameraPosition(target, zoom, 0f, 0f));
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            // The padding arrives in pixels and is turned into dp; the map's view size (or its 360
            // x 640 dp fallback) is what is filled.
            return update(map -> new CameraPosition(bounds.getCenter(),
                    ScreenProjection.zoomToFit(bounds, map.widthDp(), map.heightDp(), padding / map.density()), 0f, 0f));
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
            // Here the width, height and padding are all pixels of the given size, each turned
            // into dp with the map's density.
            return update(map -> new CameraPosition(bounds.getCenter(), ScreenProjection.zoomToFit(bounds,
                    width / map.density(), height / map.density(), padding / map.density()), 0f, 0f));
        }

        @Implementation
        protected static CameraUpdate zoomTo(float zoom) { return update(map -> zoomed(map, zoom)); }

        /**
         * Relative to the camera when applied: at zoom 2, zoomOut gives 1 and zoomIn gives 3, the
         * latter then clamped by move.
         */
        @Implementation
        protected static CameraUpdate zoomBy(float amount) { return update(map -> zoomed(map, map.camera.zoom + amount)); }

        @Implementation
        protected static CameraUpdate zoomIn() { return zoomBy(1f); }

        @Implementation
        protected static CameraUpdate zoomOut() { return zoomBy(-1f); }
    }

    /** The marker images that the code hands the map: kept as given (the bitmap, or the resource or asset named). */
    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class ShadowBitmapDescriptorFactory {

        /**
         * The descriptor wraps what it was given, which ShadowMarker.icon unwraps: a Bitmap, an
         * Integer resource id, a String asset name, the string default, or a Float hue.
         */
        private static BitmapDescriptor image(Object what) { return new BitmapDescriptor(ObjectWrapper.wrap(what)); }

        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap bitmap) { return image(bitmap); }

        @Implementation
        protected static BitmapDescriptor fromResource(int id) { return image(id); }

        @Implementation
        protected static BitmapDescriptor fromAsset(String name) { return image(name); }

        @Implementation
        protected static BitmapDescriptor defaultMarker() { return image("default"); }

        @Implementation
        protected static BitmapDescriptor defaultMarker(float hue) { return image(hue); }
    }

    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class ShadowMarker {
        /**
         * The map whose list remove takes the marker from; set by addMarker.
         */
        private ShadowGoogleMap map;
        private String id;
        private MarkerOptions options;
        private Object tag;
        private boolean infoWindowShown;

        /** The image last set: a Bitmap, or the resource id or asset name. */
        public Object icon() { return options.getIcon() == null ? null : ObjectWrapper.unwrap(options.getIcon().zza()); }

        @Implementation
        protected String getId() { return id; }

        /**
         * Position, title, snippet, icon, anchor and the rest are read from and written into the
         * options kept at addMarker.
         */
        @Implementation
        protected LatLng getPosition() { return options.getPosition(); }

        @Implementation
        protected void setPosition(LatLng position) { options.position(position); }

        @Implementation
        protected String getTitle() { return options.getTitle(); }

        @Implementation
        protected void setTitle(String title) { options.title(title); }

        @Implementation
        protected String getSnippet() { return options.getSnippet(); }

        @Implementation
        protected void setSnippet(String snippet) { options.snippet(snippet); }

        @Implementation
        protected void setIcon(BitmapDescriptor icon) { options.icon(icon); }

        @Implementation
        protected void setAnchor(float u, float v) { options.anchor(u, v); }

        @Implementation
        protected void setRotation(float rotation) { options.rotation(rotation); }

        @Implementation
        protected void setAlpha(float alpha) { options.alpha(alpha); }

        @Implementation
        protected void setZIndex(float zIndex) { options.zIndex(zIndex); }

        @Implementation
        protected boolean isVisible() { return options.isVisible(); }

        @Implementation
        protected void setVisible(boolean visible) { options.visible(visible); }

        /**
         * The tag is kept on the shadow, not in the options.
         */
        @Implementation
        protected Object getTag() { return tag; }

        @Implementation
        protected void setTag(Object tag) { this.tag = tag; }

        /**
         * Only a flag: nothing is drawn, and tap sets it when no listener consumes the tap.
         */
        @Implementation
        protected void showInfoWindow() { infoWindowShown = true; }

        @Implementation
        protected void hideInfoWindow() { infoWindowShown = false; }

        @Implementation
        protected boolean isInfoWindowShown() { return infoWindowShown; }

        /**
         * Removes by shadow identity from the owning map's list; a second remove finds nothing and
         * changes nothing.
         */
        @Implementation
        protected void remove() { map.markers.removeIf(m -> ((ShadowMarker) Shadow.extract(m)) == this); }

        /**
         * Each Marker has its own shadow, so two markers are equal only if they are the same
         * marker.
         */
        @Implementation
        public boolean equals(Object other) { return other instanceof Marker && Shadow.extract(other) == this; }

        /**
         * Ids are unique within a map, so equal markers share a hash; markers of different maps
         * can share an id, which only makes their hashes collide.
         */
        @Implementation
        public int hashCode() { return id.hashCode(); }
    }

    @Implements(value = Circle.class, isInAndroidSdk = false)
    public static class ShadowCircle {
        private ShadowGoogleMap map;
        private String id;
        private CircleOptions options;

        @Implementation
        protected String getId() { return id; }

        @Implementation
        protected LatLng getCenter() { return options.getCenter(); }

        @Implementation
        protected void setCenter(LatLng center) { options.center(center); }

        @Implementation
        protected double getRadius() { return options.getRadius(); }

        @Implementation
        protected void setRadius(double radius) { options.radius(radius); }

        @Implementation
        protected void setFillColor(int color) { options.fillColor(color); }

        @Implementation
        protected void setStrokeColor(int color) { options.strokeColor(color); }

        @Implementation
        protected void setVisible(boolean visible) { options.visible(visible); }

        /**
         * Removes this circle from its map's list, as the marker's remove does.
         */
        @Implementation
        protected void remove() { map.circles.removeIf(c -> ((ShadowCircle) Shadow.extract(c)) == this); }

        @Implementation
        public boolean equals(Object other) { return other instanceof Circle && Shadow.extract(other) == this; }

        @Implementation
        public int hashCode() { return id.hashCode(); }
    }

    @Implements(value = Polyline.class, isInAndroidSdk = false)
    public static class ShadowPolyline {
        private ShadowGoogleMap map;
        private String id;
        private PolylineOptions options;
        private List<LatLng> points;

        @Implementation
        protected String getId() { return id; }

        /**
         * A copy, so the caller cannot change the line's points through the returned list.
         */
        @Implementation
        protected List<LatLng> getPoints() { return new ArrayList<>(points); }

        @Implementation
        protected void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); }

        @Implementation
        protected void setColor(int color) { options.color(color); }

        @Implementation
        protected void setWidth(float width) { options.width(width); }

        @Implementation
        protected void setVisible(boolean visible) { options.visible(visible); }

        /**
         * Removes this polyline from its map's list by shadow identity.
         */
        @Implementation
        protected void remove() { map.polylines.removeIf(p -> ((ShadowPolyline) Shadow.extract(p)) == this); }

        @Implementation
        public boolean equals(Object other) { return other instanceof Polyline && Shadow.extract(other) == this; }

        @Implementation
        public int hashCode() { return id.hashCode(); }
    }
}
