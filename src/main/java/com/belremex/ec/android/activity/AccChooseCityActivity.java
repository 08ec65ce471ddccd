/*
 * Lets the user pick the current city from the model cached on disk under
 * "KEY_SYSTEM_CONFIG_CITY_MODEL". setupCityList reads that model and binds its city locations to
 * the list, and closes the screen when no such model is cached. Choosing a different city writes
 * the new code into the same cached model, resets the API client and broadcasts
 * "action_fragment_city_change_receiver". Any tap then closes the screen with a fade.
 */
package com.belremex.ec.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.ListViewAdapter;
import com.belremex.ec.android.adapter.ViewHolder;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.model.common.CityLocationModel;
import com.belremex.ec.android.model.common.SystemConfigCityModel;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.List;

public class AccChooseCityActivity extends BaseActivity {

  private TitleBar titleBar;
  private ListView listView;

  /**
   * Cached configuration shared by the list and the click handlers; it is set only when the cache
   * holds a SystemConfigCityModel.
   */
  private SystemConfigCityModel cityModel;

  private void setupCityList() {
    Object obj = DiskCache.openDefault().getObject("KEY_SYSTEM_CONFIG_CITY_MODEL");
    if (obj instanceof SystemConfigCityModel) {
      cityModel = (SystemConfigCityModel) obj;
      CityAdapter cityAdapter =
          new CityAdapter(this, cityModel.getCityLocations(), R.layout.item_city_list);
      listView.setAdapter(cityAdapter);
    } else {
      // Without a cached model there is nothing to list, so the screen closes immediately.
      onBackPressed();
    }
  }

  private void setupTitleBar() {
    titleBar.setTitleBarListener(
        new TitleBar.EmptyTitleBarListener() {
          @Override
          public void onClickLeftImg() {
            super.onClickLeftImg();
            onBackPressed();
          }
        });
  }

  private void initViews() {
    titleBar = findViewById(R.id.titleBar);
    listView = findViewById(R.id.listView);
  }

  @Override
  public void onBackPressed() {
    finishWithFadeOut();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBackEnable(false);
    setContentView(R.layout.activity_acc_choose_city);
    // The views are looked up before setupCityList attaches the adapter to listView.
    initViews();
    setupCityList();
    setupTitleBar();
  }

  private class CityAdapter extends ListViewAdapter<CityLocationModel> {

    public CityAdapter(Activity activity, List<CityLocationModel> dataTarget, int layoutResId) {
      super(activity, dataTarget, layoutResId);
    }

    @Override
    public void bindView(ViewHolder holder, CityLocationModel t, int position) {
      holder.setText(R.id.cityNameTextView, t.getCityName());
      // The check mark follows each item's own selected flag, not cityModel's current code.
      if (t.isSelected()) {
        holder.findView(R.id.currentCityImageView).setVisibility(View.VISIBLE);
      } else {
        holder.findView(R.id.currentCityImageView).setVisibility(View.GONE);
      }

      holder
          .findView(R.id.cityItemContainer)
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                  VdsAgent.onClick(this, v);
                  // Tapping the current city skips the update and only closes; a different city is
                  // saved back to the cache first, then the API client is reset and the change is
                  // broadcast.
                  if (!t.getCityCode().equals(cityModel.getCurrentCityCode())) {
                    cityModel.setCurrentCityCode(t.getCityCode());
                    DiskCache.openDefault()
                        .putObject("KEY_SYSTEM_CONFIG_CITY_MODEL", cityModel);
                    ApiUrls.resetClient();

                    Intent intent = new Intent("action_fragment_city_change_receiver");
                    sendBroadcast(intent);
                  }
                  onBackPressed();
                }
              });
    }
  }
}
