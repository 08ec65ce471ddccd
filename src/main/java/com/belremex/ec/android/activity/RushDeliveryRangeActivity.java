/*
 * Shows store delivery areas on an AMap map. loadStoreMap fetches the store list, and a
 * StoreOverlayTask on a one-off background thread turns each store's first area string into a
 * filled polygon and its coordinate into a marker. The task then posts the results back to the
 * main thread through an OverlayCallback, which draws them, adds a marker for the cached current
 * POI when one exists, and centres the camera on that POI or on the store point nearest the mean
 * of all points. Map listeners open an info window on a marker tap and close open ones on a map
 * tap. The MapView receives the activity lifecycle calls, and initViews must run before
 * initMapListeners because it sets aMap.
 */
package com.belremex.ec.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreLocationModel;
import com.belremex.ec.android.model.rush.StoreMapModel;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 抢购配送范围
 */

public class RushDeliveryRangeActivity extends BaseActivity implements LocationSource, AMapLocationListener {
    private MapView mapView;
    /**
     * Obtained once in initViews from the MapView; every later method uses it without a null
     * check.
     */
    private AMap aMap;

    private TitleBar titleBar;
    /**
     * Used both as the title of the current-location marker and as the test in buildInfoWindow
     * that hides the guide button, so both places stay in step through this one field.
     */
    private String currentLocationHint = "你当前选择的位置：";

    public static void start(Context context) {
        Intent intent = new Intent(context, RushDeliveryRangeActivity.class);
        // Request code -1 means no result is expected back from this screen.
        ActivityNavigator.startActivityWithLogin(context, intent,
                ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rush_range);
        // Must run first: it assigns titleBar and aMap, which initTitleBar and initUi dereference.
        initViews(savedInstanceState);
        initTitleBar();
        initUi();
    }

    private void initUi() {
        initMapListeners();
    }

    private void initTitleBar() {
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();

            }
        });

    }

    /**
     * Draws the overlays once the store data arrives, then registers marker-tap, info-window and
     * map-tap handlers; the handlers are set immediately, before the overlays exist.
     */
    private void initMapListeners() {
        //设置map中各类文字显示在polygon之上
        aMap.setMapTextZIndex(2);

        // The callback only fires when the task parsed at least one store point, so pointArray is
        // never empty inside it.
        loadStoreMap(new OverlayCallback() {
            @Override
            public void onOverlaysReady(ArrayList<LatLng> pointArray, ArrayList<PolygonOptions> polygonArray,
                                        ArrayList<MarkerOptions> markerArray) {
                for (PolygonOptions polygonOptions : polygonArray) {
                    //绘制多边形覆盖物
                    aMap.addPolygon(polygonOptions);
                }
                aMap.addMarkers(markerArray, false);
                LatLng location = null;
                Marker locationMarker = null;
                // The current POI comes from the disk cache under "rush_cur_poi"; if it is absent
                // or has no location, no current-location marker is added and the camera centres
                // on the stores instead.
                PoiItemModel item = (PoiItemModel) DiskCache.openDefault().getObject("rush_cur_poi");
                if (null != item && EmptyUtils2.isNotEmpty(item.getLocation())) {
                    double[] doubles = ParseUtils.parseDoublePair(item.getLocation());
                    // Index 0 of the parsed pair is used as latitude and index 1 as longitude, the
                    // same convention as the store points.
                    location = new LatLng(doubles[0], doubles[1]);
                    // City, district, street and POI name are joined with no separator to form the
                    // marker's snippet.
                    String tempAddress = ParseUtils.toTrimmedString(item.getCityName()) +
                            ParseUtils.toTrimmedString(item.getAdName())
                            + ParseUtils.toTrimmedString(item.getStreet())
                            + ParseUtils.toTrimmedString(item.getPoiName());
                    String title = currentLocationHint;
                    MarkerOptions currentMarkerOptions = buildMarkerOptions(location, title, tempAddress, R.drawable.mark_marine_deep);
                    locationMarker = aMap.addMarker(currentMarkerOptions);
                    pointArray.add(location);
                }
                if (null != location) {
                    // Zoom level 12 is used both here and for the store fallback below.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 12));
                    View locationView = findViewById(R.id.layout_map_location);
                    // The locate button is shown only when there is a current location to return
                    // to.
                    locationView.setVisibility(View.VISIBLE);

                    // Copied into a final local so the click listener below can capture it.
                    final LatLng finalLocation = location;
                    locationView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            aMap.animateCamera(CameraUpdateFactory.changeLatLng(finalLocation));
                        }
                    });
                } else {
                    // Fallback when no current POI exists: centre on the store closest to the mean
                    // of all store points.
                    int centerIndex = findCenterIndex(pointArray);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pointArray.get(centerIndex), 12));
                }
                if (null != locationMarker) {
                    // Called after the camera move so the current-location popup is open when the
                    // map appears.
                    locationMarker.showInfoWindow();
                }
            }
        });

        //aMap添加标记点监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                // Returning true marks the tap as handled, so only the info window is opened here.
                return true;
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // The whole window is a custom view built per marker, so getInfoContents returns
                // null.
                return buildInfoWindow(marker);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //获取地图上所有Marker
                List<Marker> marks = aMap.getMapScreenMarkers();
                // Tapping empty map closes every info window currently shown among the on-screen
                // markers.
                for (Marker m : marks) {
                    if (m.isInfoWindowShown()) {
                        m.hideInfoWindow();
                    }
                }
            }
        });
    }

    /**
     * Created lazily in activate and released and nulled in deactivate.
     */
    private AMapLocationClient mlocationClient;
    private OnLocationChangedListener mListener;

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once; a repeated activate call only replaces the listener.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);

            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Location fixes are delivered to onLocationChanged, which forwards them to the stored
            // listener.
            mlocationClient.startLocation();
        }
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation amapLocation) {
        VdsAgent.onLocationChanged(this, amapLocation);
        // A null fix is ignored rather than forwarded.
        if (amapLocation == null) {
            return;
        }
        // After deactivate the listener is null, so late fixes are dropped.
        if (null != mListener) {
            mListener.onLocationChanged(amapLocation);
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Tolerates a never-created client, since onDestroy calls this whether or not activate
        // ran; nulling the client lets a later activate build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    private void initViews(Bundle savedInstanceState) {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

        mapView = (MapView) findViewById(R.id.map_view);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)创建地图
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    /**
     * Runs off the main thread and only builds option objects; all map calls happen in the
     * callback posted to the main looper.
     */
    private class StoreOverlayTask implements Runnable {
        private List<StoreMapModel> storeModels;
        private OverlayCallback callback;

        public StoreOverlayTask(List<StoreMapModel> models, OverlayCallback callback) {
            this.storeModels = models;
            this.callback = callback;
        }

        @Override
        public void run() {
            final ArrayList<LatLng> pointArray = new ArrayList<>();
            final ArrayList<PolygonOptions> polygonArray = new ArrayList<>();
            final ArrayList<MarkerOptions> markerArray = new ArrayList<>();

            // Alpha 80 of 255 gives a roughly 31% opaque orange, used for both fill and stroke.
            int fillColor = Color.argb(80, 254, 97, 3);
            for (StoreMapModel storeModel : storeModels) {
                if (EmptyUtils2.isNotEmpty(storeModel.getStoreLocationList())) {
                    // Only the first location entry of each store contributes an area.
                    StoreLocationModel locationModel = storeModel.getStoreLocationList().get(0);
                    if (EmptyUtils2.isNotEmpty(locationModel.getAreaLocation())) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.fillColor(fillColor);
                        polygonOptions.strokeColor(fillColor);
                        polygonOptions.strokeWidth(1);

                        // split takes a regex, so the dollar sign is escaped; each token becomes
                        // one vertex, so three tokens give a triangle.
                        String[] tokens = locationModel.getAreaLocation().split("\\$");
                        for (String token : tokens) {
                            double[] doubles = ParseUtils.parseDoublePair(token);
                            polygonOptions.add(new LatLng(doubles[0], doubles[1]));
                        }
                        polygonArray.add(polygonOptions);
                    }
                }
                // The marker is independent of the area: a store without an area still gets a
                // marker, and a store without a point gets only its polygon.
                String location = storeModel.getLongitudeLatitude();
                if (EmptyUtils2.isNotEmpty(location)) {
                    double[] location_values = ParseUtils.parseDoublePair(location);
                    final LatLng point = new LatLng(location_values[0], location_values[1]);
                    pointArray.add(point);

                    String title = ParseUtils.toTrimmedString(storeModel.getName());
                    String snippet = ParseUtils.toTrimmedString(storeModel.getAddress());
                    if (storeModel.getType() == 2) {
                        // Stores of type 2 get an empty snippet, which makes buildInfoWindow hide
                        // the address line.
                        snippet = "";
                    }

                    MarkerOptions markerOptions = buildMarkerOptions(point, title, snippet, R.drawable.mark_marine_orange);
                    markerArray.add(markerOptions);
                }
            }
            // With no store point at all the callback never runs, so no polygons are drawn and the
            // camera stays where it is.
            if (pointArray.isEmpty()) {
                return;
            }
            // The callback touches the map and views, so it is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onOverlaysReady(pointArray, polygonArray, markerArray);
                }
            });
        }
    }

    private interface OverlayCallback {
        void onOverlaysReady(ArrayList<LatLng> pointArray, ArrayList<PolygonOptions> polygonArray, ArrayList<MarkerOptions> markerArray);
    }

    /**
     * Shows a cancelable progress dialog while loading; onFinish dismisses it, and the overlay
     * callback is reached only through onSuccess.
     */
    private void loadStoreMap(final OverlayCallback callback) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
        progressDialog.setCancelable(true);
        ApiUrls.createSecondaryApiService()
                .getStoreMapList()
                .enqueue(new ApiCallback<List<StoreMapModel>>() {
                    @Override
                    public void onSuccess(final List<StoreMapModel> storeModels) {
                        super.onSuccess(storeModels);
                        // A fresh single-thread executor per response; shutdown right after
                        // execute lets the queued task finish and then frees the thread.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new StoreOverlayTask(storeModels, callback));
                        executor.shutdown();
                    }

                    @Override
                    public void onFinish() {
                        // dismiss can throw once the dialog's window is gone, for example after
                        // the activity has closed, so the error is only logged.
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (EmptyUtils2.isNotEmpty(mapView)) {
            // MapView state is saved alongside the activity's so onCreate can restore it.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates are stopped before the MapView is destroyed.
        deactivate();
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onResume();
        }
    }

    /**
     * Averages latitudes and longitudes, then returns the index of the point with the smallest sum
     * of absolute degree differences from that mean; the strict comparison keeps the first point
     * on ties. Example: (0,0), (0,2), (0,10) give mean (0,4) and distances 4, 2, 6, so index 1.
     * Null or empty input returns 0.
     */
    public int findCenterIndex(ArrayList<LatLng> pointArray) {
        if (EmptyUtils2.isEmpty(pointArray)) {
            return 0;
        }
        int pointNum = pointArray.size();
        double[] center = new double[2];
        center[0] = 0.0;
        center[1] = 0.0;

        for (int i = 0; i < pointArray.size(); i++) {
            LatLng point = pointArray.get(i);
            center[0] += point.latitude;
            center[1] += point.longitude;
        }

        center[0] /= pointNum;
        center[1] /= pointNum;
        double minDistance = Double.MAX_VALUE;
        int minIndex = 0;
        for (int i = 0; i < pointNum; i++) {
            LatLng point = pointArray.get(i);
            double distance = Math.abs(point.latitude - center[0]);
            distance += Math.abs(point.longitude - center[1]);

            if (distance < minDistance) {
                minDistance = distance;
                minIndex = i;
            }
        }
        return minIndex;
    }

    /**
     * Each call decodes and scales the drawable again, so every marker gets its own bitmap at 0.47
     * of the resource size.
     */
    private MarkerOptions buildMarkerOptions(LatLng point, final String title, final String snippet, int drawableId) {
        final Bitmap resizedBitmap = getScaledBitmap(drawableId);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point)
                .title(title)
                .snippet(snippet)
                .draggable(true)
                .perspective(true)
                .visible(true)
                .period(Integer.MAX_VALUE)
                .icon(BitmapDescriptorFactory
                        .fromBitmap(resizedBitmap))
                .setFlat(false);
        return markerOptions;
    }

    /**
     * Inflates a new view on every call; the guide button passes the position as
     * "longitude,latitude", the reverse of the LatLng field order.
     */
    private View buildInfoWindow(final Marker marker) {
        View infoBox = LayoutInflater.from(this).
                inflate(R.layout.component_map_info_window, null);
        TextView titleTv = (TextView) infoBox.findViewById(R.id.title);
        titleTv.setText(marker.getTitle());
        TextView snippetTv = (TextView) infoBox.findViewById(R.id.snippet);
        if (EmptyUtils2.isEmpty(marker.getSnippet())) {
            snippetTv.setVisibility(View.GONE);
        } else {
            snippetTv.setVisibility(View.VISIBLE);
            snippetTv.setText(marker.getSnippet());
        }
        Button guide = (Button) infoBox.findViewById(R.id.guide);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MapGuideActivity.startGuide(RushDeliveryRangeActivity.this, marker.getTitle(), marker.getSnippet(), marker.getPosition().longitude
                        + "," + marker.getPosition().latitude);
            }
        });

        // The current-location marker is recognised by its title and gets no guide button.
        if (currentLocationHint.equals(marker.getTitle())) {
            guide.setVisibility(View.GONE);
        }
        return infoBox;
    }

    /**
     * Scales both sides by 0.47 with filtering; a 100x120 resource becomes about 47x56.
     */
    public Bitmap getScaledBitmap(int drawableId) {
        Bitmap converBitmap = BitmapFactory.decodeResource(getResources(),
                drawableId);
        Matrix matrix = new Matrix();
        float scale = 0.47f;
        matrix.postScale(scale, scale);//长和宽放大缩小的比例
        return Bitmap.createBitmap(converBitmap, 0, 0,
                converBitmap.getWidth(), converBitmap.getHeight(), matrix, true);
    }
}
