/*
 * Shows a paged product list for the "keys" search term and lets the user narrow it by category or
 * reorder it. loadData copies keys, currentPage, subTypeId, sorting and table_type into one shared
 * ProductApi and sends it through ApiClient. Its callbacks either append a page or replace the
 * list, then rebuild the adapter in initProductList. Pull-down restarts at page 1, pull-up asks
 * for the next page, and a failed load-more steps currentPage back. The category and sort menus
 * share one PopupWindow whose contents are chosen by the type field; picking an entry sets
 * subTypeId or sorting and reloads from page 1.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.ProductListAdapter;
import com.welnorex.bangwa.adapter.ProductSortListAdapter;
import com.welnorex.bangwa.adapter.ProductTypeListAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.ProductApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.ProductTypeModel;
import com.welnorex.bangwa.model.SortingModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @ClassName: SearchProductResultActivity
 */
public class SearchProductResultActivity extends Activity {
    private Button btn_head_left;
    private TextView txt_head_title;
    private PopupWindow popupWindow;
    private EditText etKeyword;
    private Button btnBarcode;
    private ArrayList<ProductTypeModel> typeList;
    private ArrayList<SortingModel> sortingList;
    private TextView tv_type;
    private TextView tv_sort;
    /**
     * Selects which menu the popup shows and which list its clicks read: 0 for categories, any
     * other value for sorting.
     */
    private Integer type = 0;
    private ApiClient client;
    private ProductApi productApi;
    private ProductTypeModel productTypeModel;
    private SortingModel sortingModel;
    private LinearLayout ll_header;
    private Integer table_type = 1;
    private Integer display = 1;
    /**
     * Null until a category is chosen, so the first requests carry no category; the default "all"
     * entry later sets it to 0.
     */
    private Integer subTypeId;
    private Integer sorting;
    /**
     * Page sent with the next request. It starts at 1 and is rolled back when a load-more request
     * fails.
     */
    private int currentPage = 1;
    private ArrayList<ProductDetailModel> productList;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private ProductListAdapter productListAdapter;
    /**
     * Tells the shared callbacks whether the response is a further page to append or a first page
     * that replaces the list.
     */
    private boolean isLoadMore = false;
    /**
     * Row to scroll to after the adapter is rebuilt: 0 for a fresh list, or the old row count
     * after a load-more.
     */
    private int listPosition = 0;
    private int tableType;
    private String keys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_product_result_activity);
        client = new ApiClient(this);
        productApi = new ProductApi();
        btn_head_left = (Button) findViewById(R.id.btn_head_left);

        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText("搜索");

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_type.setOnClickListener(listener);

        btn_head_left.setOnClickListener(listener);

        tv_sort.setOnClickListener(listener);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.spr_product);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        final String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);
                        // Pull-down always starts over at page 1 and replaces the list.
                        isLoadMore = false;
                        currentPage = 1;
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        isLoadMore = true;
                        // Increments before the request, and the failure callbacks undo it. If
                        // page 3 fails, currentPage goes back to 2, so the next pull-up asks for
                        // page 3 again.
                        currentPage += 1;
                        loadData();
                    }
                });
        listView = mPullRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // Positions include the header rows the pull-to-refresh list adds. With one
                // header, a tap at position 1 maps to productList index 0.
                position = position - listView.getHeaderViewsCount();
                ProductDetailModel selectItem = productList.get(position);
                Intent intent = new Intent(SearchProductResultActivity.this, B2CGoodsDetaliActivity.class);
                intent.putExtra("id", selectItem.id);
                startActivity(intent);
            }
        });
        init();
    }

    private void init() {
        // The list is created before loadData because the response callbacks clear it or append to
        // it.
        productList = new ArrayList<ProductDetailModel>();
        loadData();
        // Each menu list starts with one default entry of id 0. The click listener treats a size
        // below 2 as not yet filled and adds the remaining entries on the first tap.
        typeList = new ArrayList<ProductTypeModel>();
        ProductTypeModel allType = new ProductTypeModel();
        allType.id = 0;
        allType.name = "全部分类";
        typeList.add(allType);
        //默认排序不需要请求数据
        sortingList = new ArrayList<SortingModel>();
        SortingModel sorModel = new SortingModel();
        sorModel.id = 0;
        sorModel.name = "默认";
        sortingList.add(sorModel);
    }

    private void loadData() {
        // The extra is read again on every load, so each page uses the term the screen was opened
        // with; a String extra satisfies the cast because String is Serializable.
        keys = (String) getIntent().getSerializableExtra("keys");
        productApi.setPage(currentPage);
        productApi.setKeys(keys);
        productApi.setSubTypeId(subTypeId);
        productApi.setSorting(sorting);
        productApi.setTable_type(table_type);
        // All request fields above live on the single productApi object, so a chosen category or
        // sorting also applies to every later page.
        client.api(productApi, new ApiListener() {

            @Override
            public void onException(Exception ex) {
                // Ends the pull animation and closes the dialog opened in onStart. A failed
                // load-more then rolls back the page increment.
                mPullRefreshListView.onRefreshComplete();
                ProgressDialogUtil.closeProgressDialog();
                if (isLoadMore) {
                    currentPage -= 1;
                }
                LogUtil.ErrorLog(ex);
            }

            @Override
            public void onError(String error) {
                mPullRefreshListView.onRefreshComplete();
                if (isLoadMore) {
                    currentPage -= 1;
                }
                ToastUtils.showShortToast(SearchProductResultActivity.this, R.string.msg_list_null);
                ProgressDialogUtil.closeProgressDialog();
            }

            @Override
            public void onComplete(String jsonStr) {
                ProgressDialogUtil.closeProgressDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
                }.getType();
                BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
                        jsonStr, type);
                if (isLoadMore) {
                    // The row count is taken before appending, so the selection lands on the first
                    // new product. Example: 20 products plus one header gives 21, the row of the
                    // first new product.
                    listPosition = listView.getCount();
                    if (base.result != null) {
                        productList.addAll(base.result);
                    } else {
                        ToastUtils.showShortToast(SearchProductResultActivity.this, R.string.msg_list_null);
                    }
                } else {
                    listPosition = 0;
                    if (base.result != null) {
                        productList.clear();
                        // The parsed list replaces the old reference, so the next adapter and
                        // later item clicks both read the new list.
                        productList = base.result;
                    } else {
                        // A null result on a fresh load still clears the list, so stale products
                        // from the previous query do not stay visible.
                        productList.clear();
                        ToastUtils.showShortToast(SearchProductResultActivity.this, R.string.msg_list_null);
                    }

                }
                // Runs for every successful response, including one with a null result.
                initProductList();
            }

            @Override
            public void onStart() {
                // Opens the dialog that the completion and failure callbacks close.
                ProgressDialogUtil.openProgressDialog(SearchProductResultActivity.this, "", "正在加载...");
            }
        }, true);
    }

    private void initProductList() {
        if (productList != null) {
            LogUtil.Log("Size:" + productList.size()
                    + "listPosition:" + listPosition);
            // A new adapter is set each time rather than refreshing the old one. setSelection then
            // restores the position computed in onComplete.
            productListAdapter = new ProductListAdapter(this, productList);
            listView.setAdapter(productListAdapter);
            listView.setSelection(listPosition);
            mPullRefreshListView.onRefreshComplete();
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_left:
                    onBackPressed();
                    break;
                case R.id.tv_type:
                    // A size of 2 or more means loadType already added the full list, so only the
                    // popup is shown. Otherwise loadType fills the list and shows the popup
                    // itself.
                    if (typeList != null && !typeList.isEmpty() && typeList.size() >= 2) {
                        // type must be set before the popup is built, because initPopuptWindow
                        // picks its adapter from it.
                        type = 0;
                        getPopupWindow();
                        popupWindow.showAsDropDown(tv_type);
                    } else {
                        type = 0;
                        loadType();
                    }
                    break;
                case R.id.tv_sort:
                    if (sortingList != null && !sortingList.isEmpty() && sortingList.size() >= 2) {
                        type = 1;
                        getPopupWindow();
                        popupWindow.showAsDropDown(tv_sort);
                    } else {
                        type = 1;
                        loadSorting();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends the six fixed categories, ids 1 to 6, after the default entry, giving seven entries.
     * The listener calls this only while the list has fewer than two entries, so the entries are
     * added once.
     */
    private void loadType() {
        productTypeModel = new ProductTypeModel();
        productTypeModel.id = 1;
        productTypeModel.name = "母婴用品";
        typeList.add(productTypeModel);
        productTypeModel = new ProductTypeModel();
        productTypeModel.id = 2;
        productTypeModel.name = "玩具纪念品";
        typeList.add(productTypeModel);
        productTypeModel = new ProductTypeModel();
        productTypeModel.id = 3;
        productTypeModel.name = "车床家具";
        typeList.add(productTypeModel);
        productTypeModel = new ProductTypeModel();
        productTypeModel.id = 4;
        productTypeModel.name = "童装";
        typeList.add(productTypeModel);
        productTypeModel = new ProductTypeModel();
        productTypeModel.id = 5;
        productTypeModel.name = "孕装内衣";
        typeList.add(productTypeModel);
        productTypeModel = new ProductTypeModel();
        productTypeModel.id = 6;
        productTypeModel.name = "孕婴童食品";
        typeList.add(productTypeModel);
        getPopupWindow();
        //设置popupWindow的位置
        popupWindow.showAsDropDown(tv_type);
    }

    /**
     * Same pattern for sorting: ids 1 to 5 follow the default id 0, and the popup is anchored
     * under tv_sort.
     */
    private void loadSorting() {
        sortingModel = new SortingModel();
        sortingModel.id = 1;
        sortingModel.name = "热门";
        sortingList.add(sortingModel);

        sortingModel = new SortingModel();
        sortingModel.id = 2;
        sortingModel.name = "最新";
        sortingList.add(sortingModel);

        sortingModel = new SortingModel();
        sortingModel.id = 3;
        sortingModel.name = "价格从高到低";
        sortingList.add(sortingModel);

        sortingModel = new SortingModel();
        sortingModel.id = 4;
        sortingModel.name = "价格从低到高";
        sortingList.add(sortingModel);

        sortingModel = new SortingModel();
        sortingModel.id = 5;
        sortingModel.name = "起订量";
        sortingList.add(sortingModel);

        getPopupWindow();
        popupWindow.showAsDropDown(tv_sort);
    }

    /**
     * An existing window is dismissed here, and a new window is always built from the current
     * type, so the list shown matches the menu that was tapped.
     */
    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        initPopuptWindow();
    }

    @SuppressWarnings("deprecation")
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.type_pop_window, null, false);
        // 创建PopupWindow实例,宽度和高度均为WRAP_CONTENT
        popupWindow = new PopupWindow(popupWindow_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 自定义view添加触摸事件
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            // A touch that reaches the popup's root view dismisses the popup and clears the field,
            // so getPopupWindow will not dismiss it again. Returning false leaves the event
            // unconsumed.
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        ListView listview = (ListView) popupWindow_view
                .findViewById(R.id.list_type);
        // The adapter follows the menu last tapped: categories for 0, sorting otherwise.
        if (type == 0) {
            ProductTypeListAdapter adapter = new ProductTypeListAdapter(this, typeList);
            listview.setAdapter(adapter);
        } else {
            ProductSortListAdapter adapter = new ProductSortListAdapter(this,
                    sortingList);
            listview.setAdapter(adapter);

        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // type is read at click time. It matches the adapter because every menu tap sets
                // type and then rebuilds the popup.
                if (type == 0) {
                    ProductTypeModel productTypeModel = typeList.get(position);
                    changeTypeId(productTypeModel.id);
                } else {
                    SortingModel sortingModel = sortingList.get(position);
                    changeSortingId(sortingModel.id);
                }
            }
        });
    }

    /**
     * Choosing a category dismisses the popup and reloads from page 1 with the new subTypeId,
     * keeping the current sorting.
     */
    private void changeTypeId(Integer id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        subTypeId = id;
        isLoadMore = false;
        currentPage = 1;
        loadData();
    }

    /**
     * Works like changeTypeId for sorting. The current subTypeId is kept, so the category and sort
     * choices combine in later requests.
     */
    private void changeSortingId(Integer id) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        sorting = id;
        isLoadMore = false;
        currentPage = 1;
        loadData();
    }
}
