/*
 * Shows stores on an AMap map in one of three modes, picked by the "intent_data_key" argument:
 * markers for a list of stores, delivery areas fetched from the API, or one store with a driving
 * route from the device position. onActivityCreated creates the map, loadArguments reads the mode
 * and the cached current address, and setupMap draws that mode's overlays. setupMap then installs
 * listeners shared by all modes for camera fitting, marker and info-window clicks and map taps.
 * The mode setup writes markerBounds and openedMarker, and those listeners read them. The first
 * camera change fits the view to markerBounds, and map load opens openedMarker's info window.
 */
package com.belremex.ec.android.fragment.rush;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.R_StoreDetailActivity;
import com.belremex.ec.android.activity.R_StoreDishesBrowsActivity;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.DiskCache;
import com.blankj.utilcode.util.SizeUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ParseUtils;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.fragment.tabs.RushFragment;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreLocationModel;
import com.belremex.ec.android.model.rush.StoreMapModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.net.ApiClient;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.vendor.view.DialogLoading;
import com.belremex.ec.android.vendor.view.MessageDialog;
import com.belremex.ec.android.vendor.view.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the map's location source in route mode: the map calls activate and deactivate, and the
 * location client it creates delivers fixes to onLocationChanged.
 */
public class RushStoreMapFragment extends BaseFragment implements
        AMapLocationListener, LocationSource {

    /**
     * Built from the activity in onActivityCreated and used only by buildInfoWindow, so info
     * windows must not be requested before that call.
     */
    private LayoutInflater inflater;

    private MapView mapView;

    /**
     * Holds one of the MODE_ constants; loadArguments overwrites the default with the argument
     * value, and the info window, click handling and location callbacks all branch on it.
     */
    private int mode = 0;
    private static final int MODE_POI = 0;
    private static final int MODE_ROUTE = 1;
    private static final int MODE_STORE = 2;
    /**
     * Title of the current-address marker in POI mode; the info-window click handler also compares
     * marker titles with it to tell that marker apart from store markers.
     */
    private String addressTitle = "你当前选择的地址：";
    /**
     * Store position in route mode. It is the destination of every drive route search, the
     * coordinates in the guide URI, and the fallback camera centre when a route search fails.
     */
    private LatLonPoint originPoint;
    private RouteSearch routeSearch;
    private AMap aMap;

    private OnLocationChangedListener locationListener;
    private AMapLocationClient mAMapLocationManager;

    private Bundle arguments;
    /**
     * Cached address from the "rush_cur_poi" key; POI mode draws it as the user's marker.
     */
    private PoiItemModel currentAddressModel;

    /**
     * Set once the map reports loaded; map taps are ignored until then.
     */
    private boolean mapLoaded = false;
    /**
     * Marker whose info window opens when the map loads; each mode picks it differently.
     */
    private Marker openedMarker;
    /**
     * Area fitted by the first camera change; stays null if the mode never builds it before that
     * change.
     */
    private LatLngBounds markerBounds;
    private boolean initialized = false;

    /**
     * The list goes in as a Serializable, so the caller's List implementation must be serializable
     * (ArrayList is), or the cast throws ClassCastException.
     */
    public static RushStoreMapFragment newInstance(List<StoreModel> storeModels) {
        RushStoreMapFragment instance = new RushStoreMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("serializable_data_key", (Serializable) storeModels);
        args.putInt("intent_data_key", MODE_STORE);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout params are not applied.
        return inflater.inflate(R.layout.fragment_store_map, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its onCreate forwarded before getMap and before the other lifecycle calls
        // below, which depend on this having run.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        inflater = LayoutInflater.from(activity);
        loadArguments();
    }

    private void loadArguments() {
        this.arguments = getArguments();

        // Read before the mode so POI mode can draw the user's address; in other modes it is
        // unused.
        currentAddressModel = (PoiItemModel) DiskCache.getInstance().get("rush_cur_poi");
        mode = this.arguments.getInt("intent_data_key",
                MODE_STORE);
        // Only POI mode can run without stored data, because it loads its stores from the API. Any
        // other mode with no data leaves the map blank and installs no listeners.
        if (arguments.getSerializable("serializable_data_key") == null &&
                mode != MODE_POI) {
            return;
        }
        setupMap();
    }

    private void setupMap() {

        initialized = true;

        aMap.setMapTextZIndex(2);

        switch (mode) {
            case MODE_ROUTE:
                setupRouteSearch();

                // 地图定位
                MyLocationStyle locationStyle = new MyLocationStyle();
                // Passing false gives the 0.6 scale instead of the 0.47 used for store markers.
                BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromBitmap(
                        createMarkerIcon(R.mipmap.icon_my_location, false));
                locationStyle.myLocationIcon(locationIcon);
                locationStyle.strokeWidth(0.1f);
                // Accuracy circle fill: blue at alpha 100 of 255, so the map stays visible beneath
                // it.
                locationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
                aMap.setMyLocationStyle(locationStyle);
                aMap.setLocationSource(this);
                aMap.getUiSettings().setMyLocationButtonEnabled(true);
                aMap.setMyLocationEnabled(true);
                aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

                // A missing store or a 0,0 position closes the hosting activity and shows an
                // invalid-data toast.
                Object[] storeData = getStoreData();
                if (storeData == null) {
                    activity.finish();
                    ToastUtil.show(R.string.invalid_data);
                    return;
                }

                // The pair's first value is used as latitude and the second as longitude; the same
                // order is used everywhere in this class.
                double lat = (Double) storeData[0];
                double lng = (Double) storeData[1];
                StoreModel storeModel = (StoreModel) storeData[2];

                originPoint = new LatLonPoint(lat, lng);
                LatLng location = new LatLng(lat, lng);
                String title = storeModel.getName();
                String snippet = storeModel.getAddress();
                // Concatenation with "" turns a null name or address into the literal text "null"
                // instead of throwing.
                MarkerOptions marker = buildMarkerOptions(location, "" + title, "" + snippet,
                        R.mipmap.store_marker);
                openedMarker = aMap.addMarker(marker);

                // Zoom 14 around the store; the first camera change then replaces this if
                // markerBounds is set, which route mode never does.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
                break;
            case MODE_POI:
                // The callback runs on the main thread after StoreOverlayTask has built the
                // options in the background, so the map calls inside it happen on the UI thread.
                loadStoreOverlays(new OverlayCallback() {
                    @Override
                    public void onOverlaysReady(ArrayList<LatLng> locations,
                                                ArrayList<PolygonOptions> polygons,
                                                ArrayList<MarkerOptions> storeMarkers) {

                        if (!polygons.isEmpty()) {
                            //多边形
                            for (PolygonOptions polygonOptions : polygons) {
                                aMap.addPolygon(polygonOptions);
                            }
                        }

                        // Markers are added in the same order as locations, so one index picks
                        // matching entries in both lists.
                        ArrayList<Marker> markers = new ArrayList<>();
                        //点
                        for (MarkerOptions markerOptions : storeMarkers) {
                            Marker storeMarker = aMap.addMarker(markerOptions);
                            markers.add(storeMarker);
                        }

                        LatLng mePoint = null;
                        // Without a stored location string no user marker is drawn, and the view
                        // centres on the store nearest the average position instead.
                        if (EmptyUtils2.isNotEmpty(currentAddressModel.getLocation())) {
                            double[] curLngLat = ParseUtils.parseDoublePair(currentAddressModel.getLocation());
                            LatLng curPoint = new LatLng(curLngLat[0], curLngLat[1]);
                            mePoint = curPoint;
                            // The snippet joins city, district, street and POI name, with each
                            // null replaced by an empty string. The icon is unshadowed, so it is
                            // scaled to 0.6.
                            MarkerOptions markerOptions = buildMarkerOptions(curPoint, addressTitle, "" +
                                            ParseUtils.emptyIfNull(currentAddressModel.getCityName()) +
                                            ParseUtils.emptyIfNull(currentAddressModel.getAdName()) +
                                            ParseUtils.emptyIfNull(currentAddressModel.getStreet()) +
                                            ParseUtils.emptyIfNull(currentAddressModel.getPoiName()),
                                    R.mipmap.icon_my_location, false);
                            openedMarker = aMap.addMarker(markerOptions);
                            // Added to locations so the fitted bounds cover the user's address as
                            // well as the stores.
                            locations.add(curPoint);
                        }

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (LatLng location : locations) {
                            builder.include(location);
                        }

                        // Built after the overlays arrive. If the first camera change happened
                        // earlier, the one-shot camera listener has already removed itself, and
                        // these bounds are never applied.
                        markerBounds = builder.build();

                        // With a user address the view centres on it. The curr_location button is
                        // shown and animates back to that point. The return skips the store-based
                        // centring below.
                        if (mePoint != null) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mePoint, 14));
                            View currentLocation = findViewById(R.id.curr_location);
                            currentLocation.setVisibility(View.VISIBLE);
                            final LatLng target = mePoint;
                            currentLocation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(target));
                                }
                            });
                            return;
                        }

                        // Picks the store nearest the average position. locations is never empty
                        // here, because StoreOverlayTask only calls back when it has at least one
                        // location.
                        int position = findCentroidIndex(locations);
                        // Without the user marker, markers and locations come from the same
                        // stores, so the sizes match and the index is valid for both.
                        if (markers.size() == locations.size()) {
                            openedMarker = markers.get(position);
                        }
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locations.get(position), 14));
                    }
                });
                break;
            case MODE_STORE:
                // STORE mode: without a store that has coordinates the camera is left where it is.
                ArrayList<LatLng> locations = buildStoreMarkers();

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng storeLocation : locations) {
                    builder.include(storeLocation);
                }

                markerBounds = builder.build();
                if (EmptyUtils2.isNotEmpty(locations)) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locations.get(0), 14));
                }
                break;
        }

        // One-shot listener: the first camera change fits markerBounds with 50 dp padding, then
        // removes itself. Later pans and zooms are left alone.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                if (markerBounds != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(markerBounds,
                            SizeUtils.dp2px(50)));
                }

                // Removed even when markerBounds was still null, so a fit can happen at most once.
                aMap.setOnCameraChangeListener(null);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so only the info window opens and the map's
                // default marker-click handling does not run.
                marker.showInfoWindow();
                return true;
            }
        });

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // In POI mode, tapping the user-address window does nothing. Any other window goes
                // to openStoreDetail, which only acts in store mode.
                if (mode == MODE_POI && addressTitle.equals(marker.getTitle())) {
                    return;
                }
                openStoreDetail(marker);
            }
        });

        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // The adapter returns the whole custom window, so getInfoContents is not used and
                // returns null.
                return buildInfoWindow(marker);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {

                // Opened here rather than at creation so the window appears once the map has
                // rendered.
                if (openedMarker != null) {
                    openedMarker.showInfoWindow();
                }

                mapLoaded = true;
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                if (!mapLoaded) {
                    return;
                }

                // Tapping the map closes every info window on screen; marker taps reopen them.
                List<Marker> markers = aMap.getMapScreenMarkers();
                for (Marker marker : markers) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    }
                }
            }
        });
    }

    /**
     * Returns {latitude, longitude, store} from the single StoreModel stored under
     * "serializable_data_key", or null when there is no store.
     */
    private Object[] getStoreData() {
        StoreModel store = (StoreModel) arguments.getSerializable(
                "serializable_data_key");

        if (store == null) {
            return null;
        }

        String longitudeLatitude = store.getLongitudeLatitude();
        double[] lonLats = ParseUtils.parseDoublePair(longitudeLatitude);

        // A pair that parses to 0 and 0, for example "0,0", is treated as having no position, and
        // the caller closes the activity.
        if (lonLats[0] == 0 && lonLats[1] == 0) {
            return null;
        }

        return new Object[]{lonLats[0], lonLats[1], store};
    }

    private void loadStoreOverlays(final OverlayCallback callback) {
        // Cancelable so the user can close it before the request finishes; onFinish dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
                getString(R.string.get_ranges));
        progressDialog.setCancelable(true);
        ApiClient.getInstance().getStoreMapList().enqueue(new ApiCallback<List<StoreMapModel>>() {
            @Override
            public void onSuccess(List<StoreMapModel> model) {
                super.onSuccess(model);

                // Skips the build when the fragment is no longer added (removed or detached),
                // because the result would be drawn on a map that is no longer shown.
                if (isAdded()) {
                    // Parsing and building the overlay options runs on a single background thread.
                    // shutdown still lets the queued task run and then ends the thread.
                    ExecutorService exec = Executors.newSingleThreadExecutor();
                    exec.execute(new StoreOverlayTask(model, callback));
                    exec.shutdown();
                }
            }

            @Override
            public void onFinish() {
                try {
                    // Dismissal is wrapped because it can throw if the dialog's window is already
                    // gone, for example after the activity finished.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Dismisses the shared DialogLoading; the ProgressDialog above is only dismissed
                // in onFinish.
                DialogLoading.dismissLoading();
            }
        });
    }

    /**
     * Adds one marker per store with a position string, tags each marker with its StoreModel for
     * later clicks, and returns the positions for bounds fitting.
     */
    private ArrayList<LatLng> buildStoreMarkers() {
        List<StoreModel> storeModels = (List<StoreModel>) arguments.getSerializable(
                "serializable_data_key");
        ArrayList<LatLng> locations = new ArrayList<>();
        ArrayList<Marker> markers = new ArrayList<>();
        if (!EmptyUtils2.isEmpty(storeModels)) {

            int total = storeModels.size();
            Marker marker = null;
            for (int i = 0; i < total; i++) {
                StoreModel storeModel = storeModels.get(i);

                String longitudeLatitude = storeModel.getLongitudeLatitude();
                if (EmptyUtils2.isNotEmpty(longitudeLatitude)) {
                    double[] lonLats = ParseUtils.parseDoublePair(longitudeLatitude);
                    LatLng location = new LatLng(lonLats[0], lonLats[1]);
                    locations.add(location);

                    String title = ParseUtils.emptyIfNull(storeModel.getName());
                    String snippet = ParseUtils.emptyIfNull(storeModel.getAddress());
                    // Type 2 stores get an empty snippet, so buildInfoWindow hides the address
                    // line.
                    if (storeModel.getType() == 2) {
                        snippet = "";
                    }
                    MarkerOptions markerOptions = buildMarkerOptions(location, title, snippet,
                            R.mipmap.store_marker);
                    marker = aMap.addMarker(markerOptions);
                    marker.setObject(storeModel);
                    markers.add(marker);
                }

                // This runs whether or not the store has a position, so marker is the most
                // recently added one. Where several stores match, the last match wins.
                if (storeModel.isAvailableInCurrentLocation()) {
                    openedMarker = marker;
                }
            }

            // Fallbacks: first the smallest parsed distance, then the store nearest the average
            // position when no distance could be compared.
            if (openedMarker == null) {
                openedMarker = findNearestMarker(markers);
            }

            if (openedMarker == null && EmptyUtils2.isNotEmpty(markers)) {
                openedMarker = markers.get(findCentroidIndex(locations));
            }
        }
        return locations;
    }

    /**
     * 寻找距当前位置最近的门店
     *
     * @param markers 门店集合
     * @return 距当前位置最近的门店，若无法获取距离属性，则返回null
     */
    public Marker findNearestMarker(ArrayList<Marker> markers) {
        // Scans for the smallest distance, using strict less-than so the first of equal distances
        // is kept. defaultDistance, Long.MAX_VALUE, is both the starting minimum and the fallback
        // passed to the parser.
        Marker nearestMarker = null;
        if (!EmptyUtils2.isEmpty(markers)) {
            BigDecimal defaultDistance = new BigDecimal(Long.MAX_VALUE);
            BigDecimal minDistance = defaultDistance;
            for (Marker marker : markers) {
                StoreModel storeModel = (StoreModel) marker.getObject();
                String distance = storeModel.getDistance();
                // Example: distances "1.2", "0.8" and an unparseable value pick the "0.8" marker.
                // If every value comes back as defaultDistance, none is below the start, and null
                // is returned.
                BigDecimal digit = ParseUtils.toBigDecimal(distance, defaultDistance);
                if (digit.compareTo(minDistance) < 0) {
                    minDistance = digit;
                    nearestMarker = marker;
                }
            }
        }
        return nearestMarker;
    }

    /**
     * 寻找节点集之间的几何中心
     *
     * @param locations 要寻找的节点集，本方法不会改变原有次序，所以可以放心调用
     * @return 中心点索引值
     */
    public int findCentroidIndex(ArrayList<LatLng> locations) {
        // Returns 0 for an empty list, so callers must not assume the index points into an empty
        // collection.
        int index = 0;
        if (!EmptyUtils2.isEmpty(locations)) {
            int total = locations.size();
            double[] avg = new double[]{0, 0};
            for (LatLng location : locations) {
                avg[0] += location.latitude;
                avg[1] += location.longitude;
            }

            avg[0] = avg[0] / total;
            avg[1] = avg[1] / total;

            //centroid
            double minDistance = Double.MAX_VALUE;

            for (int i = 0; i < total; i++) {
                LatLng location = locations.get(i);
                // Uses Manhattan distance in degrees from the mean. Example: (0,0), (2,0), (10,0)
                // have mean (4,0) and distances 4, 2 and 6, so index 1 is returned.
                double distance = Math.abs(location.latitude - avg[0]) +
                        Math.abs(location.longitude - avg[1]);
                if (distance < minDistance) {
                    index = i;
                    minDistance = distance;
                }
            }
        }
        return index;
    }

    private MarkerOptions buildMarkerOptions(LatLng location, String title, String snippet,
                                             int icon, boolean hasShadow) {
        MarkerOptions marker = new MarkerOptions();
        // period(Integer.MAX_VALUE) and draggable(true) apply to every marker built here,
        // including the user-address marker.
        marker.position(location).title(title).snippet(snippet).draggable(true)
                .perspective(true).visible(true).period(Integer.MAX_VALUE)
                .icon(BitmapDescriptorFactory.fromBitmap(createMarkerIcon(icon, hasShadow)))
                .setFlat(false);
        return marker;
    }

    private MarkerOptions buildMarkerOptions(LatLng location, String title, String snippet,
                                             int icon) {
        // Defaults to hasShadow true, which scales icons by 0.47; store markers use this overload.
        return buildMarkerOptions(location, title, snippet, icon, true);
    }

    private View buildInfoWindow(Marker marker) {
        // A new view is inflated for every window request, so click listeners are bound to the
        // marker passed in.
        View view = inflater.inflate(R.layout.view_info_window, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(marker.getTitle());
        TextView snippetView = (TextView) view.findViewById(R.id.snippet);
        if (EmptyUtils2.isEmpty(marker.getSnippet())) {
            snippetView.setVisibility(View.GONE);
        } else {
            snippetView.setVisibility(View.VISIBLE);
            snippetView.setText(marker.getSnippet());
        }
        Button guideButton = (Button) view.findViewById(R.id.guide);
        TextView arrow = (TextView) view.findViewById(R.id.arrow);

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    StringBuilder params = new StringBuilder();

                    params.append("androidamap");
                    params.append("://");
                    params.append("navi");
                    params.append("?");
                    params.append("sourceApplication=");
                    params.append(getString(R.string.app_name));
                    params.append("&");
                    params.append("lat=");
                    params.append(originPoint.getLatitude());
                    params.append("&");
                    params.append("lon=");
                    params.append(originPoint.getLongitude());
                    params.append("&");
                    params.append("dev=");
                    params.append(0);
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(params.toString()));
                    intent.setPackage("com.autonavi.minimap");
                    startActivity(intent);
                } catch (Exception e) {
                    MessageDialog.show(ResourceUtils.getString(R.string.map_guide_exception_ifo),
                            ResourceUtils.getString(R.string.ensure), null);
                }
            }
        });

        // Route mode shows only the guide button, store mode only the arrow, and POI mode neither.
        // The guide button therefore only appears when originPoint has been set.
        if (mode == MODE_ROUTE) {
            guideButton.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
        } else if (mode == MODE_STORE) {
            guideButton.setVisibility(View.GONE);
            arrow.setVisibility(View.VISIBLE);
        } else if (mode == MODE_POI) {
            guideButton.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
            if (addressTitle.equals(marker.getTitle())) {
                arrow.setVisibility(View.GONE);
            }
        } else {
            Log.e("DeliveryRangeActivity", "not support page type");
        }

        return view;
    }

    /**
     * Only store mode acts here, using the StoreModel attached to the marker in buildStoreMarkers.
     * A SupportRushOrder value of 1 leads to the rush tab or the dish browser, 0 leads to store
     * details, and any other value does nothing.
     */
    private void openStoreDetail(Marker marker) {
        if (mode == MODE_STORE) {
            StoreModel storeModel = (StoreModel) marker.getObject();
            if (1 == storeModel.getSupportRushOrder()) {
                if (storeModel.isAvailableInCurrentLocation()) {
                    PoiItemModel poiItemModel = (PoiItemModel) DiskCache.getInstance().get("rush_cur_poi");
                    // The cached address is updated with fromType 6 and written back before the
                    // rush tab opens, so later readers of "rush_cur_poi" see the new value.
                    poiItemModel.setFromType(6);
                    DiskCache.getInstance().put("rush_cur_poi",
                            poiItemModel);
                    RushFragment.openRush(activity, 2);
                } else {
                    Intent intent = new Intent(activity, R_StoreDishesBrowsActivity.class);
                    intent.putExtra("rush_store_item", storeModel);
                    ActivityNavigator.startActivity(activity, intent,
                            ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
                }
            } else if (storeModel.getSupportRushOrder() == 0) {
                Intent intent = new Intent(activity, R_StoreDetailActivity.class);
                intent.putExtra("rush_store_item", storeModel);
                ActivityNavigator.startActivity(activity, intent,
                        ActivityNavigator.TransitionAnim.LEFT_RIGHT, -1, false);
            }
        } else {
            Log.e("DeliveryRangeActivity", "not support page type");
        }
    }

    /**
     * Decodes the resource and scales it: for example, a 100 px icon becomes 47 px with hasShadow
     * or 60 px without.
     */
    public Bitmap createMarkerIcon(int iconId, boolean hasShadow) {
        Bitmap carIcon = BitmapFactory.decodeResource(getResources(), iconId);
        Matrix matrix = new Matrix();
        if (hasShadow) {
            matrix.postScale(0.47f, 0.47f);
        } else {
            matrix.postScale(0.6f, 0.6f);
        }
        // filter true gives bilinear smoothing when scaling down.
        Bitmap bitmap = Bitmap.createBitmap(carIcon, 0, 0,
                carIcon.getWidth(), carIcon.getHeight(), matrix, true);

        return bitmap;
    }

    private void setupRouteSearch() {
        routeSearch = new RouteSearch(activity);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            // Kept on the listener so they persist across the repeated searches started by every
            // location fix: the camera is fitted to the route at most once, and the fallback
            // centring happens at most once.
            private boolean boundsPending = true;
            private boolean centerPending = true;

            public LatLng toLatLng(LatLonPoint point) {
                return new LatLng(point.getLatitude(), point.getLongitude());
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {

            }

            @Override
            public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult rideRouteResult, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                boolean error = false;
                if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                        if (driveRouteResult.getPaths().size() > 0) {
                            PolylineOptions polylineOptions = new PolylineOptions();
                            // Every step's points from every returned path are joined into one
                            // polyline. Each successful result adds another polyline, and earlier
                            // ones stay on the map.
                            for (DrivePath path : driveRouteResult.getPaths()) {
                                List<DriveStep> steps = path.getSteps();
                                for (DriveStep step : steps) {
                                    List<LatLonPoint> points = step.getPolyline();
                                    for (LatLonPoint point : points) {
                                        polylineOptions.add(toLatLng(point));
                                    }
                                }
                            }

                            polylineOptions.color(Color.rgb(50, 157, 251));
                            polylineOptions.width(SizeUtils.dp2px(15));

                            polylineOptions.setDottedLine(false).geodesic(true);
                            aMap.addPolyline(polylineOptions);

                            if (boundsPending) {
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                // The fit covers only the start and target positions with 100 dp
                                // padding, not every route point.
                                builder.include(toLatLng(driveRouteResult.getStartPos())).
                                        include(toLatLng(driveRouteResult.getTargetPos()));
                                LatLngBounds bounds = builder.build();
                                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                        bounds, SizeUtils.dp2px(100)));
                                boundsPending = false;
                            }
                        } else {
                            error = true;
                        }
                    } else {
                        error = true;
                    }
                } else if (errorCode == 27) {
                    error = true;
                } else {
                    error = true;
                }

                // Every code but success, including 27, and every empty result is handled as a
                // failure.
                if (error && centerPending) {
                    centerPending = false;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            toLatLng(originPoint), 14));
                }
            }

            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }
        });
    }

    private void searchDriveRoute(LatLonPoint start, LatLonPoint end) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        // Default driving mode with no waypoints, avoid areas or avoid roads; the result comes
        // back asynchronously to the listener set in setupRouteSearch.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, null,
                null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);
    }

    @Override
    public void onResume() {
        super.onResume();

        // MapView needs these lifecycle calls forwarded; the checks skip them if mapView was never
        // assigned.
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onResume();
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
    public void onDestroy() {
        super.onDestroy();

        // Releases the location client if deactivate did not already clear it.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.onDestroy();
        }

        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is created once and started on the first activation, in high-accuracy mode;
        // fixes arrive in onLocationChanged.
        locationListener = onLocationChangedListener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = new AMapLocationClient(activity);
            AMapLocationClientOption option = new AMapLocationClientOption();
            mAMapLocationManager.setLocationListener(this);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mAMapLocationManager.setLocationOption(option);
            mAMapLocationManager.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and destroys the client and clears the field so a later activate builds a new one.
        locationListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.stopLocation();
            mAMapLocationManager.onDestroy();
        }
        mAMapLocationManager = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error-free fixes are passed to the map's blue dot. In route mode each such fix also
        // starts a new drive route search from the device to the store.
        if (locationListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            locationListener.onLocationChanged(aMapLocation);
            if (mode == MODE_ROUTE) {
                searchDriveRoute(new LatLonPoint(aMapLocation.getLatitude(),
                                aMapLocation.getLongitude()),
                        originPoint);
            }
        }

    }

    /**
     * Background job that turns API store records into polygon options for delivery areas and
     * marker options for store positions, then hands them to the callback on the main looper.
     */
    private class StoreOverlayTask implements Runnable {

        private List<StoreMapModel> storeModels;
        private OverlayCallback callback;

        public StoreOverlayTask(List<StoreMapModel> storeModels, OverlayCallback callback) {
            this.storeModels = storeModels;
            this.callback = callback;
        }

        @Override
        public void run() {
            final ArrayList<LatLng> locations = new ArrayList<>();
            final ArrayList<PolygonOptions> polygons = new ArrayList<>();
            final ArrayList<MarkerOptions> storeMarkers = new ArrayList<>();
            // Semi-transparent orange, alpha 80, used for both fill and 1 px stroke so the areas
            // overlap visibly.
            int color = Color.argb(80, 254, 97, 3);
            //范围
            for (StoreMapModel storeMapModel : storeModels) {

                // Only the first location entry of each store supplies the delivery area polygon.
                if (EmptyUtils2.isNotEmpty(storeMapModel.getStoreLocationList())) {
                    StoreLocationModel store = storeMapModel.getStoreLocationList().get(0);
                    if (EmptyUtils2.isNotEmpty(store.getAreaLocation())) {
                        PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.fillColor(color);
                        polygonOptions.strokeColor(color);
                        polygonOptions.strokeWidth(1);
                        // The area string is split on '$' into coordinate pairs, each read as
                        // latitude then longitude in drawing order.
                        String[] xyArray = store.getAreaLocation().split("\\$");
                        for (String xyStr : xyArray) {
                            double[] xy = ParseUtils.parseDoublePair(xyStr);
                            LatLng latLng = new LatLng(xy[0], xy[1]);
                            polygonOptions.add(latLng);
                        }
                        polygons.add(polygonOptions);
                    }
                }

                String longitudeLatitude = storeMapModel.getLongitudeLatitude();
                if (EmptyUtils2.isNotEmpty(longitudeLatitude)) {
                    double[] lonLats = ParseUtils.parseDoublePair(longitudeLatitude);
                    LatLng location = new LatLng(lonLats[0], lonLats[1]);
                    locations.add(location);

                    String title = ParseUtils.emptyIfNull(storeMapModel.getName());
                    String snippet = ParseUtils.emptyIfNull(storeMapModel.getAddress());
                    if (storeMapModel.getType() == 2) {
                        snippet = "";
                    }
                    MarkerOptions markerOptions = buildMarkerOptions(location, title, snippet,
                            R.mipmap.store_marker);
                    storeMarkers.add(markerOptions);
                }
            }
            // With no store positions the callback is never posted, so POI mode draws nothing and
            // markerBounds stays null.
            if (!locations.isEmpty()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOverlaysReady(locations, polygons, storeMarkers);
                    }
                });
            }
        }
    }

    /**
     * Receives the built lists on the main thread; setupMap's POI branch adds them to the map and
     * positions the camera.
     */
    private interface OverlayCallback {
        void onOverlaysReady(ArrayList<LatLng> locations, ArrayList<PolygonOptions> polygons,
                             ArrayList<MarkerOptions> storeMarkers);
    }
}
