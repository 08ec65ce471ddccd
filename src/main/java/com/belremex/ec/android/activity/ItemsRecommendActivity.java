/*
 * Shows a recommendation page with two 2-column item grids, one of guessed items and one of items
 * to try. A greeting line is built from the device clock, and a city-and-date line from cached
 * weather. onCreate sets up views and adapters first, then sends a single request to the secondary
 * API service whose result fills both grids. The inherited flag marks the first successful load,
 * and only before it does the loading layout show a spinner or a retry view.
 */
package com.belremex.ec.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.belremex.ec.android.R;
import com.belremex.ec.android.adapter.item.GridSpacingDecoration;
import com.belremex.ec.android.adapter.item.RecommendItemAdapter;
import com.belremex.ec.android.api.ApiUrls;
import com.belremex.ec.android.api.callback.ApiCallback;
import com.belremex.ec.android.model.home.WeatherModel;
import com.belremex.ec.android.model.item.ItemRmdRequestModel;
import com.belremex.ec.android.model.item.ItemRmdResultModel;
import com.belremex.ec.android.util.DateUtils;
import com.belremex.ec.android.util.DiskCache;
import com.belremex.ec.android.util.EmptyUtils2;
import com.belremex.ec.android.vendor.view.loading.LoadingLayout;
import com.belremex.ec.android.vendor.view.titlebar.TitleBar;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ResourceAsColor")
public class ItemsRecommendActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private TitleBar titleBar;
    private RecommendItemAdapter guessAdapter;
    private RecommendItemAdapter tryItemsAdapter;
    private View tryItemsContainer;

    @SuppressLint("InflateParams")
    private void initViews() {
        loadingLayout = findViewById(R.id.loading_background);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onClickLeftImg() {
                super.onClickLeftImg();
                onBackPressed();
            }
        });
        RecyclerView guessItemsGrid = findViewById(R.id.guess_items_grid);
        guessItemsGrid.setLayoutManager(new GridLayoutManager(this, 2));
        // Nested scrolling is off, so the grid moves with its scrolling parent instead of
        // scrolling on its own.
        guessItemsGrid.setNestedScrollingEnabled(false);
        guessAdapter = new RecommendItemAdapter();
        // Each spacing decoration is given the adapter of its own grid.
        guessItemsGrid.addItemDecoration(new GridSpacingDecoration(guessAdapter));
        guessItemsGrid.setAdapter(guessAdapter);

        RecyclerView tryItemsGrid = findViewById(R.id.try_items_grid);
        tryItemsGrid.setLayoutManager(new GridLayoutManager(this, 2));
        tryItemsGrid.setNestedScrollingEnabled(false);
        tryItemsAdapter = new RecommendItemAdapter();
        tryItemsGrid.addItemDecoration(new GridSpacingDecoration(tryItemsAdapter));
        tryItemsGrid.setAdapter(tryItemsAdapter);

        tryItemsContainer = findViewById(R.id.try_items_container);

        // The city and date come from the weather object cached under this key. Without an entry
        // the date text is left unset.
        WeatherModel weatherModel = (WeatherModel) DiskCache.openDefault().getObject("home_weather_data_key");
        Calendar ca = Calendar.getInstance();
        // Hour in 24-hour form, 0 to 23, used for the greeting.
        int howLate = ca.get(Calendar.HOUR_OF_DAY);
        if (weatherModel != null) {
            ((TextView) findViewById(R.id.date_text)).setText(weatherModel.getCity() + " · " + DateUtils.formatDate("MM月dd日", weatherModel.getDate()));
        }
        ((TextView) findViewById(R.id.morning_afternoon)).setText(getTimeOfDay(howLate) + "好，今天是" + getWeekdayName(ca.get(Calendar.DAY_OF_WEEK)));
    }

    private void loadRecommendItems() {
        if (!flag) {
            loadingLayout.showLoading();
        }

        ItemRmdRequestModel requestModel = new ItemRmdRequestModel();
        // The request is stamped with the current time in milliseconds since the epoch.
        requestModel.setLastModifiedDate(new Date().getTime());
        ApiUrls.createSecondaryApiService().getRecommendItems(requestModel).enqueue(new ApiCallback<ItemRmdResultModel>() {
            @Override
            public void showToast(String error) {
                // A failure shows the retry view only before the first success; later failures are
                // ignored.
                if (!flag) {
                    loadingLayout.showError(error, new ItemsRetryListener());
                }
            }

            @Override
            public void onSuccess(ItemRmdResultModel resultModel) {
                super.onSuccess(resultModel);
                bindItems(resultModel);
                loadingLayout.showCurrentLayout();
                flag = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_recommend);
        this.initViews();
        this.loadRecommendItems();
    }

    private void bindItems(ItemRmdResultModel rmdRequestDto) {
        // An empty guess list leaves that grid as it was, whereas an empty try list hides the
        // whole try section.
        if (EmptyUtils2.isNotEmpty(rmdRequestDto.getGuessULikeResult())) {
            guessAdapter.setNewData(rmdRequestDto.getGuessULikeResult());
        }

        if (EmptyUtils2.isNotEmpty(rmdRequestDto.getTryItemsResult())) {
            tryItemsAdapter.setNewData(rmdRequestDto.getTryItemsResult());
        } else {
            tryItemsContainer.setVisibility(View.GONE);
        }
    }

    private class ItemsRetryListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadRecommendItems();
        }
    }

    /**
     * Splits an hour of 0 to 23 into four labels: below 12, 12 to 16, 17 and 18, then 19 and
     * later.
     */
    public String getTimeOfDay(int hour) {
        if (hour < 12) {
            return "上午";
        } else if (hour < 17) {
            return "下午";
        } else if (hour < 19) {
            return "傍晚";
        } else {
            return "晚上";
        }
    }

    /**
     * Uses Calendar numbering, 1 for Sunday through 7 for Saturday; any value other than 1 to 6
     * returns the Saturday name.
     */
    public String getWeekdayName(int dayOfWeek) {
        if (dayOfWeek == 1) {
            return "星期天";
        } else if (dayOfWeek == 2) {
            return "星期一";
        } else if (dayOfWeek == 3) {
            return "星期二";
        } else if (dayOfWeek == 4) {
            return "星期三";
        } else if (dayOfWeek == 5) {
            return "星期四";
        } else if (dayOfWeek == 6) {
            return "星期五";
        } else {
            return "星期六";
        }
    }
}
