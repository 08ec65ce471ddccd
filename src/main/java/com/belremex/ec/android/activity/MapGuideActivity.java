/*
 * Shows a map screen that guides the user to a destination carried in a GuideModel intent extra.
 * The start point either comes from the model or from live location. initViews creates the MapView
 * and AMap, then initData reads the model, places markers, and either plans a drive route from the
 * given start or turns on the map's location layer. With the location layer on, activate starts a
 * location client, and onLocationChanged requests a route from each fix. A successful route is
 * drawn as one polyline with the camera fitted to its ends, and the destination's info window has
 * a button that hands navigation to an external map app.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.blankj.utilcode.util.SizeUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.dialog.AlertDialogHelper;
import com.belremex.ec.android.model.account.GuideModel;
import com.belremex.ec.android.util.ActivityNavigator;
import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.util.ResourceUtils;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.io.Serializable;

/**
 * As a LocationSource the map calls activate and deactivate on this activity, and as an
 * AMapLocationListener it receives the fixes.
 */
public class MapGuideActivity extends BaseActivity implements LocationSource, AMapLocationListener {

    private MapView mapView = null;
    private GuideModel guideModel;
    /**
     * Set only when the model carries a start location. It stays null in live-location mode, which
     * makes the guide button use the navi URI.
     */
    private LatLng originLatLng;
    private LatLng destLatLng;
    private Marker destMarker;

    private AMap aMap;
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient;
    private RouteSearch routeSearch;

    /**
     * Without a GuideModel extra the screen stays an empty map, with no title, markers or camera
     * move.
     */
    private void initData() {
        Serializable data = getIntent().getSerializableExtra("serializable_data_key");
        if (data == null || !(data instanceof GuideModel)) {
            return;
        }
        // Location strings are "longitude,latitude", so index 1 is parsed as latitude and index 0
        // as longitude. For example, "116.39,39.90" gives LatLng(39.90, 116.39).
        guideModel = (GuideModel) data;
        titleBar.setTitle(guideModel.getTitle());

        // 初始化目标位置
        destLatLng = new LatLng(Double.parseDouble(guideModel.getdLocation().split(",")[1]),
                Double.parseDouble(guideModel.getdLocation().split(",")[0]));

        // Route search is created before either branch, because planRoute returns silently while
        // routeSearch is null.
        initRouteSearch();
        // With no start in the model, the location layer is enabled and routing waits for the
        // first fix. Otherwise the start is parsed in the same longitude-first order, marked, and
        // routed to at once.
        if (EmptyUtils2.isEmpty(guideModel.getsLocation())) {
            initLocationStyle();
        } else {
            originLatLng = new LatLng(Double.parseDouble(guideModel.getsLocation().split(",")[1]),
                    Double.parseDouble(guideModel.getsLocation().split(",")[0]));
            addOriginMarker();
            planRoute(originLatLng, destLatLng);
        }
        addDestMarker();
        initInfoWindow();

        // The first view centres on the destination at zoom 14, and a successful route later
        // refits the camera to the route's ends.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destLatLng, 14));
    }

    private void initInfoWindow() {
        // getInfoWindow returns a full custom view, so getInfoContents is not needed and returns
        // null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoWindow = LayoutInflater.from(MapGuideActivity.this).inflate(
                        R.layout.layout_map_marker_guide, null);
                ((TextView) infoWindow.findViewById(R.id.title)).setText(marker.getTitle());
                ((TextView) infoWindow.findViewById(R.id.address)).setText(marker.getSnippet());

                // The button builds a view intent for an external map app. With no start it uses a
                // navi URI to the destination; with a start it uses a route URI with both ends and
                // URI-encoded address names.
                infoWindow.findViewById(R.id.guideActionView).setVisibility(View.VISIBLE);
                infoWindow.findViewById(R.id.guideActionView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        try {
                            Intent intent;
                            if (originLatLng == null) {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("androidamap://navi?sourceApplication=" + getString(R.string.app_name)
                                                + "&lat=" + destLatLng.latitude + "&lon=" + destLatLng.longitude
                                                + "&dev=0"));
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("androidamap://route?sourceApplication=" + getString(R.string.app_name)
                                                + "&slat=" + originLatLng.latitude + "&slon=" + originLatLng.longitude
                                                + "&sname=" + Uri.encode(guideModel.getsAddress()) + "&dlat=" + destLatLng.latitude
                                                + "&dlon=" + destLatLng.longitude + "&dname=" + Uri.encode(guideModel.getdAddress())
                                                + "&dev=0" + "&t=2"));
                            }
                            // Limiting the intent to one package makes startActivity throw when
                            // that app is absent, and the catch turns this into the not-installed
                            // alert.
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                        } catch (Exception e) {
                            AlertDialogHelper.showMessageAlert(ResourceUtils.getStringRes(R.string.alert_title_string),
                                    ResourceUtils.getStringRes(R.string.app_not_installed_string), null);
                        }
                    }
                });
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Used only in live-location mode. setLocationSource(this) makes the map call activate, which
     * starts the location client.
     */
    private void initLocationStyle() {
        // 自定义定位蓝点图标
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(
                BitmapDescriptorFactory.fromBitmap(BitmapUtils.decodeSampledResource(this, R.mipmap.map_guide_round,
                        ResourceUtils.getDimensionPx(R.dimen.SIZE_30), ResourceUtils.getDimensionPx(R.dimen.SIZE_30))));
        // 精度圆的边框宽度
        myLocationStyle.strokeWidth(0.1f);
        // 精度圆的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        //地图初始化，显示定位蓝点
        aMap.setMyLocationEnabled(true);
        // 后续进行本地定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    private void addDestMarker() {
        // The marker is anchored at its centre, and its title and snippet (guide title and
        // destination address) become the info window's title and address text.
        MarkerOptions markerOptions = new MarkerOptions().position(destLatLng).anchor(0.5f, 0.5f)
                .title(guideModel.getTitle()).snippet(guideModel.getdAddress()).draggable(true).visible(true).period(
                Integer.MAX_VALUE).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_location_marker)).setFlat(
                true);
        destMarker = aMap.addMarker(markerOptions);

        // Returning true consumes the click, and any tapped marker opens the custom info window.
        aMap.setOnMarkerClickListener(
                new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        marker.showInfoWindow();
                        return true;
                    }
                });

        // 展示目的地弹窗
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // destMarker is set just above, so once the map has loaded the destination info
                // window opens without a tap.
                if (destMarker != null) {
                    destMarker.showInfoWindow();
                }
            }
        });
    }

    private void initRouteSearch() {
        routeSearch = new RouteSearch(this);
        // Only drive results are handled, because planRoute issues only drive queries; the bus,
        // walk and ride callbacks stay empty.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult result, int errorCode) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Any code other than success re-centres on the destination at zoom 14 and draws no route.
                if (errorCode != AMapException.CODE_AMAP_SUCCESS) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(destLatLng, 14));
                    return;
                }
                // A success with no paths leaves the map unchanged.
                if (result == null || result.getPaths() == null || result.getPaths().size() <= 0) {
                    return;
                }

                // 处理线
                PolylineOptions polylineOptions = new PolylineOptions();
                // Every step polyline of every returned path is appended to one PolylineOptions,
                // so several paths are drawn as a single joined line.
                for (DrivePath drivePath : result.getPaths()) {
                    for (DriveStep driveStep : drivePath.getSteps()) {
                        for (LatLonPoint latLonPoint : driveStep.getPolyline()) {
                            polylineOptions.add(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
                        }
                    }
                }

                polylineOptions.color(Color.rgb(50, 157, 251));
                polylineOptions.width(ResourceUtils.getDimensionPx(R.dimen.SIZE_8));
                polylineOptions.geodesic(true);
                aMap.addPolyline(polylineOptions);

                // 处理等比例尺显示
                LatLngBounds bounds = new LatLngBounds.Builder().include(
                        new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude())).include(
                        new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude())).build();
                // The bounds cover the start and target positions, with 100 dp of padding around
                // them.
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, SizeUtils.dp2px(100f)));
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            }

            @Override
            public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int errorCode) {
            }
        });
    }

    private void addOriginMarker() {
        // The start marker uses the same round icon as the live-location dot and has no title or
        // snippet.
        MarkerOptions markerOptions = new MarkerOptions().position(originLatLng).anchor(0.5f, 0.5f).draggable(
                true).period(Integer.MAX_VALUE).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_guide_round)).setFlat(true);
        aMap.addMarker(markerOptions);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // A client is created only when none exists. A repeated activate call only replaces the
        // listener.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            // 设置定位回调监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(mLocationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clears the listener and destroys the client. onDestroy also calls this, and the null
        // check lets a second call pass without touching a client.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through closeActivity, and the title bar's left button routes here as
        // well.
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_guide);
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // deactivate runs in onDestroy as well, so location updates stop even if the map never
        // called it.
        deactivate();
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onDestroy();
        }
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation aMapLocation) {
        VdsAgent.onLocationChanged(this, aMapLocation);
        // A null fix or one with a non-zero error code is dropped without moving the blue dot or
        // planning a route.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }

        if (locationListener != null) {
            locationListener.onLocationChanged(aMapLocation);
        }
        // Each valid fix issues a new drive query from the current position to the destination.
        // originLatLng stays null here.
        planRoute(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), destLatLng);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView needs the activity's pause, resume, save and destroy events forwarded to it.
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (EmptyUtils2.isNotEmpty(mapView)) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Opens in live-location mode, with only the destination in the model, through
     * ActivityNavigator.startActivityWithLogin and a left-right transition.
     */
    public static void startGuide(Activity context, String title, String dLn, String dAd) {
        Intent intent = new Intent(context, MapGuideActivity.class);
        intent.putExtra("serializable_data_key", new GuideModel(title, dLn, dAd));
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                -1, false);
    }

    /**
     * Also passes a start location and address, which makes initData route from that fixed start.
     */
    public static void startGuideWithRoute(Activity context, String title, String dLn, String dAd, String sLn,
                                           String sAd) {
        Intent intent = new Intent(context, MapGuideActivity.class);
        intent.putExtra("serializable_data_key", new GuideModel(title, dLn, dAd, sLn, sAd));
        ActivityNavigator.startActivityWithLogin(context, intent, ActivityNavigator.TransitionAnim.LEFT_RIGHT,
                -1, false);
    }

    /**
     * Assigned in initViews. initData sets its title, so initViews must run first.
     */
    private TitleBar titleBar;

    private void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                MapGuideActivity.this.onBackPressed();
            }
        });

        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。
        // Every later map call uses aMap, so initData must not run before this line.
        aMap = mapView.getMap();
    }

    private void planRoute(LatLng originLatLng, LatLng destLatLng) {
        // Returns without a query if route search is not ready or either end is missing.
        if (routeSearch == null || originLatLng == null || destLatLng == null) {
            return;
        }

        // Converts the map LatLng values to the search API's LatLonPoint. The answer arrives
        // asynchronously in onDriveRouteSearched.
        LatLonPoint origin = new LatLonPoint(originLatLng.latitude, originLatLng.longitude);
        LatLonPoint dest = new LatLonPoint(destLatLng.latitude, destLatLng.longitude);
        // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                new RouteSearch.FromAndTo(origin, dest),
                RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }
}
