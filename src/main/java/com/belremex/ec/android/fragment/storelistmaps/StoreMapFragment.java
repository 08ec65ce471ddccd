/*
 * Shows stores on an AMap map in one of three modes read from the "intent_data_key" argument: 0
 * draws delivery-area polygons and store markers fetched from the server, 1 shows one store plus
 * the user's live location and a driving route to it, and 2 marks a store list passed in as an
 * argument. Control runs onActivityCreated, then initDatas, then setUpMap, which is put off until
 * updateBundle supplies data if the arguments lack it. hasSetUpMap stops updateBundle from
 * building the map a second time. In mode 0 the server response is parsed on a background thread
 * by LoadRangeTask and handed back to the main thread through RangeLoadCallback. In mode 1 the
 * fragment acts as the map's LocationSource, and each successful fix starts a drive route search
 * whose listener draws the route.
 */
package com.belremex.ec.android.fragment.storelistmaps;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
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
import com.amap.api.services.route.RouteSearch.DriveRouteQuery;
import com.amap.api.services.route.RouteSearch.FromAndTo;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.reflect.TypeToken;
import com.belremex.ec.android.R;
import com.belremex.ec.android.activity.R_StoreDetailActivity;
import com.belremex.ec.android.activity.R_StoreDishesBrowsActivity;
import com.belremex.ec.android.activity.TabsHomeActivity;
import com.belremex.ec.android.fragment.BaseFragment;
import com.belremex.ec.android.model.rush.PoiItemModel;
import com.belremex.ec.android.model.rush.StoreLocationModel;
import com.belremex.ec.android.model.rush.StoreMapModel;
import com.belremex.ec.android.model.rush.StoreModel;
import com.belremex.ec.android.util.other.ActivityUtil;
import com.belremex.ec.android.util.other.DisplayUtil;
import com.belremex.ec.android.util.other.NullUtil;
import com.belremex.ec.android.util.other.NumUtil;
import com.belremex.ec.android.util.other.ViewUtil;
import com.belremex.ec.android.util.restful.Env;
import com.belremex.ec.android.util.restful.RestCallback;
import com.belremex.ec.android.util.restful.RestHttpClient;
import com.belremex.ec.android.vendor.view.LoadingDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * As LocationSource the map calls activate and deactivate on it; as AMapLocationListener the
 * location client delivers fixes to onLocationChanged.
 */
public class StoreMapFragment extends BaseFragment implements LocationSource,
		AMapLocationListener {
	private AMap aMap;

	private MapView mapView;

	/**
	 * Holds "intent_data_key" (the mode) and "serializable_data_key", whose payload depends on the
	 * mode: a single StoreModel in mode 1 and a List<StoreModel> in mode 2. It starts as the
	 * fragment arguments and may be replaced by updateBundle.
	 */
	private Bundle bundle;
	// 配送范围边界
	private LatLngBounds storesRangeBounds;
	
	// 0：配送范围，1：导航，2：显示全部门店
	private int pageType = 0;
	
	/**
	 * Current POI read from the cache key "rush_cur_poi"; mode 0 uses its location and address
	 * parts for the selected-location marker.
	 */
	private PoiItemModel poi;
	/**
	 * The title text also serves as an identity test: info-window clicks and layout compare a
	 * marker's title against it to recognize the selected-location marker.
	 */
	private String currentSelectLocationTitle = "你当前选择的地址：";
	/**
	 * Destination for both the route search and the external navigation intent; it is assigned
	 * only in mode 1.
	 */
	private LatLonPoint targetPoint;
	private LayoutInflater inflater;

	/**
	 * Supplied by the map in activate and cleared in deactivate, so fixes arriving afterwards are
	 * dropped.
	 */
	private OnLocationChangedListener locationListener;
	/**
	 * Created lazily in activate and released in deactivate and onDestroy.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Created by initRoutePlan, which runs only in mode 1.
	 */
	private RouteSearch routeSearch;
	//地图是否已加载完成
	private boolean mapLoaded = false;
	/**
	 * Marker whose info window is opened once the map finishes loading; each mode picks it
	 * differently.
	 */
	private Marker defaultMarker;
	//避免重复设置地图
	private boolean hasSetUpMap = false;
	
	/**
	 * Mode 2 without a store list, so initDatas finds no payload and setUpMap waits for
	 * updateBundle.
	 */
	public static StoreMapFragment newInstance(){
		StoreMapFragment smf = new StoreMapFragment();
		Bundle bundles = new Bundle();
		bundles.putInt("intent_data_key", 2);
		smf.setArguments(bundles);
		return smf;
	}
	/**
	 * The cast requires the passed list implementation to be Serializable.
	 */
	public static StoreMapFragment newInstance(List<StoreModel> storeList){
		StoreMapFragment smf = new StoreMapFragment();
		Bundle bundles = new Bundle();
		bundles.putSerializable("serializable_data_key", (Serializable) storeList);
		bundles.putInt("intent_data_key", 2);
		smf.setArguments(bundles);
		return smf;
	}
	/**
	 * Builds the same arguments as the list overload without creating a fragment, for handing to
	 * updateBundle.
	 */
	public static Bundle generateBundle(List<StoreModel> storeList){
		Bundle bundles = new Bundle();
		bundles.putSerializable("serializable_data_key", (Serializable) storeList);
		bundles.putInt("intent_data_key", 2);
		return bundles;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_store_map, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mapView = (MapView) findViewById(R.id.map);
		// MapView.onCreate must run before getMap and before the other forwarded MapView lifecycle
		// calls.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		aMap = mapView.getMap();
		// Kept for inflating a fresh info-window view on every call to checkAndReturnInfoWindow.
		inflater=LayoutInflater.from(rootContext);
		
		// Runs last because setUpMap needs aMap and inflater to be set.
		initDatas();
	}
	
	private void initDatas(){
		bundle = getArguments();
		poi = (PoiItemModel)Env.mACacheUtil.getAsObject("rush_cur_poi");
		// A missing key defaults to mode 2, not to the field's initial 0.
		pageType = bundle.getInt("intent_data_key", 2);
		
		// Mode 0 fetches its data from the server and needs no payload; the other modes wait until
		// one is present.
		if(bundle.getSerializable("serializable_data_key") != null || pageType == 0){
			setUpMap();//确定地图数据以后调用setUpMap
		}
	}
	
	/**
	 * Lets the host hand over data later; null bundles and calls after setup are ignored. pageType
	 * keeps the value read in initDatas.
	 */
	public void updateBundle(Bundle b){
		if(b != null && !hasSetUpMap){
			bundle = b;
			setUpMap();//确定地图数据以后调用setUpMap
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Set first, so updateBundle cannot run setup again even when mode 1 returns early below.
		hasSetUpMap = true;
		aMap.setMapTextZIndex(2);
		// initRoutePlan must come before location is enabled, because fixes reach
		// onLocationChanged, which uses the routeSearch field it creates.
		if (pageType == 1) {
			initRoutePlan();
			// 设置定位蓝点的Style
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			// 将bitmap设置到定位的小蓝点的位置
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(decode(R.drawable.icon_my_location, false)));
			// 设置定位蓝点精度圆圈的边框颜色和填充颜色。
			myLocationStyle.strokeWidth(0.1f);
			// Alpha 100 of 255 gives a translucent blue accuracy circle.
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
			// 设置定位蓝点的Style
			aMap.setMyLocationStyle(myLocationStyle);
			// 设置定位监听
			aMap.setLocationSource(this);
			// 设置系统定位资源已经定义好了，这里只需要设置true或者false即可。
			// 设置默认定位按钮是否显示，非必需设置。
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			aMap.setMyLocationEnabled(true);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

			// 当前只有定位和无疑之路规划导航，所以无论是打开导航还是地址都依然传递Store对象
			Object[] guideData = getTransGuideData();
			// Null when there is no StoreModel or its coordinates are both zero; the host activity
			// is finished and setup returns before any listener below is registered.
			if (guideData == null) {
				rootContext.finish();// 取不到数据就finish
				ViewUtil.showInfoToast(R.string.invalid_data);
				return;
			}
			// The array holds autoboxed Double values, unboxed by these casts.
			double lat = (double) guideData[0];
			double lon = (double) guideData[1];
			StoreModel storeModel = (StoreModel) guideData[2];

			targetPoint = new LatLonPoint(lat, lon);
			LatLng latLng = new LatLng(lat, lon);

			// String.valueOf turns a null name or address into the text "null".
			defaultMarker = aMap.addMarker(getMarkerOption(
					latLng,
					String.valueOf(storeModel.getName()),
					String.valueOf(storeModel.getAddress()),
					R.drawable.store_marker));
			// Initial view; a successful route result later refits the camera to the start and end
			// points.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));// 设置地图显示范围(14f)
		} else if (pageType == 0) {
			// The callback runs on the main thread, and only when at least one store had
			// coordinates, so storePoints is never empty here.
			loadStoreRangeAndMarkers(new RangeLoadCallback() {
				@Override
				public void onRangeLoaded(ArrayList<LatLng> storePoints,
						ArrayList<PolygonOptions> optionsArray, ArrayList<MarkerOptions> markerOps) {
						for (PolygonOptions p : optionsArray) {
							aMap.addPolygon(p);
						}
						// Markers are added in the same order as storePoints, so index i in both
						// refers to the same store.
						ArrayList<Marker> markers = new ArrayList<Marker>();
						for (MarkerOptions mo : markerOps) {
							markers.add(aMap.addMarker(mo));
						}

						// 先判断是否有当前选择的位置点
						LatLng currentSelect = null;
						// When the cached POI has a location, it gets its own marker with the 0.6
						// icon scale, and its point is appended so the bounds include it.
						if (!NullUtil.isEmpty(poi.getLocation())) {
							double[] latlon = NumUtil.parseLocation(poi.getLocation());
							currentSelect = new LatLng(latlon[0], latlon[1]);
							defaultMarker = aMap.addMarker(getMarkerOption(
									currentSelect,
									currentSelectLocationTitle,
									NullUtil.parse(poi.getCityName()) + NullUtil.parse(poi.getAdName())
											+ NullUtil.parse(poi.getStreet()) + NullUtil.parse(poi.getPoiName()),
									R.drawable.icon_my_location, false));
							storePoints.add(currentSelect);
						}

						// 设置显示全部地图点
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						for (LatLng l : storePoints) {
							builder.include(l);
						}
						// Read by the one-shot camera-change listener registered below.
						storesRangeBounds = builder.build();
						// With a selected point the map centres on it, and the current-location
						// button animates back to it; otherwise it centres on the store nearest
						// the mean of all store points.
						if (currentSelect != null) {
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentSelect, 14f));
							final LatLng selectedPoint = currentSelect;
							findViewById(R.id.curr_location).setVisibility(View.VISIBLE);
							findViewById(R.id.curr_location).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									aMap.animateCamera(CameraUpdateFactory.changeLatLng(selectedPoint));
								}
							});
						} else {
							int pos = findCenterStore(storePoints);
							// Guards the index alignment between markers and storePoints before
							// reusing pos as a marker index.
							if(markers.size() == storePoints.size()){
								defaultMarker = markers.get(pos);
							}
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(storePoints.get(pos), 14f));
						}
				}
			});
		} else if (pageType == 2) {
			// loadStoreList adds the markers immediately and also picks defaultMarker.
			ArrayList<LatLng> points = loadStoreList();
			// 设置显示全部地图点
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng l : points) {
				builder.include(l);
			}
			storesRangeBounds = builder.build();
			// Without a store that has a coordinate string the camera is left where it is.
			if (!NullUtil.isEmpty(points)) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 14f));
			}
		}

		// 延迟设置可见范围
		aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				// Fires on the first camera change after setup: if bounds exist, the map is fitted
				// to every point with 50dp padding. The listener then unregisters itself so later
				// pans are not snapped back. In mode 1 the bounds stay null, so it only
				// unregisters.
				if (storesRangeBounds != null) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(storesRangeBounds, DisplayUtil.dip2px(50)));
				}
				aMap.setOnCameraChangeListener(null);
			}
			@Override
			public void onCameraChangeFinish(CameraPosition position) {}
		});

		// 添加监听
		aMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Info windows are built by the custom adapter below.
				marker.showInfoWindow();// 设置默认显示一个infowinfow
				return true; 	//避免直接跳到每个点的中心区域
			}
		});
		aMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// In mode 0 clicks on the selected-location window, matched by title, are ignored;
				// the other modes always forward the click.
				if (pageType != 0
						|| (!currentSelectLocationTitle.equals(marker.getTitle()))){
					whenClickInfoWindow(marker);
				}
			}
		});
		aMap.setInfoWindowAdapter(new InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				// The adapter supplies the whole window view, so getInfoContents is left returning
				// null.
				return checkAndReturnInfoWindow(marker);
			}

			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});
		aMap.setOnMapLoadedListener(new OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// Opens the chosen marker's window once tiles are loaded; mapLoaded also gates
				// hiding windows on map taps.
				if(defaultMarker != null){
					defaultMarker.showInfoWindow();
				}
				mapLoaded = true;
			}
		});
		aMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping the map hides every info window shown among the on-screen markers, but
				// only after loading has finished.
				if(mapLoaded){
					List<Marker> markers = aMap.getMapScreenMarkers();
					for(Marker m : markers){
						if(m.isInfoWindowShown()){
							m.hideInfoWindow();
						}
					}
				}
			}
		});
	}

	/**
	 * Mode 1 only: the payload is a single StoreModel. Returns {lat, lon, store}, or null when the
	 * store is absent or its parsed coordinate is exactly 0,0.
	 */
	private Object[] getTransGuideData() {
		Object[] result = null;
		double lat = 0;
		double lon = 0;
		StoreModel storeModel = (StoreModel) bundle .getSerializable("serializable_data_key");
		if (storeModel != null) {
			String lls = storeModel.getLongitudeLatitude();
			double[] latlon = NumUtil.parseLocation(lls);
			if (latlon[0] != 0 || latlon[1] != 0) {
				lat = latlon[0];
				lon = latlon[1];
				result = new Object[]{lat, lon, storeModel};
			}
		}
		return result;
	}

	/**
	 * 得到URL网络请求回掉的门店， 解析门店数据，并将数据转化为Marker标签展示在地图上
	 */
	private void loadStoreRangeAndMarkers(final RangeLoadCallback callback) {
		// Cancelable progress dialog, dismissed in onFinish.
		final ProgressDialog dialog = ProgressDialog.show(rootContext, "",
				getString(R.string.geting_ranges));
		dialog.setCancelable(true);
		// POSTs to "v0/rush/store/maps" without parameters; the TypeToken makes the client
		// deserialize the body as List<StoreMapModel>.
		RestHttpClient.post(true,
				"v0/rush/store/maps",
				null,
				new TypeToken<List<StoreMapModel>>() { }.getType(),
				new RestCallback() {
					@Override
					public void onSuccess(Object data) {
						// Skips parsing when the fragment is no longer added (removed or detached)
						// by the time the response arrives.
						if (isAdded()) {// 在fragment中，还未加入activity就已经被移除
							List<StoreMapModel> smmList = (List<StoreMapModel>) data;
							// 多线程解析小区图和点坐标
							// Executors工厂类提供ExecutorService重载
							ExecutorService threadSevice = Executors.newSingleThreadExecutor();
							threadSevice.execute(new LoadRangeTask(smmList, callback));
							threadSevice.shutdown();
						}
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

					@Override
					public void onError(boolean bizError, String errorMsg) {
						LoadingDialog.closeLoading();
					}
		});
	}

	/**
	 * 在地图上加载所有门店的坐标点
	 */
	private ArrayList<LatLng> loadStoreList() {
		// Stores without a coordinate string get neither a point nor a marker. Points and markers
		// are appended together, so their indices match.
		List<StoreModel> stores = (List<StoreModel>) bundle.getSerializable("serializable_data_key");
		ArrayList<LatLng> array = new ArrayList<LatLng>();
		ArrayList<Marker> markers = new ArrayList<Marker>();
		if (!NullUtil.isEmpty(stores)) {
			int size = stores.size();
			Marker marker = null;
			for (int i = 0; i < size; i++) {
				StoreModel s = stores.get(i);
				String latlngstr = s.getLongitudeLatitude();
				if (!NullUtil.isEmpty(latlngstr)) {
					double[] latlng = NumUtil.parseLocation(latlngstr);
					LatLng ll = new LatLng(latlng[0], latlng[1]);
					array.add(ll);// 入栈，用于最后的定位
					
					String name = NullUtil.parse(s.getName());
					String address = NullUtil.parse(s.getAddress());
					
					// Type-2 stores get an empty snippet, which makes checkAndReturnInfoWindow
					// hide the address line.
					if(s.getType()==2){
						address="";
					}
					
					marker = aMap.addMarker(getMarkerOption(ll, name, address,R.drawable.store_marker));
					// Storing the StoreModel lets findNearStore and whenClickInfoWindow read it
					// back from the marker.
					marker.setObject(s);//把store对象加入进去
					markers.add(marker);
				}
				// Precedence for defaultMarker: a store flagged as available at the current
				// location comes first (a later flagged store overwrites an earlier one), then the
				// smallest distance, then the store nearest the centre.
				if(s.isAvailableInCurrentLocation()){
					// 如果服务器返回数据就使用当前位置的店
					defaultMarker = marker;
				}
			}
			if (defaultMarker == null) {
				defaultMarker = findNearStore(markers);
			}
			if (defaultMarker == null && !NullUtil.isEmpty(markers)){
				defaultMarker = markers.get(findCenterStore(array));
			}
		}
		return array;
	}

	/**
	 * 得到距离最近的一个store
	 */
	public Marker findNearStore(ArrayList<Marker> markers){
		// Returns the marker whose StoreModel distance parses smallest; ties keep the first.
		// Unparsable distances default to Long.MAX_VALUE and never beat the strict comparison, so
		// if every distance is unparsable the result is null. Example: distances "1.2", "0.8",
		// null pick the second marker.
		if(NullUtil.isEmpty(markers)){
			return null;
		}
		Marker marker = null;
		BigDecimal min = new BigDecimal(Long.MAX_VALUE);
		BigDecimal defaultV = min;
		for(Marker m : markers){
			StoreModel s = (StoreModel) m.getObject();
			BigDecimal b = NullUtil.parseBigDecimal(s.getDistance(), defaultV);
			if(b.compareTo(min) < 0){
				min = b;
				marker = m;
			}
		}
		return marker;
	}
	
	/**
	 * 得到中心的地址坐标，计算一个中心店，最好是一个平均值
	 */
	public int findCenterStore(ArrayList<LatLng> stores){
		// Averages the latitudes and longitudes, then returns the index with the smallest sum of
		// absolute degree differences to that mean; ties keep the first, and an empty list returns
		// 0. Example: (0,0), (0,2), (0,10) give the mean (0,4) and distances 4, 2, 6, so the index
		// is 1.
		if (!NullUtil.isEmpty(stores)) {
			int size = stores.size();
			LatLng ll;
			double meanLatLng[] = new double[] { 0, 0 };
			for (LatLng l : stores) {
				meanLatLng[0] += l.latitude;
				meanLatLng[1] += l.longitude;
			}
			meanLatLng[0] = meanLatLng[0] / size;
			meanLatLng[1] = meanLatLng[1] / size;
			// 寻找最近的一个坐标
			double minDistance = Double.MAX_VALUE;
			int nearest = 0;
			for (int i = 0; i < size; i++) {
				ll = stores.get(i);
				double dis = Math.abs(ll.latitude - meanLatLng[0]) + Math.abs(ll.longitude - meanLatLng[1]);
				if (dis < minDistance) {
					minDistance = dis;
					nearest = i;
				}
			}
			return nearest;
		}
		return 0;
	}

	/**
	 * isStore only chooses the icon scale in decode; every marker is draggable.
	 */
	private MarkerOptions getMarkerOption(LatLng latLng, String name,String address, int drawableId, boolean isStore){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng)
				.title(name).snippet(address)
				.draggable(true) // 设置Marker可拖动
				.perspective(true).visible(true).period(Integer.MAX_VALUE)
				.icon(BitmapDescriptorFactory.fromBitmap(decode(drawableId, isStore)))
				.setFlat(false);// 设置marker平贴地图效果
		return markerOptions;
	}
	
	/**
	 * Store markers use the 0.47 icon scale.
	 */
	private MarkerOptions getMarkerOption(LatLng latLng, String name,String address, int drawableId){
		return getMarkerOption(latLng, name, address, drawableId,true);
	}

	/**
	 * Inflates a new view on every call. The snippet line is hidden when it is empty. The guide
	 * button is shown only in mode 1, the arrow only in mode 2, and neither in mode 0.
	 */
	private View checkAndReturnInfoWindow(Marker marker) {
		View v = inflater.inflate(R.layout.view_info_window, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(marker.getTitle());
		TextView snippet = (TextView) v.findViewById(R.id.snippet);
		if(NullUtil.isEmpty(marker.getSnippet())) {
			snippet.setVisibility(View.GONE);
		}else{
			snippet.setVisibility(View.VISIBLE);
			snippet.setText(marker.getSnippet());
		}
		Button guide = (Button) v.findViewById(R.id.guide);
		final TextView arrow = (TextView) v.findViewById(R.id.arrow);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Opens the AMap app through its navi URI at targetPoint, with the package
					// fixed by setPackage; any exception, such as the app not being installed,
					// shows a message dialog instead.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="+ getString(R.string.app_name) 
							+ "&lat=" + targetPoint.getLatitude() + "&lon=" + targetPoint.getLongitude() + "&dev=0"));
					intent.setPackage("com.autonavi.minimap");
					startActivity(intent);
				} catch (Exception e) {
					ViewUtil.showMsgDialog(rootContext, "亲，请安装高德地图后再导航吧");
				}
			}
		};
		guide.setOnClickListener(listener);
		if(pageType == 1){
			//导航
			guide.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
		} else if (pageType == 2) {
			//商店坐标
			guide.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
		} else if (pageType == 0) {
			guide.setVisibility(View.GONE); 
			arrow.setVisibility(View.GONE); 
			if(currentSelectLocationTitle.equals(marker.getTitle())){
				arrow.setVisibility(View.GONE);
			}
		}else{
			Log.e("DeliveryRangeActivity", "not support page type");
		}
		return v;
	}
	
	/**
	 * Only mode 2 acts. A store with supportRushOrder 1 that is available here marks the cached
	 * POI and opens the rush tab; with 1 but not available it opens dish browsing; with 0 it opens
	 * store details; any other value does nothing.
	 */
	private void whenClickInfoWindow(Marker marker) {
		if (pageType == 1) {
			//导航
		} else if (pageType == 2) {
			//商店坐标，设置跳转到门店详情
			StoreModel item = (StoreModel) marker.getObject();
			if (1 == item.getSupportRushOrder()) {
				if (item.isAvailableInCurrentLocation()) {
					// The cached POI is read again rather than using the field, so the tag is
					// written back to the cache for the rush tab to read.
					PoiItemModel poiItemModel = (PoiItemModel)Env.mACacheUtil.getAsObject("rush_cur_poi");
					poiItemModel.setFromType(6);//标示从地图跳过去的
					Env.mACacheUtil.put("rush_cur_poi", poiItemModel);
					TabsHomeActivity.startRushFrag(rootContext, 2);
				} else {
					Intent intent = new Intent(rootContext,R_StoreDishesBrowsActivity.class);
					intent.putExtra("rush_store_item", item);
					ActivityUtil.redirect(rootContext, intent,ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);
				}
			} else if (0 == item.getSupportRushOrder()) {
				Intent intent = new Intent(rootContext, R_StoreDetailActivity.class);
				intent.putExtra("rush_store_item", item);
				ActivityUtil.redirect(rootContext, intent,
						ActivityUtil.AnimationType.LEFT_RIGHT, -1, false);
			}
		} else if (pageType == 0) {
			// 在当前也没有任何操作
		}else{
			Log.e("DeliveryRangeActivity","not support page type");
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client may already be null if deactivate ran; it is released before the map itself.
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}
		// activity销毁时mapview也随之销毁
		mapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Runs off the main thread and only builds option objects, without touching the map. Each
	 * store's area comes from its first StoreLocationModel only, split on '$' into vertices:
	 * "a$b$c" gives a three-point polygon.
	 */
	private class LoadRangeTask implements Runnable {
		private List<StoreMapModel> smmList;
		private RangeLoadCallback callback;

		public LoadRangeTask(List<StoreMapModel> smmList, RangeLoadCallback callback) {
			this.smmList = smmList;
			this.callback = callback;
		}

		@Override
		public void run() {
			final ArrayList<LatLng> storeLatlngs = new ArrayList<LatLng>();
			final ArrayList<PolygonOptions> optionsArray = new ArrayList<PolygonOptions>();
			final ArrayList<MarkerOptions> markerOps = new ArrayList<MarkerOptions>();
			PolygonOptions option;
			// Alpha 80 of 255 orange, used for both fill and stroke.
			int color = Color.argb(80, 254, 97, 3);
			for (StoreMapModel smms : smmList) {
				if (!NullUtil.isEmpty(smms.getStoreLocationList())) {
					StoreLocationModel locations = smms.getStoreLocationList().get(0);
					if (!NullUtil.isEmpty(locations.getAreaLocation())) {
						option = new PolygonOptions();
						option.fillColor(color);
						option.strokeColor(color);
						option.strokeWidth(1f);
						String[] lonlats = locations.getAreaLocation().split("\\$");
						for (String lonlat : lonlats) {
							double[] latlon = NumUtil.parseLocation(lonlat);
							LatLng ll = new LatLng(latlon[0], latlon[1]);
							option.add(ll);
						}
						optionsArray.add(option);
					}
				}

				// A store without a coordinate string can still contribute its polygon, but it
				// gets no point or marker, which keeps storeLatlngs and markerOps parallel.
				String latlngstr = smms.getLongitudeLatitude();
				if (!NullUtil.isEmpty(latlngstr)) {
					double[] latlon = NumUtil.parseLocation(latlngstr);
					LatLng ll = new LatLng(latlon[0], latlon[1]);
					storeLatlngs.add(ll);

					String name = NullUtil.parse(smms.getName());
					String address = NullUtil.parse(smms.getAddress());
					
					if (smms.getType() == 2) {
						address = "";
					}
					
					markerOps.add(getMarkerOption(ll, name, address, R.drawable.store_marker));
				}
			}
			// The callback adds overlays and touches views, so it is posted to the main looper.
			Handler handle = new Handler(Looper.getMainLooper());
			// When no store had coordinates nothing is posted, which also discards any polygons
			// that were parsed.
			if (!storeLatlngs.isEmpty()) {
				handle.post(new Runnable() {
					@Override
					public void run() {
						callback.onRangeLoaded(storeLatlngs, optionsArray, markerOps);
					}
				});
			}
		}
	}
	
	/**
	 * storePoints and markerOps arrive parallel, one entry per store that has coordinates.
	 */
	private interface RangeLoadCallback{
		void onRangeLoaded(final ArrayList<LatLng> storePoints,
				final ArrayList<PolygonOptions> optionsArray, final ArrayList<MarkerOptions> markerOps);
	}
	
	/**
	 * Scales a drawable resource with filtering: 0.47 for store icons, 0.6 otherwise, so a 100×100
	 * bitmap becomes 47×47 or 60×60.
	 */
	public Bitmap decode(int id, boolean isStore){
		Bitmap b = BitmapFactory.decodeResource(getResources(), id);
		Matrix matrix = new Matrix();
		if(isStore){
			matrix.postScale(0.47f, 0.47f);
		} else {
			matrix.postScale(0.6f, 0.6f);
		}
		Bitmap resizeBmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), matrix, true);
		return resizeBmp;
	}
	
	/**
	 * Route results come back asynchronously. The first success fits the camera to the start and
	 * target, and the first failure centres on the target at zoom 14; later results leave the
	 * camera alone.
	 */
	private void initRoutePlan() {
		routeSearch = new RouteSearch(rootContext);
		routeSearch.setRouteSearchListener(new OnRouteSearchListener() {
			// startFlag,重新设置缩放比例只需要设置一次就可以
			private boolean firstSuceess = true;
			private boolean firstFail = true;

			public LatLng lngToLon(LatLonPoint lon) {
				return new LatLng(lon.getLatitude(), lon.getLongitude());
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int rCode) {}

			@Override
			public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult result, int rCode) {}

			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
				boolean locateFailed = true;
				// Only CODE_AMAP_SUCCESS is treated as success.
				if (rCode == AMapException.CODE_AMAP_SUCCESS) {
					// locateFailed stays true for a non-success code, a null result or an empty
					// path list.
					if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
						locateFailed = false;
						PolylineOptions options = new PolylineOptions();
						List<DrivePath> paths = result.getPaths();
						// Every step polyline of every returned path is joined into one line.
						for (DrivePath path : paths) {
							List<DriveStep> steps = path.getSteps();
							for (DriveStep step : steps) {
								List<LatLonPoint> points = step.getPolyline();
								for (LatLonPoint l : points) {
									options.add(lngToLon(l));
								}
							}
						}
						options.color(Color.rgb(50, 157, 251));
						// 15dp is converted to pixels, because the polyline width is given in
						// pixels.
						options.width(DisplayUtil.dip2px(15));
						options.setDottedLine(false).geodesic(true);
						aMap.addPolyline(options);
						if (firstSuceess) {
							LatLngBounds bounds = new LatLngBounds.Builder()
									.include(lngToLon(result.getStartPos()))
									.include(lngToLon(result.getTargetPos()))
									.build();
							aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, DisplayUtil.dip2px(100)));
							firstSuceess = false;
						}
					}
				}
				if (locateFailed && firstFail) {
					firstFail = false;
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lngToLon(targetPoint), 14f));
				}
			}

			@Override
			public void onBusRouteSearched(BusRouteResult result, int rCode) {}
		});
	}
	
	/**
	 * 开始搜索路径规划方案
	 */
	private void routeSearch(LatLonPoint startPoint, LatLonPoint endPoint) {
		// Uses the default driving strategy with no pass points, avoid areas or avoided road; the
		// answer reaches onDriveRouteSearched.
		FromAndTo fromAndTo = new FromAndTo(startPoint, endPoint);
		DriveRouteQuery query = new DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT,// drivingMode:0(DRIVING_SINGLE_DEFAULT) 1(DRIVING_SINGLE_SHORTDIST) 2(DRIVING_SINGLE_NOHIGHWAY)3(DRIVING_TIME_FIRST)
										null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map once my-location is enabled; the client is created only when absent,
		// so a repeat call reuses it.
		locationListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(rootContext);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
			// 在定位结束后，在合适的生命周期调用onDestroy()方法
			// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// The client is stopped and destroyed, and then nulled so that a later activate builds a
		// new one.
		locationListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only fixes with error code 0 reach the map. In mode 1 every such fix starts a new route
		// search from the fixed position to targetPoint.
		if (null != locationListener) {
			if (null != location && location.getErrorCode() == 0) {
				locationListener.onLocationChanged(location);
				if (pageType == 1) {//路线规划
					LatLonPoint start = new LatLonPoint(location.getLatitude(), location.getLongitude());
					routeSearch(start, targetPoint);
				}
			}
		}
	}
}
