/*
 * Runs the shopping home screen. onCreateView binds the views and creates one ApiClient per
 * loader, and when a network is available it calls initData, which sends nine requests. Their
 * callbacks parse the JSON with Gson into BaseModel wrappers and fill the banner, promotion,
 * recommendation, brand, category and product slots. One clickListener routes taps by view id to
 * other activities, or to the Handler that also takes a five-second Timer tick to advance both
 * banners over the shared indexExpandModels list. A scan started from the barcode button returns
 * through onActivityResult to the red-packet check or the add-to-cart request.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.BrandAdapter;
import com.welnorex.bangwa.api.AdIndexApi;
import com.welnorex.bangwa.api.AddCartByTVApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.BrandApi;
import com.welnorex.bangwa.api.IndexPicApi;
import com.welnorex.bangwa.api.ProductcycleApi;
import com.welnorex.bangwa.api.ProductsurprisesApi;
import com.welnorex.bangwa.api.PromotionsApi;
import com.welnorex.bangwa.api.ThemePavilionApi;
import com.welnorex.bangwa.api.ValidQCodeApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.BrandModel;
import com.welnorex.bangwa.model.IndexExpandModel;
import com.welnorex.bangwa.model.IndexPicModel;
import com.welnorex.bangwa.model.ProductDetailModel;
import com.welnorex.bangwa.model.PromotionsModel;
import com.welnorex.bangwa.model.ThemepavilionModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.CheckNetUtil;
import com.welnorex.bangwa.utils.LocationUtils;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;
import com.welnorex.bangwa.widget.GridViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the ViewFactory and touch listener for mImageSwitcher, the upper banner.
 * The second banner, is_picture, gets the separate viewFactory and onTouchListener members, which
 * do the same work with their own position field.
 */
public class HomeFragment extends Fragment implements
        ViewSwitcher.ViewFactory, OnTouchListener {

    /**
     * Replaced by each loadBrand call: first with an empty list, then with the server list once a
     * request succeeds. A non-empty result is also handed to a new BrandAdapter.
     */
    private ArrayList<BrandModel> brandModels;
    private BrandAdapter brandAdapter;
    private GridViewForScrollView gvfc_brand;
    private AdIndexApi adIndexApi;
    /**
     * Banner entries shared by both image switchers. loadData assigns this only while it is still
     * null, so the first non-null response fixes the banner contents for the life of the fragment,
     * and later refreshes leave it as it is. The touch handlers treat null as "banner not loaded
     * yet".
     */
    private List<IndexExpandModel> indexExpandModels;
    private PromotionsApi promotionsApi;
    private PromotionsModel promotionsModel;
    private BrandApi brandApi;
    private ProductcycleApi productcycleApi;
    /**
     * Recommended products for the currently selected cycle tab. loadRecommend swaps in an empty
     * list before each request, so the six recommend clicks find nothing until the response
     * arrives. loadRecommendView fills slot n from index n - 1.
     */
    private ArrayList<ProductDetailModel> productDetailModels;
    private AddCartByTVApi addCartByTVApi;
    private ThemePavilionApi themePavilionApi;
    private ArrayList<ThemepavilionModel> themepavilionModels;
    private ProductsurprisesApi productsurprisesApi;
    /**
     * Up to four "more" products. Slot n shows and opens index n - 1. Like the other lists, it is
     * replaced with an empty list when loadMore starts.
     */
    private ArrayList<ProductDetailModel> productlist;
    private TextView tv_one, tv_one_old, tv_two, tv_two_old, tv_three,
            tv_three_old;
    /**
     * One indicator dot per banner entry for mImageSwitcher, created in loadData and added to
     * linearLayout. tips2 below does the same for is_picture and viewGroup2. Both arrays stay null
     * until the first banner response.
     */
    private ImageView[] tips;
    private ImageView[] tips2;
    private Button btnBarcode;

    /**
     * Built anew for every red-packet code check, so no request state carries over between scans.
     */
    private ValidQCodeApi validQCodeApi;
    private FragmentManager manager;

    /**
     * Read from LocationUtils once in onCreateView and sent with both the recommend request and
     * the surprise-product request. A refresh does not read them again.
     */
    private String lat, lng;
    private TableLayout tl_shape;

    private TextView tvNoNet;
    private ImageSwitcher mImageSwitcher, is_picture;

    private ImageButton imbt_recommend_one, imbt_recommend_two,
            imbt_recommend_three, imbt_recommend_four, imbt_recommend_five;// 商家推荐
    private LinearLayout linearLayout, viewGroup2;
    private ImageView im_one, im_two, im_three;
    private RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6;
    private ImageView im_milk, im_garments, im_nursing, im_home, im_wash,
            im_toys, im_outdoor, im_pregnant, im_diaper, im_other;
    private ImageView im_product_type, im_info, im_news, im_business,
            im_promotion_more;
    private TextView tv_rm_tittle1, tv_rm_tittle2, tv_rm_tittle3,
            tv_rm_tittle4, tv_rm_tittle5, tv_rm_tittle6;
    private ImageView im_recommend1, im_recommend2, im_recommend3,
            im_recommend4, im_recommend5, im_recommend6;
    private TextView tv_rm_price1, tv_rm_price2, tv_rm_price3, tv_rm_price4,
            tv_rm_price5, tv_rm_price6;
    private TextView tv_status01;
    private TextView tv_status02;
    private TextView tv_status03;
    private TextView tv_status04;
    private ImageView im_more_image1;
    private ImageView im_more_image2;
    private ImageView im_more_image3;
    private ImageView im_more_image4;
    private TextView tv_more_price1;
    private TextView tv_more_price2;
    private TextView tv_more_price3;
    private TextView tv_more_price4;
    private ImageView im_change;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private ScrollView scrollView;
    /**
     * Filled by checkLogin. loadMore unboxes it, so checkLogin has to run before any loader, which
     * is why onCreateView calls it first.
     */
    private Boolean isLogin;
    /**
     * Set only when checkLogin finds a logged-in user and never cleared afterwards. Loaders add a
     * uid only when a user is present.
     */
    private UserModel userInfo;
    private LinearLayout ll_search;
    private ImageView iv_gotop;
    private IndexPicApi indexPicApi;
    /**
     * Overwritten by every loadPic callback. All three picture requests share this field, so after
     * a refresh it holds whichever response was handled last. The callback decides the target view
     * from the title in the response, not from the title it sent.
     */
    private IndexPicModel indexpicModel;

    private EditText keyWord;
    /**
     * Built on the first showSearchWindow call and reused after that, together with searchView and
     * keyWord.
     */
    private PopupWindow searchPopupWindow;
    /**
     * One client per loader: client handles banners, client2 promotions, client3 recommendations,
     * client4 brands, client5 surprise products, client6 add-to-cart, client7 categories, client8
     * all three picture requests, and client9 red-packet validation.
     */
    private ApiClient client, client2, client3, client4, client5, client6,
            client7, client8, client9;

    private View searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.Log("onCreateView");
        // Inflated without a parent, so the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.new_home_activity, null);
        // Must come first because loadMore unboxes isLogin and the loaders read userInfo once
        // checkNet starts them below.
        checkLogin();
        // Location is taken once here, before checkNet, since loadMore and loadRecommend send lat
        // and lng with their first requests.
        lat = LocationUtils.getLat();
        lng = LocationUtils.getLng();
        tvNoNet = (TextView) view.findViewById(R.id.tvNoNet);
        pullToRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.scrollView1);
        iv_gotop = (ImageView) view.findViewById(R.id.iv_gotop);
        gvfc_brand = (GridViewForScrollView) view.findViewById(R.id.gvfc_brand);
        // A ColorDrawable of colour 0 is fully transparent, so pressing a brand cell shows no
        // selector highlight.
        gvfc_brand.setSelector(new ColorDrawable(0));
        tv_status01 = (TextView) view.findViewById(R.id.tv_status01);
        tv_status02 = (TextView) view.findViewById(R.id.tv_status02);
        tv_status03 = (TextView) view.findViewById(R.id.tv_status03);
        tv_status04 = (TextView) view.findViewById(R.id.tv_status04);
        im_milk = (ImageView) view.findViewById(R.id.im_milk);
        im_garments = (ImageView) view.findViewById(R.id.im_garments);
        im_nursing = (ImageView) view.findViewById(R.id.im_nursing);
        im_home = (ImageView) view.findViewById(R.id.im_home);
        im_wash = (ImageView) view.findViewById(R.id.im_wash);
        im_toys = (ImageView) view.findViewById(R.id.im_toys);
        im_outdoor = (ImageView) view.findViewById(R.id.im_outdoor);
        im_pregnant = (ImageView) view.findViewById(R.id.im_pregnant);
        im_diaper = (ImageView) view.findViewById(R.id.im_diaper);
        im_other = (ImageView) view.findViewById(R.id.im_other);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
        im_change = (ImageView) view.findViewById(R.id.im_change);
        im_info = (ImageView) view.findViewById(R.id.im_info);
        im_news = (ImageView) view.findViewById(R.id.im_news);
        im_business = (ImageView) view.findViewById(R.id.im_business);
        im_promotion_more = (ImageView) view
                .findViewById(R.id.im_promotion_more);
        // 商品
        im_more_image1 = (ImageView) view.findViewById(R.id.im_more_image1);
        im_more_image2 = (ImageView) view.findViewById(R.id.im_more_image2);
        im_more_image3 = (ImageView) view.findViewById(R.id.im_more_image3);
        im_more_image4 = (ImageView) view.findViewById(R.id.im_more_image4);
        tv_more_price1 = (TextView) view.findViewById(R.id.tv_more_price1);
        tv_more_price2 = (TextView) view.findViewById(R.id.tv_more_price2);
        tv_more_price3 = (TextView) view.findViewById(R.id.tv_more_price3);
        tv_more_price4 = (TextView) view.findViewById(R.id.tv_more_price4);
        // 商品推荐
        im_recommend1 = (ImageView) view.findViewById(R.id.im_recommend1);
        im_recommend2 = (ImageView) view.findViewById(R.id.im_recommend2);
        im_recommend3 = (ImageView) view.findViewById(R.id.im_recommend3);
        im_recommend4 = (ImageView) view.findViewById(R.id.im_recommend4);
        im_recommend5 = (ImageView) view.findViewById(R.id.im_recommend5);
        im_recommend6 = (ImageView) view.findViewById(R.id.im_recommend6);
        tv_rm_tittle1 = (TextView) view.findViewById(R.id.tv_rm_tittle1);
        tv_rm_tittle2 = (TextView) view.findViewById(R.id.tv_rm_tittle2);
        tv_rm_tittle3 = (TextView) view.findViewById(R.id.tv_rm_tittle3);
        tv_rm_tittle4 = (TextView) view.findViewById(R.id.tv_rm_tittle4);
        tv_rm_tittle5 = (TextView) view.findViewById(R.id.tv_rm_tittle5);
        tv_rm_tittle6 = (TextView) view.findViewById(R.id.tv_rm_tittle6);
        tv_rm_price1 = (TextView) view.findViewById(R.id.tv_rm_price1);
        tv_rm_price2 = (TextView) view.findViewById(R.id.tv_rm_price2);
        tv_rm_price3 = (TextView) view.findViewById(R.id.tv_rm_price3);
        tv_rm_price4 = (TextView) view.findViewById(R.id.tv_rm_price4);
        tv_rm_price5 = (TextView) view.findViewById(R.id.tv_rm_price5);
        tv_rm_price6 = (TextView) view.findViewById(R.id.tv_rm_price6);
        tl_shape = (TableLayout) view.findViewById(R.id.tl_shape);
        rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
        rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
        rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
        rl4 = (RelativeLayout) view.findViewById(R.id.rl4);
        rl5 = (RelativeLayout) view.findViewById(R.id.rl5);
        rl6 = (RelativeLayout) view.findViewById(R.id.rl6);
        is_picture = (ImageSwitcher) view.findViewById(R.id.is_picture);
        mImageSwitcher = (ImageSwitcher) view.findViewById(R.id.imgs_weather_bg);
        imbt_recommend_one = (ImageButton) view
                .findViewById(R.id.imbt_recommend_one);
        imbt_recommend_two = (ImageButton) view
                .findViewById(R.id.imbt_recommend_two);
        imbt_recommend_three = (ImageButton) view
                .findViewById(R.id.imbt_recommend_three);
        imbt_recommend_four = (ImageButton) view
                .findViewById(R.id.imbt_recommend_four);
        imbt_recommend_five = (ImageButton) view
                .findViewById(R.id.imbt_recommend_five);
        linearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
        viewGroup2 = (LinearLayout) view.findViewById(R.id.viewGroup2);
        im_one = (ImageView) view.findViewById(R.id.im_one);
        im_two = (ImageView) view.findViewById(R.id.im_two);
        im_three = (ImageView) view.findViewById(R.id.im_three);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_one_old = (TextView) view.findViewById(R.id.tv_one_old);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_two_old = (TextView) view.findViewById(R.id.tv_two_old);
        tv_three = (TextView) view.findViewById(R.id.tv_three);
        tv_three_old = (TextView) view.findViewById(R.id.tv_three_old);
        im_product_type = (ImageView) view
                .findViewById(R.id.im_product_type);

        // Almost every tappable view shares clickListener, which tells them apart by view id. The
        // three promotion images are registered later, in initPromotionView, and only for slots
        // that received data.
        imbt_recommend_one.setOnClickListener(clickListener);
        imbt_recommend_two.setOnClickListener(clickListener);
        imbt_recommend_three.setOnClickListener(clickListener);
        imbt_recommend_four.setOnClickListener(clickListener);
        imbt_recommend_five.setOnClickListener(clickListener);
        im_promotion_more.setOnClickListener(clickListener);
        im_recommend1.setOnClickListener(clickListener);
        im_recommend2.setOnClickListener(clickListener);
        im_recommend3.setOnClickListener(clickListener);
        im_recommend4.setOnClickListener(clickListener);
        im_recommend5.setOnClickListener(clickListener);
        im_recommend6.setOnClickListener(clickListener);
        im_more_image1.setOnClickListener(clickListener);
        im_more_image2.setOnClickListener(clickListener);
        im_more_image3.setOnClickListener(clickListener);
        im_more_image4.setOnClickListener(clickListener);
        ll_search.setOnClickListener(clickListener);
        im_info.setOnClickListener(clickListener);
        im_news.setOnClickListener(clickListener);
        im_business.setOnClickListener(clickListener);
        im_change.setOnClickListener(clickListener);
        im_other.setOnClickListener(clickListener);
        im_milk.setOnClickListener(clickListener);
        im_garments.setOnClickListener(clickListener);
        im_nursing.setOnClickListener(clickListener);
        im_home.setOnClickListener(clickListener);
        im_wash.setOnClickListener(clickListener);
        im_toys.setOnClickListener(clickListener);
        im_outdoor.setOnClickListener(clickListener);
        im_pregnant.setOnClickListener(clickListener);
        im_diaper.setOnClickListener(clickListener);
        im_product_type.setOnClickListener(clickListener);
        view.findViewById(R.id.im_purchase).setOnClickListener(clickListener);
        view.findViewById(R.id.miv_promotions).setOnClickListener(clickListener);
        // Shows the first recommend tab as pressed, matching the starting cycle value of 1 that
        // the first loadRecommend sends.
        imbt_recommend_one.setPressed(true);
        btnBarcode = (Button) view.findViewById(R.id.btn_barcode);
        btnBarcode.setOnClickListener(clickListener);
        // The clients and the two reused API objects must exist before checkNet, which may call
        // initData at once and hand requests to them.
        client = new ApiClient(this.getActivity());
        client2 = new ApiClient(this.getActivity());
        client3 = new ApiClient(this.getActivity());
        client4 = new ApiClient(this.getActivity());
        client5 = new ApiClient(this.getActivity());
        client6 = new ApiClient(this.getActivity());
        client7 = new ApiClient(this.getActivity());
        client8 = new ApiClient(this.getActivity());
        client9 = new ApiClient(this.getActivity());
        // Kept for the fragment's lifetime. addCartByTV sets its uid and cid again on each scan
        // instead of building a new object.
        addCartByTVApi = new AddCartByTVApi();
        adIndexApi = new AdIndexApi();
        // setFactory makes each switcher call its factory to create the two child ImageViews it
        // swaps between. loadData later loads the first banner image into child 0.
        mImageSwitcher.setFactory(this);
        is_picture.setFactory(viewFactory);
        // Each banner gets its own touch handler, so a swipe on one moves only that banner's
        // position and dots.
        mImageSwitcher.setOnTouchListener(this);
        is_picture.setOnTouchListener(onTouchListener);
        // Runs after every view, client and API object above has been assigned, because a
        // connected device goes straight into initData.
        checkNet();
        manager = getActivity().getSupportFragmentManager();

        // 列表事件监听
        gvfc_brand.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {
                // position indexes the adapter's list, which an empty result leaves on screen
                // while brandModels is replaced.
                BrandModel brandModel = (BrandModel) arg0.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(),
                        ProductbrandListActivity.class);
                intent.putExtra("brandid", brandModel.bid);
                intent.putExtra("tittle", brandModel.name);
                startActivity(intent);
            }
        });

        // Pull-to-refresh checks the network again on each pull, so it is the only path here that
        // reloads data after an offline start.
        pullToRefreshScrollView
                .setOnRefreshListener(new OnRefreshListener<ScrollView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        if (CheckNetUtil.isNetworkAvailable(getActivity())) {
                            // 加载数据
                            tvNoNet.setVisibility(View.GONE);
                            // initData is called from doInBackground, and any exception it throws
                            // is swallowed so that onPostExecute still closes the refresh
                            // indicator on the main thread.
                            new AsyncTask<Void, Void, String>() {
                                @Override
                                protected String doInBackground(Void... arg0) {
                                    try {
                                        initData();
                                    } catch (Exception e) {

                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(String result) {
                                    pullToRefreshScrollView.onRefreshComplete();
                                }
                            }.execute();
                        } else {
                            // Offline, the no-network notice comes back and the refresh state is
                            // closed at once, since no background task will run to close it.
                            tvNoNet.setVisibility(View.VISIBLE);
                            pullToRefreshScrollView.onRefreshComplete();
                        }

                    }
                });
        // The touch listener goes on the inner ScrollView, whose scroll offset decides whether the
        // go-to-top button appears.
        scrollView = pullToRefreshScrollView.getRefreshableView();
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked only when the finger lifts or a scroll event arrives. Past 1200 pixels
                // of vertical scroll the go-to-top button shows, and at 1200 or less it hides. For
                // example, a scroll offset of 1500 shows it and 800 hides it.
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_SCROLL) {
                    if (scrollView.getScrollY() > 1200) {
                        showView();
                    } else {
                        hideView();
                    }
                }
                // Returning false leaves the event to the ScrollView, so scrolling itself is
                // unaffected.
                return false;
            }
        });
        iv_gotop.setOnClickListener(clickListener);
        return view;
    }

    /**
     * Each loader only builds its API object and passes it to its client. The views are filled
     * later, in the callbacks. The three loadPic calls differ only in the title sent, and all go
     * through client8.
     */
    private void initData() {
        loadData();
        loadPromotin();
        loadRecommend();
        loadBrand();
        loadMore();
        loadTheme();
        loadPic("行业信息");
        loadPic("幼教宝典");
        loadPic("附近店铺");

    }

    /**
     * Changes visibility only from GONE. hideView changes it only from VISIBLE, so a view left
     * INVISIBLE is touched by neither.
     */
    private void showView() {
        if (iv_gotop.getVisibility() == View.GONE)
            iv_gotop.setVisibility(View.VISIBLE);
    }

    private void hideView() {
        if (iv_gotop.getVisibility() == View.VISIBLE) {
            iv_gotop.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the click cases a bounds-checked lookup: a null list, or an index at or past the size,
     * yields null instead of throwing. For a list of three items, itemAt(list, 2) returns the last
     * item and itemAt(list, 3) returns null. A stored null element also reads as missing. A
     * negative index is not checked and would reach get.
     */
    private static <T> T itemAt(List<T> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    /**
     * 加载图片信息
     */
    private void loadPic(String title) {
        // Creates a new model and a new request for each title, so the three calls from initData
        // do not share request objects.
        indexpicModel = new IndexPicModel();// 实例化模型
        indexPicApi = new IndexPicApi();
        indexPicApi.setTitle(title);// 传递参数
        client8.api(indexPicApi, new ApiListener() {

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<IndexPicModel>>() {
                }.getType();
                BaseModel<IndexPicModel> base = gson.fromJson(jsonStr, type);
                // On success the returned title picks one of three images. A title that matches
                // none of the three strings loads nothing and shows no message.
                if (base.success && base.result != null) {
                    indexpicModel = base.result;
                    if ("行业信息".equals(indexpicModel.title)) {
                        BaseApplication.getInstance().getImageWorker()
                                .loadBitmap(indexpicModel.images, im_info);
                    } else if ("幼教宝典".equals(indexpicModel.title)) {
                        BaseApplication.getInstance().getImageWorker()
                                .loadBitmap(indexpicModel.images, im_news);
                    } else if ("附近店铺".equals(indexpicModel.title)) {
                        BaseApplication.getInstance().getImageWorker()
                                .loadBitmap(indexpicModel.images, im_business);
                    }

                } else {
                    // The toast shows whatever error_msg the server sent, which may be empty.
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }
        }, true);
    }

    /**
     * 分类展示
     */
    private void loadTheme() {
        // Positions 0 to 9 of the theme list map to the ten category images in a fixed order, so
        // the result must hold at least ten entries or get throws. The category clicks read the
        // same positions and do nothing for a missing entry.
        themePavilionApi = new ThemePavilionApi();
        // Emptied before the request, so the ten category clicks, which read through itemAt, do
        // nothing until this response succeeds.
        themepavilionModels = new ArrayList<ThemepavilionModel>();
        client7.api(themePavilionApi, new ApiListener() {

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<ArrayList<ThemepavilionModel>>>() {
                }.getType();
                BaseModel<ArrayList<ThemepavilionModel>> base = gson.fromJson(
                        jsonStr, type);
                if (base.success && base.result != null) {
                    themepavilionModels = base.result;
                    // Index n of the list feeds the nth category image in the order milk,
                    // garments, nursing, home, wash, toys, outdoor, pregnant, diaper, other. The
                    // click cases use the same order, so a tap opens the subTypeId of the image
                    // shown.
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(0).images,
                                    im_milk);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(1).images,
                                    im_garments);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(2).images,
                                    im_nursing);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(3).images,
                                    im_home);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(4).images,
                                    im_wash);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(5).images,
                                    im_toys);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(6).images,
                                    im_outdoor);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(7).images,
                                    im_pregnant);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(8).images,
                                    im_diaper);
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(themepavilionModels.get(9).images,
                                    im_other);
                } else {
                    ToastUtils.showToast(getActivity(), base.error_msg);
                }
            }
        }, true);

    }

    /**
     * Shows a full-screen search popup anchored at the top of v. The popup and its inner listeners
     * are built once, while the settings and listeners after the if block are applied again on
     * every call.
     */
    private void showSearchWindow(View v) {
        // 获取WindowManager
        WindowManager systemService = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);

        if (searchPopupWindow == null) {
            // The layout is inflated without a parent because the PopupWindow becomes its
            // container.
            searchView = ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.search_home_activity, null);
            // The final true makes the popup focusable so the EditText can receive keyboard input.
            searchPopupWindow = new PopupWindow(searchView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            TextView btn_search_home = (TextView) searchView
                    .findViewById(R.id.btn_search_home);
            keyWord = (EditText) searchView.findViewById(R.id.et_keyword_search);

            // The button only closes the popup. Searching happens through the keyboard's search or
            // done action below.
            btn_search_home.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchPopupWindow.dismiss();
                }
            });

            keyWord.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // 当actionId == XX_SEARCH 或者 XX_DONE时都触发
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE) {
                        String keys = keyWord.getText().toString();
                        // An empty keyword gets a toast. Otherwise AllProductActivity opens with
                        // the text under the "keys" extra, the same extra the img_search click
                        // case uses.
                        if (StringUtils.isEmpty(keys)) {
                            ToastUtils.showShortToast(getActivity(), "请输入搜索内容");
                        } else {
                            Intent f_intent = new Intent(getActivity(),
                                    AllProductActivity.class);
                            f_intent.putExtra("keys", keys);
                            startActivity(f_intent);
                        }

                    }
                    // Returns true for every action id, so the listener consumes all editor
                    // actions, including those that start no search.
                    return true;
                }
            });
        }
        // 设置外部可点击
        searchPopupWindow.setFocusable(true);
        // Setting a background drawable is what lets a PopupWindow react to outside touches and
        // the back key, together with the focusable flag set above.
        searchPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        searchView.setFocusableInTouchMode(true);
        // Back clears the keyword focus before dismissing, so the keyboard is not left attached to
        // a hidden field. Returning false lets the key event continue.
        searchView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    keyWord.clearFocus();
                    searchPopupWindow.dismiss();
                }
                return false;
            }
        });

        // Any touch on the popup's own content view dismisses it while it is showing. Returning
        // false lets the touched child still handle the event.
        searchView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchPopupWindow != null
                        && searchPopupWindow.isShowing()) {
                    keyWord.clearFocus();
                    searchPopupWindow.dismiss();

                }
                return false;
            }
        });
        searchPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
    }

    /**
     * Opens the ad at the tapped switcher's position. A factory_id of "0" opens the product detail
     * by id. Any other value, including null, opens the product list filtered by that factory_id.
     */
    public void onAdIndexPicClick(int position) {
        // position is currentPosition or currentPosition2, which nextImg, previousImg and their
        // counterparts keep within 0 to size - 1.
        if (indexExpandModels.get(position).factory_id != null
                && indexExpandModels.get(position).factory_id
                .equals("0")) {
            Intent intent = new Intent(getActivity(),
                    B2CGoodsDetaliActivity.class);
            String pid = indexExpandModels.get(position).id;
            intent.putExtra("id", pid);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AllProductActivity.class);
            String factory_id = indexExpandModels.get(position).factory_id;
            intent.putExtra("factory_id", factory_id);
            startActivity(intent);
        }
    }

    /**
     * 加载四个促销商品
     */
    private void loadMore() {
        // The request object and the product list are both rebuilt, so each call sends fresh
        // parameters and the four "more" clicks stay inactive until the response arrives.
        productsurprisesApi = new ProductsurprisesApi();
        productlist = new ArrayList<ProductDetailModel>();
        // isLogin is unboxed here, so it must already be set by checkLogin. When logged out, no
        // uid is sent.
        if (isLogin) {
            productsurprisesApi.setUid(userInfo.uid);
        }
        productsurprisesApi.setLat(lat);
        productsurprisesApi.setLng(lng);
        // The im_change click calls this method directly, so this request also runs on its own,
        // outside initData.
        client5.api(productsurprisesApi, new ApiListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
                }.getType();
                BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
                        jsonStr, type);
                // A successful result replaces productlist before initMoreView reads it. A failed
                // result leaves the empty list from the start of this method, so the four slots
                // keep their old contents but their clicks do nothing.
                if (base.success && base.result != null) {
                    productlist = base.result;
                    initMoreView();
                } else {
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }

            @Override
            public void onError(String error) {
                // onError shows a fixed resource string, while onException only logs, so the user
                // sees nothing in the exception case.
                ToastUtils.showShortToast(getActivity(), R.string.msg_list_null);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }
        }, true);
    }

    /**
     * Fills up to four slots from productlist positions 0 to 3. Slots beyond the list size keep
     * whatever an earlier load put in them.
     */
    protected void initMoreView() {
        if (productlist.size() > 0) {
            // StringUtils.decimal formats the price before the currency sign is prepended.
            tv_more_price1.setText("￥"
                    + StringUtils.decimal(productlist.get(0).price));
            if (StringUtils.isNotEmpty(productlist.get(0).image)) {
                BaseApplication.getInstance().getImageWorker()
                        .loadBitmap(productlist.get(0).image, im_more_image1);
                // Runs only when the first product has an image. It reads im_more_image1's current
                // width and sets the height to the same value, then applies that one LayoutParams
                // object to all four images, making them equal squares. For example, a width of
                // 240 gives 240 by 240 for every slot.
                ViewGroup.LayoutParams lp = im_more_image1.getLayoutParams();
                lp.width = im_more_image1.getWidth();
                LogUtil.Log("BOO", lp.width + "");
                lp.height = lp.width;
                im_more_image1.setLayoutParams(lp);
                im_more_image2.setLayoutParams(lp);
                im_more_image3.setLayoutParams(lp);
                im_more_image4.setLayoutParams(lp);
            }
            // Only a table_type of exactly "1" gets the red background and the label. Any other
            // value, including null, clears the text, and the background colour is left as it was.
            if ("1".equals(productlist.get(0).table_type)) {
                tv_status01.setBackgroundColor(Color.RED);
                tv_status01.setText("官方直销");
            } else {
                tv_status01.setText(null);
            }
        }
        if (productlist.size() > 1) {
            tv_more_price2.setText("￥"
                    + StringUtils.decimal(productlist.get(1).price));
            if (StringUtils.isNotEmpty(productlist.get(1).image)) {
                BaseApplication.getInstance().getImageWorker()
                        .loadBitmap(productlist.get(1).image, im_more_image2);
            }
            if ("1".equals(productlist.get(1).table_type)) {
                tv_status02.setBackgroundColor(Color.RED);
                tv_status02.setText("官方直销");
            } else {
                tv_status02.setText(null);
            }
        }
        if (productlist.size() > 2) {
            tv_more_price3.setText("￥"
                    + StringUtils.decimal(productlist.get(2).price));
            if (StringUtils.isNotEmpty(productlist.get(2).image)) {
                BaseApplication.getInstance().getImageWorker()
                        .loadBitmap(productlist.get(2).image, im_more_image3);
            }
            if ("1".equals(productlist.get(2).table_type)) {
                tv_status03.setBackgroundColor(Color.RED);
                tv_status03.setText("官方直销");
            } else {
                tv_status03.setText(null);
            }
        }
        if (productlist.size() > 3) {
            tv_more_price4.setText("￥"
                    + StringUtils.decimal(productlist.get(3).price));
            if (StringUtils.isNotEmpty(productlist.get(3).image)) {
                BaseApplication.getInstance().getImageWorker()
                        .loadBitmap(productlist.get(3).image, im_more_image4);
            }
            if ("1".equals(productlist.get(3).table_type)) {
                tv_status04.setBackgroundColor(Color.RED);
                tv_status04.setText("官方直销");
            } else {
                tv_status04.setText(null);
            }
        }
    }

    /**
     * 加载品牌数据
     */
    private void loadBrand() {
        // brandModels is emptied before the request. The grid keeps its current adapter until a
        // non-empty result creates a new one.
        brandApi = new BrandApi();
        brandModels = new ArrayList<BrandModel>();
        client4.api(brandApi, new ApiListener() {

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<ArrayList<BrandModel>>>() {
                }.getType();
                BaseModel<ArrayList<BrandModel>> base = gson.fromJson(jsonStr,
                        type);
                if (base.success && base.result != null) {
                    brandModels = base.result;
                    // An empty but successful result creates no adapter, so the grid keeps showing
                    // the previous brands.
                    if (brandModels.size() > 0) {
                        brandAdapter = new BrandAdapter(getActivity(),
                                brandModels);
                        gvfc_brand.setAdapter(brandAdapter);
                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }
        }, true);
    }

    /**
     * 加载促销数据
     */
    private int id = 1;

    private void loadPromotin() {
        // A new request object is built on each call, so the page value is read again each time.
        promotionsApi = new PromotionsApi();
        promotionsApi.setPage(id);
        client2.api(promotionsApi, new ApiListener() {

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<PromotionsModel>>() {
                }.getType();
                BaseModel<PromotionsModel> base = gson.fromJson(jsonStr, type);
                if (base.success && base.result != null) {
                    // promotionsModel is what the im_one, im_two and im_three clicks read when
                    // they open product details.
                    promotionsModel = base.result;
                    initPromotionView();
                } else {
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }
        }, true);

    }

    /**
     * page is sent with every recommend request and stays 1 here. cycle holds the selected
     * recommend tab from 1 to 5. The Handler sets it before calling loadRecommend, and it starts
     * at 1 to match the first tab being shown as pressed.
     */
    private int page = 1;
    private int cycle = 1;

    /**
     * 加载推荐商品的
     */
    private void loadRecommend() {
        productcycleApi = new ProductcycleApi();
        productcycleApi.setPage(page);
        // Unlike loadMore, this checks userInfo rather than isLogin, with the same outcome, since
        // userInfo is set only when logged in.
        if (userInfo != null) {
            productcycleApi.setUid(userInfo.uid);
        }
        productcycleApi.setLat(lat);
        productcycleApi.setLng(lng);
        productcycleApi.setCycle(cycle);
        // Swapped for an empty list before the request, so the six recommend clicks do nothing
        // while the request is in flight.
        productDetailModels = new ArrayList<ProductDetailModel>();
        client3.api(productcycleApi, new ApiListener() {

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<ArrayList<ProductDetailModel>>>() {
                }.getType();
                BaseModel<ArrayList<ProductDetailModel>> base = gson.fromJson(
                        jsonStr, type);
                if (base.success && base.result != null) {
                    productDetailModels.clear();
                    productDetailModels = base.result;
                    // Visibility is set from the new size first, then the slots are filled. Slots
                    // beyond the size keep old text and images but are left invisible.
                    clearRecommendView(false);
                    loadRecommendView();
                } else {
                    // Any failure hides all six slots instead of showing stale recommendations.
                    clearRecommendView(true);
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }
        }, true);
    }

    /**
     * 加载推荐模块界面
     */
    protected void loadRecommendView() {
        // Slot n is filled from index n - 1 when the list has more than n - 1 entries, up to six.
        // Images load only when the image field is non-null.
        if (productDetailModels.size() > 0) {
            if (productDetailModels.get(0) != null) {
                tv_rm_tittle1.setText(productDetailModels.get(0).name);
                tv_rm_price1.setText("￥"
                        + StringUtils.decimal(productDetailModels.get(0).price));
                if (productDetailModels.get(0).image != null) {
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(productDetailModels.get(0).image,
                                    im_recommend1);
                }
            }
            if (productDetailModels.size() > 1) {
                tv_rm_tittle2.setText(productDetailModels.get(1).name);
                tv_rm_price2.setText("￥"
                        + StringUtils.decimal(productDetailModels.get(1).price));
                if (productDetailModels.get(1).image != null) {
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(productDetailModels.get(1).image,
                                    im_recommend2);
                }
            }
            if (productDetailModels.size() > 2) {
                tv_rm_tittle3.setText(productDetailModels.get(2).name);
                tv_rm_price3.setText("￥"
                        + StringUtils.decimal(productDetailModels.get(2).price));
                if (productDetailModels.get(2).image != null) {
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(productDetailModels.get(2).image,
                                    im_recommend3);
                }
            }
            if (productDetailModels.size() > 3) {
                tv_rm_tittle4.setText(productDetailModels.get(3).name);
                tv_rm_price4.setText("￥"
                        + StringUtils.decimal(productDetailModels.get(3).price));
                if (productDetailModels.get(3).image != null) {
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(productDetailModels.get(3).image,
                                    im_recommend4);
                }
            }
            if (productDetailModels.size() > 4) {
                tv_rm_tittle5.setText(productDetailModels.get(4).name);
                tv_rm_price5.setText("￥"
                        + StringUtils.decimal(productDetailModels.get(4).price));
                if (productDetailModels.get(4).image != null) {
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(productDetailModels.get(4).image,
                                    im_recommend5);
                }
            }
            if (productDetailModels.size() > 5) {
                tv_rm_tittle6.setText(productDetailModels.get(5).name);
                tv_rm_price6.setText("￥"
                        + StringUtils.decimal(productDetailModels.get(5).price));
                if (productDetailModels.get(5).image != null) {
                    BaseApplication.getInstance()
                            .getImageWorker()
                            .loadBitmap(productDetailModels.get(5).image,
                                    im_recommend6);
                }
            }
        }
    }

    /**
     * 按推荐商品数量显示推荐位
     *
     * @param isShow 为true时隐藏全部推荐位
     */
    protected void clearRecommendView(boolean isShow) {
        // In the visible case, the first size slots become VISIBLE and the rest INVISIBLE, which
        // keeps their layout space. For example, four products show rl1 to rl4 and hide rl5 and
        // rl6, and six or more show all six.
        if (isShow) {
            rl1.setVisibility(View.INVISIBLE);
            rl2.setVisibility(View.INVISIBLE);
            rl3.setVisibility(View.INVISIBLE);
            rl4.setVisibility(View.INVISIBLE);
            rl5.setVisibility(View.INVISIBLE);
            rl6.setVisibility(View.INVISIBLE);
        } else {
            if (productDetailModels.size() < 2) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.INVISIBLE);
                rl3.setVisibility(View.INVISIBLE);
                rl4.setVisibility(View.INVISIBLE);
                rl5.setVisibility(View.INVISIBLE);
                rl6.setVisibility(View.INVISIBLE);
            } else if (productDetailModels.size() < 3) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.INVISIBLE);
                rl4.setVisibility(View.INVISIBLE);
                rl5.setVisibility(View.INVISIBLE);
                rl6.setVisibility(View.INVISIBLE);
            } else if (productDetailModels.size() < 4) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                rl4.setVisibility(View.INVISIBLE);
                rl5.setVisibility(View.INVISIBLE);
                rl6.setVisibility(View.INVISIBLE);
            } else if (productDetailModels.size() < 5) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                rl4.setVisibility(View.VISIBLE);
                rl5.setVisibility(View.INVISIBLE);
                rl6.setVisibility(View.INVISIBLE);
            } else if (productDetailModels.size() < 6) {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                rl4.setVisibility(View.VISIBLE);
                rl5.setVisibility(View.VISIBLE);
                rl6.setVisibility(View.INVISIBLE);
            } else {
                rl1.setVisibility(View.VISIBLE);
                rl2.setVisibility(View.VISIBLE);
                rl3.setVisibility(View.VISIBLE);
                rl4.setVisibility(View.VISIBLE);
                rl5.setVisibility(View.VISIBLE);
                rl6.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 显示促销商品
     */
    protected void initPromotionView() {
        // Fills up to three promotion slots from promos positions 0 to 2. Each filled slot gets
        // its click listener only at this point, so an image is tappable only once a promotion has
        // been shown in it.
        if (promotionsModel.promos.size() > 0) {
            if (promotionsModel.promos.size() > 0) {

                BaseApplication.getInstance().getImageWorker()
                        .loadBitmap(promotionsModel.promos.get(0).image, im_one);

                // pro_price is turned into a String before formatting, and the string is prefixed
                // with the currency sign.
                tv_one.setText("￥"
                        + StringUtils.decimal(String
                        .valueOf(promotionsModel.promos.get(0).pro_price)));
                tv_one_old.setText("￥"
                        + promotionsModel.promos.get(0).priceOld);
                // The strike-through flag is added to the paint's existing flags. The
                // old price is appended unformatted, while the new price goes through
                // StringUtils.decimal.
                tv_one_old.getPaint().setFlags(tv_one_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                im_one.setOnClickListener(clickListener);
            }
            // The second and third slots repeat the first: image, new price, struck-through old
            // price, then the click listener.
            if (promotionsModel.promos.size() > 1) {
                BaseApplication.getInstance().getImageWorker()
                        .loadBitmap(promotionsModel.promos.get(1).image, im_two);
                tv_two.setText("￥"
                        + StringUtils.decimal(String
                        .valueOf(promotionsModel.promos.get(1).pro_price)));
                tv_two_old.setText("￥"
                        + promotionsModel.promos.get(1).priceOld);
                tv_two_old.getPaint().setFlags(tv_two_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                im_two.setOnClickListener(clickListener);
            }
            if (promotionsModel.promos.size() > 2) {
                BaseApplication
                        .getInstance()
                        .getImageWorker()
                        .loadBitmap(promotionsModel.promos.get(2).image,
                                im_three);
                tv_three.setText("￥"
                        + StringUtils.decimal(String
                        .valueOf(promotionsModel.promos.get(2).pro_price)));
                tv_three_old.setText("￥"
                        + promotionsModel.promos.get(2).priceOld);
                tv_three_old.getPaint().setFlags(tv_three_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                im_three.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Shared by every registered view and dispatched on view id. A case that finds no data for its
     * slot simply breaks without opening anything.
     */
    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_search:
                    String keys = keyWord.getText().toString();
                    if (keys.equals("")) {
                        ToastUtils.showToast(getActivity(), "请输入产品名称");
                    } else {
                        Intent f_intent = new Intent(getActivity(),
                                AllProductActivity.class);
                        f_intent.putExtra("keys", keys);
                        startActivity(f_intent);
                    }
                    break;
                case R.id.iv_gotop:
                    // Scrolls to the top, then hides the button directly, since no scroll touch
                    // event follows to do it.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    hideView();
                    break;
                case R.id.im_product_type:// 分类
                    // Tab and radio button are both switched to tag 2 so that the two stay in
                    // step.
                    MainTabActivity.changeTabByTag(2);
                    MainTabActivity.changeRadioButtonByTag(2);
                    break;
                case R.id.btn_barcode:
                    Intent intent = new Intent(getActivity(),
                            CaptureActivity.class);
                    // Request code 18 is the one onActivityResult parses as a cart or red-packet
                    // scan.
                    startActivityForResult(intent, 18);
                    break;
                case R.id.miv_promotions:
                    startActivity(new Intent(getActivity(),
                            AllProductActivity.class));
                    break;
                case R.id.ll_search:// 搜索商品
                    Intent searchIntent = new Intent(getActivity(), SearchPageActivity.class);
                    startActivity(searchIntent);
                    break;
                case R.id.im_promotion_more:
                    startActivity(new Intent(getActivity(),
                            PromotionsSnapListActivity.class));
                    break;
                // The id, pro_price, number and mid extras come from promos position 0. The
                // listener is attached only after initPromotionView has filled that position.
                case R.id.im_one:// 商品详情
                    Intent intentone = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (promotionsModel != null) {
                        intentone.putExtra("id", promotionsModel.promos.get(0).id);
                        intentone.putExtra("pro_price",
                                promotionsModel.promos.get(0).pro_price);
                        intentone.putExtra("number",
                                promotionsModel.promos.get(0).number);
                        intentone.putExtra("mid",
                                promotionsModel.promos.get(0).mid);
                        startActivity(intentone);
                    }
                    break;
                case R.id.im_two:// 商品详情
                    Intent intenttwo = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (promotionsModel != null) {
                        intenttwo.putExtra("id", promotionsModel.promos.get(1).id);
                        intenttwo.putExtra("pro_price",
                                promotionsModel.promos.get(1).pro_price);
                        intenttwo.putExtra("number",
                                promotionsModel.promos.get(1).number);
                        intenttwo.putExtra("mid",
                                promotionsModel.promos.get(1).mid);
                        startActivity(intenttwo);
                    }
                    break;
                case R.id.im_three:// 商品详情
                    Intent intentthree = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (promotionsModel != null) {
                        intentthree.putExtra("id", promotionsModel.promos.get(2).id);
                        intentthree.putExtra("pro_price",
                                promotionsModel.promos.get(2).pro_price);
                        intentthree.putExtra("number",
                                promotionsModel.promos.get(2).number);
                        intentthree.putExtra("mid",
                                promotionsModel.promos.get(2).mid);
                        startActivity(intentthree);
                    }
                    break;
                case R.id.im_purchase:// 采购
                    // Requires login. A user whose type is 64 gets a toast and no navigation;
                    // return ends onClick just as break would. Everyone else opens the procurement
                    // list with table_type 0.
                    if (isLogin) {
                        int type = userInfo.type;
                        if (type == 64) {
                            ToastUtils.showShortToast(getActivity(),
                                    "采购专区暂不开放！谢谢关注！");
                            return;
                        }
                        Intent pintent = new Intent(getActivity(),
                                ProcurementBusinessListActivity.class);
                        pintent.putExtra("table_type", 0);
                        startActivity(pintent);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "请登录！");
                    }
                    break;
                case R.id.im_info:// 展会信息
                    Intent e_intent = new Intent(getActivity(),
                            ExhibitionListActivity.class);
                    startActivity(e_intent);
                    break;
                case R.id.im_news:// 信息化
                    Intent i_intent = new Intent(getActivity(),
                            InformationListActivity.class);
                    startActivity(i_intent);
                    break;
                case R.id.im_business:// 商家
                    Intent b_intent = new Intent(getActivity(),
                            BusinessListActivity.class);
                    startActivity(b_intent);
                    break;
                // The five recommend tabs send message codes 5, 55, 555, 5555 and 55555 to the
                // Handler, which maps them to cycles 1 to 5, restyles the tabs and reloads.
                case R.id.imbt_recommend_one:
                    handler.sendEmptyMessage(5);
                    break;
                case R.id.imbt_recommend_two:
                    handler.sendEmptyMessage(55);
                    break;
                case R.id.imbt_recommend_three:
                    handler.sendEmptyMessage(555);
                    break;
                case R.id.imbt_recommend_four:
                    handler.sendEmptyMessage(5555);
                    break;
                case R.id.imbt_recommend_five:
                    handler.sendEmptyMessage(55555);
                    break;
                case R.id.im_recommend1:
                    Intent rc1 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    // itemAt guards the lookup, so a tap before the recommend response, or on a
                    // slot past the list size, does nothing.
                    if (itemAt(productDetailModels, 0) != null) {
                        rc1.putExtra("id", productDetailModels.get(0).id);
                        startActivity(rc1);
                    }
                    break;
                case R.id.im_recommend2:
                    Intent rc2 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productDetailModels, 1) != null) {
                        rc2.putExtra("id", productDetailModels.get(1).id);
                        startActivity(rc2);
                    }
                    break;
                case R.id.im_recommend3:
                    Intent rc3 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productDetailModels, 2) != null) {
                        rc3.putExtra("id", productDetailModels.get(2).id);
                        startActivity(rc3);
                    }
                    break;
                case R.id.im_recommend4:
                    Intent rc4 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productDetailModels, 3) != null) {
                        rc4.putExtra("id", productDetailModels.get(3).id);
                        startActivity(rc4);
                    }
                    break;
                case R.id.im_recommend5:
                    Intent rc5 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productDetailModels, 4) != null) {
                        rc5.putExtra("id", productDetailModels.get(4).id);
                        startActivity(rc5);
                    }
                    break;
                case R.id.im_recommend6:
                    Intent rc6 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productDetailModels, 5) != null) {
                        rc6.putExtra("id", productDetailModels.get(5).id);
                        startActivity(rc6);
                    }
                    break;

                case R.id.im_milk:// 分类--母婴
                    // The category taps read the same positions that loadTheme used for the
                    // images, and itemAt makes a tap before the theme response a no-op.
                    if (itemAt(themepavilionModels, 0) == null) {
                        break;
                    }
                    Intent promotions1 = new Intent(getActivity(),
                            AllProductActivity.class);
                    promotions1.putExtra("subTypeId",
                            themepavilionModels.get(0).subTypeId);
                    startActivity(promotions1);
                    break;
                case R.id.im_garments:// 分类--服装
                    if (itemAt(themepavilionModels, 1) == null) {
                        break;
                    }
                    Intent promotions2 = new Intent(getActivity(),
                            AllProductActivity.class);
                    promotions2.putExtra("subTypeId",
                            themepavilionModels.get(1).subTypeId);
                    startActivity(promotions2);
                    break;
                case R.id.im_nursing:// 分类--护理
                    if (itemAt(themepavilionModels, 2) == null) {
                        break;
                    }
                    Intent promotions3 = new Intent(getActivity(),
                            AllProductActivity.class);
                    promotions3.putExtra("subTypeId",
                            themepavilionModels.get(2).subTypeId);
                    startActivity(promotions3);
                    break;
                case R.id.im_home:// 分类--居家
                    if (itemAt(themepavilionModels, 3) == null) {
                        break;
                    }
                    Intent promotions4 = new Intent(getActivity(),
                            AllProductActivity.class);
                    promotions4.putExtra("subTypeId",
                            themepavilionModels.get(3).subTypeId);
                    startActivity(promotions4);
                    break;
                case R.id.im_wash:// 分类--洗护
                    if (itemAt(themepavilionModels, 4) == null) {
                        break;
                    }
                    Intent promotions5 = new Intent(getActivity(),
                            AllProductActivity.class);
                    promotions5.putExtra("subTypeId",
                            themepavilionModels.get(4).subTypeId);
                    startActivity(promotions5);
                    break;
                case R.id.im_toys:// 分类--玩具
                    if (itemAt(themepavilionModels, 5) == null) {
                        break;
                    }
                    Intent promotions6 = new Intent(getActivity(),
                            AllProductActivity.class);
                    promotions6.putExtra("subTypeId",
                            themepavilionModels.get(5).subTypeId);
                    startActivity(promotions6);
                    break;
                case R.id.im_outdoor:// 分类--户外
                    if (itemAt(themepavilionModels, 6) == null) {
                        break;
                    }
                    Intent outdoor = new Intent(getActivity(),
                            AllProductActivity.class);
                    outdoor.putExtra("subTypeId",
                            themepavilionModels.get(6).subTypeId);
                    startActivity(outdoor);
                    break;
                case R.id.im_pregnant:// 分类--孕产
                    if (itemAt(themepavilionModels, 7) == null) {
                        break;
                    }
                    Intent pregnant = new Intent(getActivity(),
                            AllProductActivity.class);
                    pregnant.putExtra("subTypeId",
                            themepavilionModels.get(7).subTypeId);
                    startActivity(pregnant);
                    break;
                case R.id.im_diaper:// 分类--尿布
                    if (itemAt(themepavilionModels, 8) == null) {
                        break;
                    }
                    Intent diaper = new Intent(getActivity(),
                            AllProductActivity.class);
                    diaper.putExtra("subTypeId",
                            themepavilionModels.get(8).subTypeId);
                    startActivity(diaper);
                    break;
                case R.id.im_other:// 分类--其他
                    if (itemAt(themepavilionModels, 9) == null) {
                        break;
                    }
                    Intent other = new Intent(getActivity(),
                            AllProductActivity.class);
                    other.putExtra("subTypeId",
                            themepavilionModels.get(9).subTypeId);
                    startActivity(other);
                    break;
                case R.id.im_change:
                    // Reloads the surprise products, replacing the four "more" slots once the
                    // response arrives.
                    loadMore();
                    break;
                // The position of default inside the switch has no effect. The im_more_image cases
                // below it still match by id.
                default:
                    break;
                // Each "more" image opens the product at the same index of productlist, guarded by
                // itemAt.
                case R.id.im_more_image1:// 促销详情
                    Intent mr1 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productlist, 0) != null) {
                        mr1.putExtra("id", productlist.get(0).id);
                        startActivity(mr1);
                    }
                    break;
                case R.id.im_more_image2:// 促销详情
                    Intent mr2 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productlist, 1) != null) {
                        mr2.putExtra("id", productlist.get(1).id);
                        startActivity(mr2);
                    }
                    break;
                case R.id.im_more_image3:// 促销详情
                    Intent mr3 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productlist, 2) != null) {
                        mr3.putExtra("id", productlist.get(2).id);
                        startActivity(mr3);
                    }
                    break;
                case R.id.im_more_image4:// 促销详情
                    Intent mr4 = new Intent(getActivity(),
                            B2CGoodsDetaliActivity.class);
                    if (itemAt(productlist, 3) != null) {
                        mr4.putExtra("id", productlist.get(3).id);
                        startActivity(mr4);
                    }
                    break;
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. The
     * Timer posts message 1 from its own thread, and the banner changes then run on the Handler's
     * thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // Each tab case gives the chosen button its selected background and tl_shape
                    // the matching corner background, resets the other four buttons, sets cycle,
                    // and reloads the recommendations for that cycle.
                    imbt_recommend_one
                            .setBackgroundResource(R.drawable.recommend_one_select);
                    tl_shape.setBackgroundResource(R.drawable.bg_white_one_corner);
                    imbt_recommend_two
                            .setBackgroundResource(R.drawable.recommend_two);
                    imbt_recommend_three
                            .setBackgroundResource(R.drawable.recommend_three);
                    imbt_recommend_four
                            .setBackgroundResource(R.drawable.recommend_four);
                    imbt_recommend_five
                            .setBackgroundResource(R.drawable.recommend_five);
                    cycle = 1;
                    loadRecommend();
                    break;
                case 55:
                    imbt_recommend_one
                            .setBackgroundResource(R.drawable.recommend_one);
                    imbt_recommend_two
                            .setBackgroundResource(R.drawable.recommend_two_select);
                    tl_shape.setBackgroundResource(R.drawable.bg_white_two_corner);
                    imbt_recommend_three
                            .setBackgroundResource(R.drawable.recommend_three);
                    imbt_recommend_four
                            .setBackgroundResource(R.drawable.recommend_four);
                    imbt_recommend_five
                            .setBackgroundResource(R.drawable.recommend_five);
                    cycle = 2;
                    loadRecommend();
                    break;
                case 555:
                    imbt_recommend_one
                            .setBackgroundResource(R.drawable.recommend_one);
                    imbt_recommend_two
                            .setBackgroundResource(R.drawable.recommend_two);
                    imbt_recommend_three
                            .setBackgroundResource(R.drawable.recommend_three_select);
                    tl_shape.setBackgroundResource(R.drawable.bg_white_three_corner);
                    imbt_recommend_four
                            .setBackgroundResource(R.drawable.recommend_four);
                    imbt_recommend_five
                            .setBackgroundResource(R.drawable.recommend_five);
                    cycle = 3;
                    loadRecommend();
                    break;
                case 5555:
                    imbt_recommend_one
                            .setBackgroundResource(R.drawable.recommend_one);
                    imbt_recommend_two
                            .setBackgroundResource(R.drawable.recommend_two);
                    imbt_recommend_three
                            .setBackgroundResource(R.drawable.recommend_three);
                    imbt_recommend_four
                            .setBackgroundResource(R.drawable.recommend_four_select);
                    tl_shape.setBackgroundResource(R.drawable.bg_white_four_corner);
                    imbt_recommend_five
                            .setBackgroundResource(R.drawable.recommend_five);
                    cycle = 4;
                    loadRecommend();
                    break;
                case 55555:
                    imbt_recommend_one
                            .setBackgroundResource(R.drawable.recommend_one);
                    imbt_recommend_two
                            .setBackgroundResource(R.drawable.recommend_two);
                    imbt_recommend_three
                            .setBackgroundResource(R.drawable.recommend_three);
                    imbt_recommend_four
                            .setBackgroundResource(R.drawable.recommend_four);
                    imbt_recommend_five
                            .setBackgroundResource(R.drawable.recommend_five_select);
                    tl_shape.setBackgroundResource(R.drawable.bg_white_five_corner);
                    cycle = 5;
                    loadRecommend();
                    break;
                // Sent by the Timer every five seconds. Both banners advance one step together,
                // each using its own position field.
                case 1:
                    nextImg();// 第一内容
                    nextImg2();// 第二内容
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 加载网络接口数据
     */
    private void loadData() {
        // adIndexApi is reused for each call, since it carries no parameters here.
        client.api(adIndexApi, new ApiListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onException(Exception e) {
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onError(String error) {
                LogUtil.Log(error);
            }

            @Override
            public void onComplete(String jsonStr) {
                Gson gson = new Gson();
                Type type = new TypeToken<BaseModel<List<IndexExpandModel>>>() {
                }.getType();
                BaseModel<List<IndexExpandModel>> base = gson.fromJson(jsonStr,
                        type);
                // Only result is checked, not success. A null result shows the server's error_msg.
                if (base.result != null) {
                    // Building the dots and scheduling the Timer happen only on the first non-null
                    // response. A refresh therefore neither adds duplicate dots nor schedules a
                    // second repeating task.
                    if (indexExpandModels == null) {
                        indexExpandModels = base.result;
                        // Both dot arrays have the length of the banner list, so the dot index
                        // equals the banner position passed to setImageBackground.
                        tips = new ImageView[indexExpandModels.size()];
                        tips2 = new ImageView[indexExpandModels.size()];

                        for (int i = 0; i < indexExpandModels.size(); i++) {
                            ImageView mImageView = new ImageView(getActivity());
                            ImageView mImageView2 = new ImageView(getActivity());
                            tips[i] = mImageView;
                            tips2[i] = mImageView2;

                            // 轮播指示小点
                            LayoutParams layoutParams = new LayoutParams(
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                            layoutParams.rightMargin = 3;
                            layoutParams.leftMargin = 3;
                            mImageView
                                    .setBackgroundResource(R.drawable.dian);
                            mImageView2
                                    .setBackgroundResource(R.drawable.dian);

                            linearLayout.addView(mImageView, layoutParams);
                            viewGroup2.addView(mImageView2, layoutParams);

                        }
                        LogUtil.Log(indexExpandModels.get(currentPosition).images);
                        // Child 0 of each switcher is the view shown before any showNext, so the
                        // first banner image goes there. A blank image string leaves it empty.
                        if (StringUtils.isNotBlank(indexExpandModels.get(
                                currentPosition).images)) {
                            BaseApplication
                                    .getInstance()
                                    .getImageWorker()
                                    .loadBitmap(
                                            indexExpandModels
                                                    .get(currentPosition).images,
                                            (ImageView) mImageSwitcher
                                                    .getChildAt(0));
                            BaseApplication
                                    .getInstance()
                                    .getImageWorker()
                                    .loadBitmap(
                                            indexExpandModels
                                                    .get(currentPosition).images,
                                            (ImageView) is_picture
                                                    .getChildAt(0));
                        }
                        // Highlights the dot for position 0 in each row, matching the image just
                        // loaded.
                        setImageBackground(currentPosition);
                        setImageBackground2(currentPosition2);

                        // The first tick comes 5000 ms after this call, then every 5000 ms. Each
                        // tick only sends message 1, so all view work happens in the Handler.
                        autoGallery.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        }, 5000, 5000);

                    }
                } else {
                    ToastUtils.showShortToast(getActivity(), base.error_msg);
                }
            }
        }, true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.Log("Home onActivityResult");
        // Switches on resultCode first. Any result other than RESULT_OK shows the scan-cancelled
        // toast, whatever the request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 81) {// 扫描二维码
                    String barcode = data.getStringExtra("barcode");
                    if (StringUtils.isNotBlank(barcode)) {
                        if (barcode.contains("productdetail")) {
                            barcode.replace(
                                    "http://www.shop.example/productdetail.php?id=",
                                    "");
                        } else if (barcode.contains("business_id")) {
                            String[] parts = barcode.split("business_id");
                            for (String s : parts) {
                                if (s.contains("=")) {
                                    s.replace("=", "");
                                }
                            }
                            new ApiClient(getActivity());
                        }
                    }
                } else if (requestCode == 18) {// 扫描二码
                    // Expected shape: anything, then '?qtype=...&qcode=...'. For example,
                    // "s?qtype=3&qcode=abc" splits into ["s","qtype=3","qcode=abc"], then qtype
                    // ["qtype","3"] and qcode ["qcode","abc"], which goes to the red-packet path.
                    // A string with fewer than three parts, or a part without '=', goes to
                    // addCartByTV.
                    String cids = data.getStringExtra("barcode");
                    // The regex splits on either '?' or '&', so the first part is everything
                    // before the query string.
                    String[] queryParts = cids.split("\\?|&");
                    String[] qtype = queryParts.length > 2 ? queryParts[1].split("\\=") : new String[0];
                    String[] qcode = queryParts.length > 2 ? queryParts[2].split("\\=") : new String[0];
                    if (StringUtils.isNotBlank(cids)) {
                        LogUtil.Log("cids", cids);
                        if (qtype.length > 1 && qcode.length > 1
                                && qtype[0].equals("qtype") && qtype[1].equals("3")
                                && qcode[0].equals("qcode")) {
                            // qcode has at least two parts here, so addCartByRedPacket can read
                            // qcode[1] as the code value.
                            addCartByRedPacket(qcode);
                        } else {
                            addCartByTV(cids);
                        }
                    }
                }
                break;
            default:
                ToastUtils.showShortToast(getActivity(), "扫描取消");
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 红包加入到购物车
     *
     * @param qcode
     */
    private void addCartByRedPacket(String[] qcode) {
        // A logged-out user is sent to the login screen with request code 66. The scanned code is
        // not kept, so the user has to scan again after logging in.
        if (!UserInfoUtils.isLogin()) {
            LogUtil.Log("跳转到登录");
            Intent intent = new Intent(getActivity(),
                    LoginRegisterActivity.class);
            startActivityForResult(intent, 66);
        } else {
            validQCodeApi = new ValidQCodeApi();
            // The uid comes from BaseApplication's login user rather than the userInfo field.
            validQCodeApi.setUid(BaseApplication.getInstance().getLoginUser().uid);
            validQCodeApi.setCode(qcode[1]);
            client9.api(validQCodeApi, new ApiListener() {

                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<String>>() {
                    }.getType();
                    BaseModel<String> base = gson.fromJson(jsonStr, type);
                    if (base.success && base.result != null) {
                        // Only a result of "3" opens the red-packet dialog. Any other result, and
                        // any failure, shows the server's error_msg.
                        if ("3".equals(base.result)) {
                            redSplit();
                        } else {
                            ToastUtils.showShortToast(getActivity(),
                                    base.error_msg);
                        }
                    } else {
                        ToastUtils.showShortToast(getActivity(), base.error_msg);
                    }
                }
            }, true);
        }
    }

    /**
     * 领取红包的
     */
    private void redSplit() {
        // A bottom-styled dialog that the user can close with back. Its one button opens
        // RedPacketActivity and cancels the dialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyleBottom);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_red, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        TextView tv_red_split = (TextView) contentView
                .findViewById(R.id.tv_red_split);
        tv_red_split.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 领取红包
                Intent intent = new Intent(getActivity(),
                        RedPacketActivity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 扫描电视加入购物车的
     *
     * @param cids
     */
    public void addCartByTV(String cids) {
        // The same addCartByTVApi object is reused, so when userInfo is null no uid is set here
        // and any uid from an earlier call stays on the request.
        if (userInfo != null) {
            addCartByTVApi.setUid(userInfo.uid);
        }
        // The whole scanned string is sent as cid, without the query parsing onActivityResult did.
        addCartByTVApi.setCid(cids);
        client6.api(addCartByTVApi, new ApiListener() {

            @Override
            public void onError(String error) {
                LogUtil.Log(error);
                ToastUtils.showShortToast(getActivity(), error);
            }

            @Override
            public void onComplete(String jsonStr) {
                int result;
                boolean success;
                String error_msg;
                // The response is parsed by hand because "result" may be a number or an object. A
                // blank response does nothing.
                boolean notBlank = StringUtils.isNotBlank(jsonStr);
                try {
                    if (notBlank) {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        success = jsonObject.optBoolean("success");
                        error_msg = jsonObject.optString("error_msg");
                        boolean num = StringUtils.isNum(jsonObject
                                .optString("result"));
                        // For a numeric result, success with 1 switches to tab 3 and success with
                        // 3 shows error_msg; other numbers do nothing. For example,
                        // {"success":true,"result":1} switches the tab.
                        if (num) {
                            result = jsonObject.optInt("result");
                            if (success) {
                                if (result == 1) {
                                    MainTabActivity.changeTabByTag(3);
                                } else if (result == 3) {
                                    ToastUtils.showShortToast(getActivity(),
                                            error_msg);
                                }
                            }
                        } else {
                            // A non-numeric result on success is read as an object. For example,
                            // {"success":true,"result":{"cid":"7","buy_type":2,"mid":4}} opens
                            // OrderAffirmActivity with cids "7", buy_type 2 and mid 4. If result
                            // is not an object, getJSONObject throws and the catch below only
                            // prints the trace.
                            if (success) {
                                Intent intent = new Intent(getActivity(),
                                        OrderAffirmActivity.class);
                                intent.putExtra("cids", jsonObject
                                        .getJSONObject("result").optString("cid"));
                                intent.putExtra("buy_type", jsonObject
                                        .getJSONObject("result").optInt(
                                                "buy_type"));
                                intent.putExtra("mid", jsonObject
                                        .getJSONObject("result").optInt("mid"));
                                startActivity(intent);
                            } else {
                                ToastUtils.showShortToast(getActivity(),
                                        error_msg);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * autoGallery carries the banner tick scheduled in loadData. Both timers are cancelled in
     * onDestroy, and a cancelled Timer accepts no new tasks.
     */
    private Timer autoGallery = new Timer();
    private Timer autoGallery2 = new Timer();

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, so the Handler no longer gets message 1 to move banners
        // after the fragment is destroyed.
        autoGallery.cancel();
        autoGallery2.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns true for every event so this banner receives the whole gesture, including the
        // ACTION_UP that decides between swipe and tap.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Stops the ScrollView from taking over the gesture as a vertical scroll while a
                // horizontal swipe may be under way. ACTION_CANCEL below allows it again.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                float lastX = event.getX();
                // The slop is the platform's scaled touch slop for this device. For example, with
                // a slop of 16, a press at x = 100 released at x = 140 moves 40 and goes back one
                // image, and a release at x = 110 moves 10 and counts as a tap.
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // A movement in x beyond the touch slop counts as a swipe, and anything within it
                // counts as a tap. Every branch checks indexExpandModels first, so touches do
                // nothing until the first banner response has arrived.
                if (lastX - downX > slop) {// 从左向右滑动
                    if (indexExpandModels != null) {
                        previousImg();
                    }
                }
                if (downX - lastX > slop) {// 从右向左滑动
                    if (indexExpandModels != null) {
                        nextImg();
                    }
                }
                if (Math.abs(lastX - downX) <= slop) {

                    if (indexExpandModels != null) {
                        // A tap opens the ad currently shown in this banner.
                        onAdIndexPicClick(currentPosition);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    private float downX, downX2;
    /**
     * Same swipe and tap rules as onTouch, but for is_picture. It keeps its own start point in
     * downX2, moves currentPosition2, and a tap opens the ad at currentPosition2.
     */
    View.OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the start point in downX2 so a gesture on this banner does not
                    // overwrite downX, which the other banner uses.
                    downX2 = event.getX();
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    float lastX = event.getX();
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (lastX - downX2 > slop) {// 从左向右滑动
                        if (indexExpandModels != null) {
                            previousImg2();
                        }
                    }
                    if (downX2 - lastX > slop) {// 从右向左滑动
                        if (indexExpandModels != null) {
                            nextImg2();
                        }
                    }
                    if (Math.abs(lastX - downX2) <= slop) {

                        if (indexExpandModels != null) {
                            onAdIndexPicClick(currentPosition2);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return true;
        }
    };


    /**
     * Gives the dot at selectItems the dianshi background and every other dot the dian background.
     * For example, with four entries and selectItems 2, only tips[2] is highlighted. tips must
     * already exist, which the indexExpandModels null checks in the touch handlers ensure.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.dianshi);
            } else {
                tips[i].setBackgroundResource(R.drawable.dian);
            }
        }
    }

    private void setImageBackground2(int selectItems) {
        for (int i = 0; i < tips2.length; i++) {
            if (i == selectItems) {
                tips2[i].setBackgroundResource(R.drawable.dianshi);
            } else {
                tips2[i].setBackgroundResource(R.drawable.dian);
            }
        }
    }

    /**
     * Index of the entry shown in each banner. Both start at 0, matching the child 0 image loaded
     * in loadData, and stay within 0 to size - 1 through the wraps in the next and previous
     * methods.
     */
    private int currentPosition = 0;
    private int currentPosition2 = 0;

    // 向右滑
    private void previousImg() {
        // The animations are set on every call because the same switcher runs with the opposite
        // pair in nextImg.
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.left_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.right_out));

        // Steps back with wrap-around. With five entries, going back from 0 lands on 4. After this
        // the index is already in range, so the modulo below leaves it unchanged.
        currentPosition--;
        if (currentPosition < 0) {
            currentPosition = indexExpandModels.size() - 1;
        }
        BaseApplication
                .getInstance()
                .getImageWorker()
                .loadBitmap(
                        indexExpandModels.get(
                                currentPosition % indexExpandModels.size()).images,
                        (ImageView) mImageSwitcher.getNextView());

        // An ImageSwitcher holds two children and showNext alternates between them. So going back
        // also loads the hidden child and calls showNext; only the animation direction differs.
        mImageSwitcher.showNext();
        setImageBackground(currentPosition);
    }

    private void previousImg2() {
        is_picture.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.left_in));
        is_picture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.right_out));

        // Same wrap as previousImg, applied to currentPosition2. From 0 with three entries it
        // becomes 2.
        currentPosition2--;
        if (currentPosition2 < 0) {
            currentPosition2 = indexExpandModels.size() - 1;
        }
        BaseApplication
                .getInstance()
                .getImageWorker()
                .loadBitmap(
                        indexExpandModels.get(
                                currentPosition2 % indexExpandModels.size()).images,
                        (ImageView) is_picture.getNextView());

        is_picture.showNext();
        setImageBackground2(currentPosition2);
    }

    // 向左滑

    private void nextImg() {
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.right_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                getActivity(), R.anim.left_out));

        // Steps forward with wrap-around. With five entries, 4 becomes 0. The Timer tick and
        // right-to-left swipes both come through here.
        currentPosition++;
        if (currentPosition >= indexExpandModels.size()) {
            currentPosition = 0;
        }
        // The image goes into the hidden child, and showNext then animates it into view.
        BaseApplication
                .getInstance()
                .getImageWorker()
                .loadBitmap(indexExpandModels.get(currentPosition).images,
                        (ImageView) mImageSwitcher.getNextView());

        mImageSwitcher.showNext();
        setImageBackground(currentPosition);
    }

    private void nextImg2() {
        is_picture.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.right_in));
        is_picture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.left_out));

        // Forward wrap for the second banner. With three entries, 2 becomes 0.
        currentPosition2++;
        if (currentPosition2 >= indexExpandModels.size()) {
            currentPosition2 = 0;
        }
        BaseApplication
                .getInstance()
                .getImageWorker()
                .loadBitmap(indexExpandModels.get(currentPosition2).images,
                        (ImageView) is_picture.getNextView());

        is_picture.showNext();
        setImageBackground2(currentPosition2);
    }

    private void checkLogin() {
        // userInfo is only assigned when logged in. A logged-out check leaves it at its previous
        // value, which is null on the first call.
        isLogin = UserInfoUtils.isLogin();
        if (isLogin) {
            userInfo = UserInfoUtils.getUserInfo();
        }

    }


    @Override
    public View makeView() {
        // Called by mImageSwitcher for each of its two children. FIT_XY stretches the banner image
        // to fill the whole switcher, and FILL_PARENT has the same value as MATCH_PARENT.
        ImageView i = new ImageView(getActivity());
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        return i;
    }

    /**
     * Builds the same full-size, stretched ImageViews as makeView, but for is_picture.
     */
    ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {
        @Override
        public View makeView() {
            ImageView i = new ImageView(getActivity());
            i.setScaleType(ImageView.ScaleType.FIT_XY);
            i.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            return i;
        }
    };

    /** 展示设置界面 **/
    public void geSetting() {
        // The action string opens the system wireless settings screen, the same action as
        // Settings.ACTION_WIRELESS_SETTINGS.
        Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
        startActivity(wifiSettingsIntent);
    }

    /** 判断是否有网络 **/
    public void checkNet() {
        // Runs once from onCreateView. When online it hides the notice and starts every loader.
        // When offline the notice stays visible and a tap on it opens the wireless settings.
        // Nothing reloads automatically when the connection returns; only pull-to-refresh checks
        // again.
        if (CheckNetUtil.isNetworkAvailable(getActivity())) {
            tvNoNet.setVisibility(View.GONE);
            initData();
        } else {
            tvNoNet.setVisibility(View.VISIBLE);
            tvNoNet.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    geSetting();
                }
            });
        }
    }
}
