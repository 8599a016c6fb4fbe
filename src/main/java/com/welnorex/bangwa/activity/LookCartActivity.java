/*
 * Shows the logged-in user's cart as an expandable list of groups of products, and lets the user
 * tick products and either check them out or delete them in edit mode. onCreate and onResume fetch
 * the cart through MyCartApi, parse it with Gson into the static myCartModels list, and rebuild
 * the adapter with every group expanded. The static handler recomputes the totals from each
 * product's is_select flag: message 100 gives the total price and the comma-joined cart ids, and
 * message 10 gives the item count. Checkout and delete read those static totals and cids, so both
 * messages must be sent after any change to the selection.
 */
package com.welnorex.bangwa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.adapter.LookCartAdapter;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.EditCartApi;
import com.welnorex.bangwa.api.MyCartApi;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyCartModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;
import com.welnorex.bangwa.utils.StringUtils;
import com.welnorex.bangwa.utils.ToastUtils;
import com.welnorex.bangwa.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class LookCartActivity extends Activity {
    private ExpandableListView psl_mycart;
    /**
     * Static so the static handler can read it; loadData assigns a new list before each request,
     * so the handler always walks the most recently loaded cart.
     */
    private static ArrayList<MyCartModel> myCartModels;
    private LookCartAdapter shopAdapter;
    private Button btn_head_left, btn_guang, btn_head_right;
    private RelativeLayout rl_affirm;
    private RelativeLayout rl_cart, rl_bg;
    /**
     * Static so the handler can write to them; onDestroy may set them to null, and the handler
     * checks for null before writing.
     */
    private static TextView tv_all_price, tv_amount;
    private CheckBox cb_all_selectgoods;
    /**
     * True while the bottom bar is in delete mode; rl_affirm then deletes the ticked items instead
     * of checking out.
     */
    private boolean isEditDel = false;
    /**
     * 标题
     */
    private TextView txt_head_title;
    private int uid;
    /**
     * Total price of ticked products, computed by handler message 100; cleanView resets it to 0,
     * and it is passed to checkout as "pri".
     */
    private static Double pri = 0.00;
    private TextView tv_del_product, tv_selelctAll;
    private int listPosition = 0;
    private LinearLayout ll_bottomParent_left;
    private LinearLayout ll_bottomParent_right;
    /**
     * Sum of shopping_number over ticked products, computed by message 10; a value of zero blocks
     * checkout.
     */
    private static int num = 0;
    private MyCartApi myCartApi;
    private ApiClient client;
    private ApiClient apiClient;
    private EditCartApi editCartApi;
    /**
     * Holds the ids split from cids when deleting, kept as a field because removeData reads it
     * after the delete requests are sent.
     */
    private String[] cidTemp;
    private Boolean isLogin;
    /**
     * Comma-joined ids of the ticked products, e.g. "12,15"; it is null when nothing is ticked,
     * because the handler builds it starting from null.
     */
    private static String cids;
    private UserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity);
        // Must run before init, because init calls loadData, which reads isLogin and uid.
        checkLogin();
        init();
    }

    /**
     * 检查登录状态
     */
    private void checkLogin() {
        isLogin = UserInfoUtils.isLogin();
        // uid is set only for a logged-in user; otherwise it stays 0 and loadData sends no
        // request.
        if (isLogin) {
            userModel = UserInfoUtils.getUserInfo();
            uid = userModel.uid;
        }
    }

    /**
     * 全选和反全选shop中的product
     *
     * @param isCheck
     */
    private void allSelect(Boolean isCheck) {
        int i = 0, j = 0;
        for (MyCartModel myCartModel : myCartModels) {
            j = 0;
            for (MyCartModel.Product product : myCartModel.products) {
                // Every product and every group gets the same flag, so the next totals cover
                // either all products or none.
                product.is_select = isCheck;
                ++j;
            }
            myCartModel.is_select = isCheck;
            ++i;
        }
    }

    private void loadData() {
        // The shared list is replaced by an empty one before the request, so until onComplete
        // fills it the handler sums to zero.
        if (isLogin) {
            client = new ApiClient(this);

            myCartApi = new MyCartApi();
            myCartApi.setUid(uid);

            myCartModels = new ArrayList<MyCartModel>();
            client.api(myCartApi, new ApiListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(String jsonStr) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseModel<ArrayList<MyCartModel>>>() {
                    }.getType();

                    BaseModel base = gson
                            .fromJson(
                                    jsonStr,
                                    type);
                    // A null result shows the empty-cart background instead of the list; in both
                    // cases initCartList rebuilds the adapter.
                    if (base.result != null) {
                        myCartModels.clear();
                        rl_cart.setVisibility(View.VISIBLE);
                        rl_bg.setVisibility(View.GONE);
                        myCartModels.addAll((ArrayList<MyCartModel>) base.result);
                    } else {
                        rl_cart.setVisibility(View.GONE);
                        rl_bg.setVisibility(View.VISIBLE);
                    }
                    initCartList();
                }


            }, true);

        }
    }

    private void initCartList() {
        if (myCartModels == null) {
            return;
        }
        // Each arrival of data resets the head button to its edit label and rebinds its listener.
        btn_head_right.setText("编辑");
        btn_head_right.setOnClickListener(clickListener);
        LogUtil.Log("Size:" + myCartModels.size() + "listPosition:"
                + listPosition);

        // A fresh adapter is built over the shared list every time data arrives; the other
        // handlers that call shopAdapter rely on this having run.
        shopAdapter = new LookCartAdapter(this, myCartModels, uid);
        // listview进行默认展开列表
        psl_mycart.setAdapter(shopAdapter);

        // Each group is expanded so that every product row shows by default.
        int size = shopAdapter.getGroupCount();
        for (int i = 0; i < size; i++) {
            psl_mycart.expandGroup(i);
        }

    }

    private void init() {
        psl_mycart = (ExpandableListView) findViewById(R.id.psl_mycart);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        btn_guang = (Button) findViewById(R.id.btn_guang);
        btn_guang.setOnClickListener(clickListener);
        ll_bottomParent_left = (LinearLayout) findViewById(R.id.ll_bottomParent_left);
        ll_bottomParent_right = (LinearLayout) findViewById(R.id.ll_bottomParent_right);
        rl_affirm = (RelativeLayout) findViewById(R.id.rl_affirm);
        btn_head_left = (Button) findViewById(R.id.btn_head_left);
        btn_head_left.setOnClickListener(clickListener);
        btn_head_right = (Button) findViewById(R.id.btn_head_right);
        txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        tv_del_product = (TextView) findViewById(R.id.tv_del_product);
        tv_selelctAll = (TextView) findViewById(R.id.tv_selelctAll);

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        rl_affirm.setOnClickListener(clickListener);

        cb_all_selectgoods = (CheckBox) findViewById(R.id.cb_all_selectgoods);
        cb_all_selectgoods
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                        // Ticking the master box marks every product, refreshes the list and
                        // recomputes both totals.
                        allSelect(isCheck);

                        shopAdapter.setList(myCartModels);
                        shopAdapter.notifyDataSetChanged();
                        // A collapsed group binds no rows, so the totals are counted here too.
                        handler.sendEmptyMessage(100);
                        handler.sendEmptyMessage(10);
                    }
                });

        btn_head_left.setVisibility(View.VISIBLE);
        txt_head_title.setText("购物车");

        // onResume follows onCreate in the lifecycle, so the first launch requests the cart here
        // and again in onResume.
        loadData();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_head_left:
                    LookCartActivity.this.finish();
                    break;
                case R.id.btn_head_right:
                    // Toggles between the checkout bar (item count and price areas) and the delete
                    // bar (delete label and select-all text).
                    if (isEditDel) {
                        tv_amount.setVisibility(View.VISIBLE);
                        tv_del_product.setVisibility(View.GONE);
                        ll_bottomParent_left.setVisibility(View.VISIBLE);
                        ll_bottomParent_right.setVisibility(View.VISIBLE);

                        tv_selelctAll.setVisibility(View.GONE);

                        isEditDel = false;
                    } else {
                        tv_amount.setVisibility(View.GONE);
                        tv_del_product.setVisibility(View.VISIBLE);
                        ll_bottomParent_left.setVisibility(View.GONE);
                        ll_bottomParent_right.setVisibility(View.GONE);

                        tv_selelctAll.setVisibility(View.VISIBLE);
                        isEditDel = true;
                    }

                    break;
                case R.id.btn_guang:
                    startActivity(new Intent(LookCartActivity.this,
                            AllProductActivity.class));
                    break;
                case R.id.rl_affirm:
                    if (isEditDel) {
                        // In edit mode one "del" request is sent per ticked id, then the products
                        // are dropped locally without waiting for the replies, and both totals are
                        // recomputed.
                        if (null != cids) {
                            cidTemp = cids.split(",");

                            for (int i = 0; i < cidTemp.length; i++) {
                                if (cidTemp[i] != null) {
                                    // Passing 0 as the number makes changeCartAmount leave the
                                    // quantity unset.
                                    changeCartAmount("del", 0, Integer.parseInt(cidTemp[i]));
                                }

                            }
                            removeData();
                            handler.sendEmptyMessage(100);
                            handler.sendEmptyMessage(10);
                        } else {
                            ToastUtils.showShortToast(LookCartActivity.this, "未勾选任何商品");
                            return;
                        }
                    } else {
                        // Checkout needs at least one ticked unit; it passes the count, the total
                        // price and cids to OrderAffirmActivity.
                        if (num == 0) {
                            ToastUtils.showShortToast(LookCartActivity.this, "未勾选任何商品");
                            return;
                        }
                        Intent orderIntent = new Intent(LookCartActivity.this,
                                OrderAffirmActivity.class);
                        orderIntent.putExtra("num", num);
                        orderIntent.putExtra("pri", pri);
                        //cids : 购物车ID ； 逗号分割
                        orderIntent.putExtra("cids", cids);
                        startActivity(orderIntent);
                    }
                    break;
            }

        }
    };

    /**
     * Resets the static totals and labels. If the master box was ticked, unticking it fires its
     * listener, which clears every product's flag and sends messages 100 and 10 again.
     */
    public void cleanView() {
        //已经选择的商品数量
        num = 0;
        //已经选择的商品总价格
        pri = 0.00;
        tv_all_price.setText("" + pri);
        tv_amount.setText("结算(" + num + ")");

        cb_all_selectgoods.setChecked(false);
    }

    public static Double getPrice() {
        return pri;
    }

    /**
     * Both sums walk every product of every group and use only is_select; message 1000 only logs.
     */
    public static Handler handler = new Handler() {
        DecimalFormat df = new DecimalFormat();

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //已经选择的商品总价格
                    double allPriceTemp = 0;
                    //购物车ID 逗号分割
                    String cidTemp = null;
                    for (MyCartModel myCartModel : myCartModels) {
                        for (MyCartModel.Product product : myCartModel.products) {
                            //用checkbox的is_select判断是否已选择
                            if (product.is_select) {
                                if (cidTemp == null) {
                                    cidTemp = "" + product.id;
                                } else {
                                    cidTemp = cidTemp + "," + product.id;
                                }
                                // For example, ticked products with quantities 2 at "3.50" and 1
                                // at "10" give 2*3.5 + 1*10 = 17.0, and cids becomes their two ids
                                // joined by a comma. The price string goes through Double.valueOf,
                                // so a non-numeric price throws.
                                allPriceTemp += product.shopping_number
                                        * Double.valueOf(product.product_price);
                            }
                        }
                    }
                    cids = cidTemp;
                    pri = allPriceTemp;
                    // The totals stay in the statics even when onDestroy has nulled the view.
                    if (tv_all_price != null) {
                        tv_all_price.setText(StringUtils.decimals(allPriceTemp));
                    }
                    break;
                case 10:

                    int allSelectNum = 0;
                    for (MyCartModel myCartModel : myCartModels) {
                        for (MyCartModel.Product product : myCartModel.products) {
                            if (product.is_select) {
                                allSelectNum += product.shopping_number;
                            }
                        }
                    }

                    num = allSelectNum;
                    if (tv_amount != null) {
                        tv_amount.setText("结算(" + allSelectNum + ")");
                    }
                    break;
                case 1000:
                    LogUtil.Log("BOO", "1000");
                    break;
            }
        }
    };

    /**
     * act selects the server operation ("del" in this class), and number is sent only when it is
     * non-zero. Every callback closes the progress dialog, and on success the server's error_msg
     * is shown as a toast.
     */
    private void changeCartAmount(String act, int number, int id) {

        apiClient = new ApiClient(this);
        editCartApi = new EditCartApi();
        editCartApi.setUid(uid);
        editCartApi.setAct(act);
        editCartApi.setId(id);
        if (0 != number) {
            editCartApi.setNum(number);
        }
        apiClient.api(editCartApi, new ApiListener() {
            @Override
            public void onException(Exception e) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.ErrorLog(e);
            }

            @Override
            public void onError(String error) {
                ProgressDialogUtil.closeProgressDialog();
                LogUtil.Log(error);
                ToastUtils.showShortToast(LookCartActivity.this, error);
            }

            @Override
            public void onComplete(String jsonStr) {
                ProgressDialogUtil.closeProgressDialog();
                if (StringUtils.isNotBlank(jsonStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        jsonObject.optBoolean("success");
                        jsonObject.optInt("result");
                        String error_msg = jsonObject.optString("error_msg");
                        ToastUtils.showShortToast(LookCartActivity.this, error_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, true);
    }

    /**
     * Removes each product whose id is in cidTemp from its group, drops groups left with no
     * products, and refreshes the adapter; if the cart ends up empty, the background replaces the
     * list.
     */
    private void removeData() {
        if (cidTemp != null && myCartModels != null) {
            for (int i = 0; i < cidTemp.length; i++) {
                for (int j = 0; j < myCartModels.size(); j++) {
                    ArrayList<MyCartModel.Product> products = myCartModels.get(j).products;
                    if (products != null) {
                        for (int t = 0; t < products.size(); t++) {
                            if (cidTemp[i] != null) {
                                if (Integer.parseInt(cidTemp[i]) == products.get(t).id) {
                                    products.remove(t);
                                }
                            }
                            if (products.size() == 0) {
                                myCartModels.remove(j);
                            }
                        }
                    }
                }
            }
        }
        shopAdapter.setList(myCartModels);
        shopAdapter.notifyDataSetChanged();
        if (myCartModels != null) {
            if (myCartModels.size() == 0) {
                rl_cart.setVisibility(View.GONE);
                rl_bg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cart and clears the totals each time the page returns, for example after
        // checkout.
        loadData();
        cleanView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only views inflated by this instance are cleared, so an older instance being destroyed
        // does not clear a newer instance's views.
        if (tv_all_price != null && tv_all_price.getContext() == this) {
            tv_all_price = null;
        }
        if (tv_amount != null && tv_amount.getContext() == this) {
            tv_amount = null;
        }
    }
}
