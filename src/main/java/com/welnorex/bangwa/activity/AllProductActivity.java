/*
 * Shows a pageable product list that can switch between a list and a grid, filled by one
 * ProductApi request built from the Intent extras, the current sort code, the search keyword and
 * the page number. onCreate reads the extras and location, wires pull-to-refresh listeners on both
 * views, then init() starts the first load. Pulls, sort tabs and the view toggle all set
 * currentPage and isLoadMore before calling loadData(). Each request carries a sequence number so
 * only the newest response changes productList, and initProductList() rebuilds the adapter of
 * whichever view is visible.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductGridAdapter;
import com.welnorex.bangwa.adapter.ProductListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.SortingModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 所有商品
 */
public class AllProductActivity extends Activity implements OnClickListener {
    /**
     * One request object is reused by every loadData() call. Optional filters are only set when
     * nonzero, so a filter set once stays on it for later requests.
     */
    private ProductApi productApi;
    private String keys;
    private ApiClient client;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private Integer display = 1;
    private ArrayList<ProductDetailModel> productList;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;
    private Button btnBarcode;
    private EditText etKeyword;
    private ProductListAdapter productListAdapter;
    private ProductGridAdapter productGridAdapter;
    private PopupWindow popupWindow;
    /**
     * 1-based page number sent with each request. It is incremented before a pull-up request and
     * decremented again if that request is still the newest when it fails.
     */
    private int currentPage = 1;
    /**
     * Decides in onComplete whether the response is appended to productList (true) or replaces it
     * (false).
     */
    private boolean isLoadMore = false;
    /**
     * Counts issued requests. Each callback compares the number it captured with this field, so
     * only the latest request's response is applied.
     */
    private int requestSeq = 0;
    private int table_type = 1;
    private Integer type = 0;
    private ProductTypeModel productTypeModel;
    /**
     * Sort code sent to the server, set by onClick: 1 for hot, 2 for new, 3 or 4 alternately for
     * price, 7 for sales volume.
     */
    private Integer sorting;
    private SortingModel sortingModel;
    private ArrayList<ProductTypeModel> typeList;
    private ArrayList<SortingModel> sortingList;
    private Integer subTypeId;
    /**
     * Position passed to setSelection after the adapter is rebuilt. It is 0 on a fresh load and
     * the view's item count before appending on load-more.
     */
    private int listPosition = 0;
    private RelativeLayout rl_hot, rl_new, rl_sales_volume, rl_price;
    private TextView tv_hot, tv_new, tv_sales_volume, tv_price;
    private ImageView im_sales_line, im_price_line, im_new_line, im_hot_line;
    private int viewtype = 1;// 1为list, 2为gridView
    private Button btn_head_left;
    private TextView txt_head_title, tv_sort, tv_type;
    private int typeId;
    private EditText et_content;
    private ImageView im_head_left, im_head_right, im_search_cancel;
    /**
     * Price sort direction toggle: true means the next price tap sends 3, false means it sends 4.
     * It is not reset when another tab is chosen.
     */
    private boolean check = true;
    /**
     * A value of 0 means the filter is not set, and loadData leaves it off the request.
     */
    private int cycle, brandid;
    /**
     * factory_id is compared with the string "0", which means no factory filter. lat and lng are
     * only sent when table_type is 1.
     */
    private String factory_id, lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckNetUtil.goLoadingFailed(AllProductActivity.this, "", this,
                "AllProductActivity");
        setContentView(R.layout.new_activity2);
        LogUtil.Log("onCreateView");
        client = new ApiClient(this);
        productApi = new ProductApi();

        // The extras define the initial query. Numeric filters default to 0, which loadData treats
        // as not set.
        keys = getIntent().getStringExtra("keys");
        table_type = getIntent().getIntExtra("table_type", 1);
        subTypeId = getIntent().getIntExtra("subTypeId", 0);
        typeId = getIntent().getIntExtra("typeId", 0);
        cycle = getIntent().getIntExtra("cycle", 0);
        brandid = getIntent().getIntExtra("brandid", 0);
        factory_id = getIntent().getStringExtra("factory_id");

        // Location is read once at creation and reused for every later page and sort change.
        lat = LocationUtils.getLat();
        lng = LocationUtils.getLng();

        im_head_left = (ImageView) findViewById(R.id.im_head_left);
        im_head_left.setOnClickListener(this);
        rl_hot = (RelativeLayout) findViewById(R.id.rl_hot);
        rl_new = (RelativeLayout) findViewById(R.id.rl_new);
        rl_sales_volume = (RelativeLayout) findViewById(R.id.rl_sales_volume);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);

        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_sales_volume = (TextView) findViewById(R.id.tv_sales_volume);
        tv_price = (TextView) findViewById(R.id.tv_price);
        // The hot tab starts highlighted, matching the default sorting = 1 that init() sets.
        tv_price.setTextColor(Color.BLACK);

        tv_hot.setTextColor(Color.RED);
        tv_new.setTextColor(Color.BLACK);
        tv_sales_volume.setTextColor(Color.BLACK);

        im_price_line = (ImageView) findViewById(R.id.im_price_line);
        im_sales_line = (ImageView) findViewById(R.id.im_sales_line);
        im_new_line = (ImageView) findViewById(R.id.im_new_line);
        im_hot_line = (ImageView) findViewById(R.id.im_hot_line);
        im_search_cancel = (ImageView) findViewById(R.id.im_search_cancel);
        im_hot_line.setImageResource(R.color.red);
        rl_hot.setOnClickListener(this);
        rl_new.setOnClickListener(this);
        rl_sales_volume.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        im_head_right = (ImageView) findViewById(R.id.im_head_right);
        im_head_right.setOnClickListener(this);

        et_content = (EditText) this.findViewById(R.id.et_content);
        // When launched with keywords, the box shows them and the clear icon is made visible.
        if (!StringUtils.isEmpty(keys)) {
            et_content.setText(keys);
            im_search_cancel.setVisibility(View.VISIBLE);
        }
        btn_head_left = (Button) findViewById(R.id.btn_head_left);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);

        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.prg_product);
        pullToRefreshGridView
                .setOnRefreshListener(new OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Stamps the pull header with the current date and time before reloading.
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Pull-down restarts from page 1 and replaces the list.
                        isLoadMore = false;
                        currentPage = 1;
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Pull-up requests the next page for appending. The error callbacks undo
                        // this increment.
                        isLoadMore = true;
                        currentPage++;
                        loadData();
                    }
                });
        gridView = pullToRefreshGridView.getRefreshableView();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_product);
        mPullRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        isLoadMore = false;
                        // Pull-down restarts from page 1 and replaces the list, the same as in the
                        // grid.
                        currentPage = 1;
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isLoadMore = true;
                        // Pull-up advances the page. If the request fails, the error callbacks
                        // roll it back.
                        currentPage++;
                        loadData();
                    }
                });
        listView = mPullRefreshListView.getRefreshableView();

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // ListView positions include header rows, so the header count is subtracted to
                // index productList. For example, with one header, position 1 maps to
                // productList.get(0).
                int i = position - listView.getHeaderViewsCount();
                ProductDetailModel selectItem = productList.get(i);
                Intent intent = new Intent(AllProductActivity.this,
                        B2CGoodsDetaliActivity.class);
                // The detail screen gets the product id and the item's own table_type, parsed to
                // an Integer from the model field.
                intent.putExtra("id", selectItem.id);
                intent.putExtra("table_type", Integer.valueOf(selectItem.table_type));
                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // GridView positions have no header offset, so the position indexes productList
                // directly.
                ProductDetailModel selectItem = productList.get(position);
                Intent intent = new Intent(AllProductActivity.this,
                        B2CGoodsDetaliActivity.class);
                intent.putExtra("id", selectItem.id);
                intent.putExtra("table_type", Integer.valueOf(selectItem.table_type));
                startActivity(intent);
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // keys follows the box text, so the next loadData or search launch uses it. The
                // clear icon is shown only while the text is non-empty.
                keys = et_content.getText().toString();
                if (keys == null || keys.equals("")) {
                    im_search_cancel.setVisibility(View.GONE);
                } else {
                    im_search_cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        im_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the text fires onTextChanged, which empties keys and hides the icon,
                // before the search screen is opened.
                et_content.setText("");
                Intent intent = new Intent();
                intent.setClass(AllProductActivity.this, SearchPageActivity.class);
                startActivity(intent);
            }
        });
        // TYPE_NULL keeps the keyboard from opening. Tapping the box instead opens
        // SearchPageActivity with the current keys.
        et_content.setInputType(InputType.TYPE_NULL);
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AllProductActivity.this, SearchPageActivity.class);
                intent.putExtra("keys", keys);
                startActivity(intent);
            }
        });

        init();
    }

    private void init() {
        // productList must exist before any response arrives, because the load-more path appends
        // to it.
        productList = new ArrayList<ProductDetailModel>();
        sorting = 1;
        loadData();
    }

    /**
     * 产品列表
     */
    private void loadData() {
        // Each optional filter is only set when nonzero. A zero leaves whatever value productApi
        // already holds.
        if (cycle != 0) {
            productApi.setCycle(cycle);
        }
        if (brandid != 0) {
            productApi.setBrandid(brandid);
        }
        if (subTypeId != 0) {
            productApi.setSubTypeId(subTypeId);
        }
        if (typeId != 0) {
            productApi.setTypeId(typeId);
        }
        // Any value other than "0", including null, is passed to the request.
        if (!"0".equals(factory_id)) {
            productApi.setFactory_id(factory_id);
        }
        productApi.setSorting(sorting);
        productApi.setKeys(keys);
        productApi.setPage(currentPage);
        productApi.setTable_type(table_type);
        // Coordinates are only attached for table_type 1.
        if (table_type == 1) {
            productApi.setLat(lat);
            productApi.setLng(lng);
        }

        // Pre-increment gives this request a unique number. Any later loadData call raises
        // requestSeq, so this request's callback is then ignored.
        final int seq = ++requestSeq;
        client.api(productApi, new ApiListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String jsonStr) {
                // Drops stale responses. Example: the user taps "new" while the "hot" request is
                // in flight, so seq 1 differs from requestSeq 2 and the hot results are discarded.
                if (seq != requestSeq) {
                    return;
                }
                Gson gson = new Gson();
                // An anonymous TypeToken subclass keeps the generic type so Gson can build the
                // nested ArrayList of ProductDetailModel.
                Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
                }.getType();
                BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
                        jsonStr, type);

                if (isLoadMore) {
                    // Records the item count before appending so the view scrolls to where new
                    // items begin. Example: with 20 rows shown, page 2 adds 20 and the selection
                    // becomes position 20.
                    listPosition = viewtype == 1 ? listView.getCount() : gridView.getCount();
                    if (base.result != null) {
                        productList.addAll(base.result);
                    } else {
                        // An empty page only shows a toast; currentPage keeps its incremented
                        // value.
                        ToastUtils.showShortToast(AllProductActivity.this,
                                R.string.msg_list_null);
                    }
                } else {
                    listPosition = 0;
                    if (base.result != null) {
                        // Clearing first also empties the list the current adapter holds, before
                        // the field is pointed at the parsed list.
                        productList.clear();
                        productList = base.result;
                    } else {
                        // With no result, the shown list is emptied and a toast explains why.
                        productList.clear();
                        ToastUtils.showShortToast(AllProductActivity.this,
                                R.string.msg_list_null);
                    }
                }
                // The adapter is always rebuilt here, and this also ends the visible view's
                // refresh indicator.
                initProductList();
            }

            @Override
            public void onError(String error) {
                // Only the newest load-more request rolls the page back, so the next pull-up
                // retries the same page. Both refresh indicators are stopped in any case.
                if (seq == requestSeq && isLoadMore) {
                    currentPage--;
                }
                mPullRefreshListView.onRefreshComplete();
                pullToRefreshGridView.onRefreshComplete();
                ToastUtils.showShortToast(AllProductActivity.this,
                        R.string.msg_list_null);
            }

            @Override
            public void onException(Exception e) {
                // Same rollback as onError, so a failed page is requested again on the next
                // pull-up.
                if (seq == requestSeq && isLoadMore) {
                    currentPage--;
                }
                pullToRefreshGridView.onRefreshComplete();
                mPullRefreshListView.onRefreshComplete();
                LogUtil.ErrorLog(e);
            }
        }, true);
    }

    /**
     * Builds a new adapter for each response, for the visible view only. The hidden view keeps its
     * old adapter until viewchange reloads.
     */
    private void initProductList() {
        if (productList != null) {
            LogUtil.Log("Size:" + productList.size() + "listPosition:"
                    + listPosition);
            if (viewtype == 1) {
                productListAdapter = new ProductListAdapter(
                        AllProductActivity.this, productList);
                listView.setAdapter(productListAdapter);
                listView.setSelection(listPosition);
                mPullRefreshListView.onRefreshComplete();
            } else {
                productGridAdapter = new ProductGridAdapter(
                        AllProductActivity.this, productList);
                gridView.setAdapter(productGridAdapter);
                gridView.setSelection(listPosition);
                pullToRefreshGridView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each sort tab sets its code, turns itself red and the others black or grey, then reloads
        // from page 1 as a replacing load.
        switch (v.getId()) {
            case R.id.rl_hot:
                sorting = 1;
                tv_price.setTextColor(Color.BLACK);
                tv_hot.setTextColor(Color.RED);
                tv_new.setTextColor(Color.BLACK);
                tv_sales_volume.setTextColor(Color.BLACK);
                im_hot_line.setImageResource(R.color.red);
                im_new_line.setImageResource(R.color.gray_line);
                im_sales_line.setImageResource(R.color.gray_line);
                im_price_line.setImageResource(R.color.gray_line);
                currentPage = 1;
                isLoadMore = false;
                loadData();
                break;
            case R.id.rl_new:
                sorting = 2;
                tv_price.setTextColor(Color.BLACK);
                im_price_line.setImageResource(R.color.gray_line);
                tv_hot.setTextColor(Color.BLACK);
                tv_new.setTextColor(Color.RED);
                tv_sales_volume.setTextColor(Color.BLACK);
                im_hot_line.setImageResource(R.color.gray_line);
                im_new_line.setImageResource(R.color.red);
                im_sales_line.setImageResource(R.color.gray_line);
                currentPage = 1;
                isLoadMore = false;
                loadData();
                break;
            case R.id.im_head_left:
                onBackPressed();
                break;
            case R.id.im_head_right:
                viewchange();
                break;
            case R.id.rl_sales_volume:
                sorting = 7;
                tv_price.setTextColor(Color.BLACK);
                tv_hot.setTextColor(Color.BLACK);
                tv_new.setTextColor(Color.BLACK);
                tv_sales_volume.setTextColor(Color.RED);
                im_hot_line.setImageResource(R.color.gray_line);
                im_new_line.setImageResource(R.color.gray_line);
                im_sales_line.setImageResource(R.color.red);
                im_price_line.setImageResource(R.color.gray_line);
                currentPage = 1;
                isLoadMore = false;
                loadData();
                break;
            case R.id.rl_price:
                // Consecutive price taps alternate between 3 and 4, starting with 3.
                if (check) {
                    sorting = 3;
                    check = false;
                } else {
                    sorting = 4;
                    check = true;
                }
                tv_price.setTextColor(Color.RED);
                im_price_line.setImageResource(R.color.red);
                tv_hot.setTextColor(Color.BLACK);
                tv_new.setTextColor(Color.BLACK);
                tv_sales_volume.setTextColor(Color.BLACK);
                im_hot_line.setImageResource(R.color.gray_line);
                im_new_line.setImageResource(R.color.gray_line);
                im_sales_line.setImageResource(R.color.gray_line);
                currentPage = 1;
                isLoadMore = false;
                loadData();
                break;
        }
    }

    /**
     * Swaps which pull-to-refresh view is visible, switches the header icon, then reloads page 1.
     * The reload is needed because initProductList only fills the view that is visible.
     */
    private void viewchange() {
        if (viewtype == 1) {
            viewtype = 2;
            mPullRefreshListView.setVisibility(View.GONE);
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            im_head_right.setImageResource(R.drawable.product_type);
        } else {
            viewtype = 1;
            mPullRefreshListView.setVisibility(View.VISIBLE);
            pullToRefreshGridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            im_head_right.setImageResource(R.drawable.product_list);
        }
        isLoadMore = false;
        currentPage = 1;
        if (et_content.getText().toString() != null) {
            // keys is re-read from the box so the reload uses the displayed keyword.
            keys = et_content.getText().toString();
        }
        loadData();
    }
}
