/*
 * Shows one purchase request loaded from the server by Uid and lets the user act on it: fill in
 * the header, contact fields, spec rows and a list of related requests; favourite or unfavourite
 * it; open, close or edit one's own request; or pay to unlock it after a balance check.
 * GetBuyDetail is the hub, and most actions end by calling it again. Its response sets shared
 * fields (buyDetail, state, postion, ID, phone, needMoney) that onClick later reads to decide what
 * each button does. Moving to a related request, by list tap or by broadcast, pushes the current
 * Uid onto showProIDList, and onBack pops it, so one activity walks a stack of viewed requests.
 * Login is judged by whether the shared "access_id" value is empty.
 */
package com.mivevel.miaoxintong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.login.LoginActivity;
import com.mivevel.miaoxintong.activity.release.ReleaseBuyActivity;
import com.mivevel.miaoxintong.adapter.BuyAdapter;
import com.mivevel.miaoxintong.base.BaseActivity;
import com.mivevel.miaoxintong.base.BaseRequestCallBack;
import com.mivevel.miaoxintong.base.BaseRequestParams;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.bean.BaseBean;
import com.mivevel.miaoxintong.bean.BuyBean;
import com.mivevel.miaoxintong.bean.BuyDetailBean;
import com.mivevel.miaoxintong.bean.SupplyDetailBean;
import com.mivevel.miaoxintong.bean.SupplyDetailBean.SpecList;
import com.mivevel.miaoxintong.pay.activity.RechargeActivity;
import com.mivevel.miaoxintong.util.ActivityHelper;
import com.mivevel.miaoxintong.util.Constants;
import com.mivevel.miaoxintong.view.BottowPopupWindow;
import com.mivevel.miaoxintong.view.XListView;
import com.mivevel.miaoxintong.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购详情
 */
public class BuyDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Uid of the request on screen. It is sent as "uid" to the detail and pay calls, as "uids" to
     * open and close, and as "supply_id" when favouriting. It is replaced when the user moves to a
     * related request and set to null in onDestroy.
     */
    public String Uid;

    /**
     * Collect record id that DeleteBuy sends. It is filled from the detail response when the item
     * is already favourited, or from the SavebuyList response, so it only matters while postion is
     * 0.
     */
    String ID;
    @ViewInject(R.id.pu_top_btn_left)
    private ImageView pu_top_btn_left;
    @ViewInject(R.id.pu_top_txt_title)
    private TextView pu_top_txt_title;
    @ViewInject(R.id.pu_top_btn_right)
    private ImageView rightImg;
    @ViewInject(R.id.pu_top_right_text)
    private TextView rightText;

    /**
     * Related requests returned with each detail. Pull to load and pull to refresh are switched
     * off in inintview, so only GetBuyDetail fills it.
     */
    @ViewInject(R.id.list_buy_detail)
    private XListView list_buy_detail;
    @ViewInject(R.id.scrollView1)
    private ScrollView scrollView1;

    @ViewInject(R.id.txt_buy_detail_qiugoushang)
    private TextView txt_buy_detail_qiugoushang;
    @ViewInject(R.id.txt_buy_detail_adress)
    private TextView txt_buy_detail_adress;
    @ViewInject(R.id.txt_buy_detail_phone)
    private TextView txt_buy_detail_phone;
    @ViewInject(R.id.txt_buy_detail_price)
    private TextView txt_buy_detail_price;
    @ViewInject(R.id.txt_buy_detail_count)
    private TextView txt_buy_detail_count;
    @ViewInject(R.id.txt_buy_detail_description)
    private TextView txt_buy_detail_description;
    @ViewInject(R.id.lay_buy_call)
    private LinearLayout lay_buy_call;
    @ViewInject(R.id.lay_buy_message)
    private LinearLayout lay_buy_message;
    @ViewInject(R.id.lay_buy)
    private LinearLayout lay_buy;

    @ViewInject(R.id.txt_buy_detail_stertime)
    private TextView txt_buy_detail_stertime;
    @ViewInject(R.id.txt_buy_detail_endtime)
    private TextView txt_buy_detail_endtime;

    /**
     * Holds the buy action. controlShowPhone shows it only while contact details are hidden and
     * state is not 1.
     */
    @ViewInject(R.id.lay_buy_bottom)
    private LinearLayout lay_buy_bottom;
    /**
     * Container that setspecList clears and refills on every call.
     */
    @ViewInject(R.id.lay_spec)
    private LinearLayout lay_spec;
    @ViewInject(R.id.lay_buy_change)
    private LinearLayout lay_buy_change;
    @ViewInject(R.id.img_buy_change)
    private ImageView img_buy_change;
    @ViewInject(R.id.txt_buy_change)
    private TextView txt_buy_change;
    /**
     * Its visibility is switched together with the address and phone fields. It is also hidden for
     * the publisher's own request.
     */
    @ViewInject(R.id.lay_buy_last)
    private LinearLayout lay_buy_last;
    @ViewInject(R.id.mainLayout)
    private View mainLayout;

    @ViewInject(R.id.txt_buy_detail_adress_txt)
    private TextView txt_buy_detail_adress_txt;
    @ViewInject(R.id.txt_buy_detail_phone_txt)
    private TextView txt_buy_detail_phone_txt;

    @ViewInject(R.id.flagImg)
    private ImageView flagImg;
    @ViewInject(R.id.qiugoushangLayout)
    private LinearLayout qiugoushangLayout;
    @ViewInject(R.id.textValue)
    private TextView textValue;
    @ViewInject(R.id.textOldValue)
    private TextView textOldValue;
    /**
     * Stamp over the detail. Its image is chosen by state: shown for 0, 1 and 5, hidden otherwise.
     */
    @ViewInject(R.id.BuyDeleteFlagLayout)
    private LinearLayout BuyDeleteFlagLayout;
    @ViewInject(R.id.img_BuyDeleteFlagLayout)
    private ImageView img_BuyDeleteFlagLayout;

    private BuyAdapter buyAdapter;
    /**
     * Replaced by reference on each detail response and handed to the adapter through setList. The
     * item click handler indexes this list.
     */
    private List<BuyBean> buylist = new ArrayList<BuyBean>();
    private Context context;

    /**
     * Comes from the "Ismy" extra and takes 0, 1 or 2. With 1, the text button replaces the
     * favourite icon. With 2, GetBuyDetail sends type "1" plus memberCustomUid. A tap on a related
     * request sets it back to 0.
     */
    private int Ismy = 0;

    /**
     * Spec rows from the last detail, with a product-name row always inserted at index 0.
     */
    private List<SpecList> specList = new ArrayList<SpecList>();

    /**
     * Favourite toggle: 1 means not favourited, so a tap favourites; 0 means favourited, so a tap
     * unfavourites through ID. It starts at 1 and is set again by every detail load and favourite
     * call.
     */
    int postion = 1;
    /**
     * Contact number from the last detail, used by the call and message actions. It is an empty
     * string until the first load.
     */
    String phone = "";
    /**
     * State from the last detail. It picks the right-hand text label in GetBuyDetail and the
     * action in onClick.
     */
    int state = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_details);
        ViewUtils.inject(this);
        context = this;
        // Must stay paired with unregisterReceiver in onDestroy. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(receiver, new IntentFilter(
                "com.mivevel.miaoxintong.activity.BuyDetailActivity.update"));

        // Reads the launch intent, sets visibilities and listeners, and starts the first fetch.
        inintview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Uid = null;
        unregisterReceiver(receiver);
    }

    /**
     * Ismy as it came from the launch intent. It is kept so onBack can restore it once the stack
     * of viewed requests is empty.
     */
    private int initIsmy = 0;
    /**
     * Sent only when Ismy is 2.
     */
    String memberCustomUid;

    /**
     * Runs from onCreate and again from onBack when the stack empties. Each run re-reads Uid from
     * the launch intent, re-attaches every listener, creates a new adapter over buylist and starts
     * a fresh fetch.
     */
    private void inintview() {
        pu_top_btn_left.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            Uid = intent.getStringExtra("Uid");
            initIsmy = intent.getIntExtra("Ismy", 0);
            memberCustomUid = intent.getStringExtra("memberCustomUid");
        }
        // Restores the launch value, which matters when onBack calls this after related requests
        // had set Ismy to 0.
        Ismy = initIsmy;

        // 0 and 2 show the favourite icon; 1 shows the text button whose label GetBuyDetail sets
        // later. Any other value leaves both views as they were.
        if (Ismy == 0 || Ismy == 2) {
            rightImg.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightImg.setImageResource(R.drawable.img_gy_shoucang);

            lay_buy_last.setVisibility(View.VISIBLE);

        } else if (Ismy == 1) {
            rightImg.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);

            lay_buy_last.setVisibility(View.GONE);

        }
        pu_top_btn_left.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        rightText.setOnClickListener(this);
        lay_buy_call.setOnClickListener(this);
        lay_buy_message.setOnClickListener(this);
        lay_buy_change.setOnClickListener(this);
        list_buy_detail.setPullLoadEnable(false);
        list_buy_detail.setPullRefreshEnable(false);
        lay_buy.setOnClickListener(this);

        // The request is only started here. buyAdapter is assigned just below, and onSuccess calls
        // buyAdapter.setList, so it relies on the response arriving after this method returns.
        GetBuyDetail();

        buyAdapter = new BuyAdapter(context, buylist);

        list_buy_detail.setAdapter(buyAdapter);

        // Opens a related request in place instead of starting a new activity.
        list_buy_detail.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Pushes the current Uid before it is overwritten, so onBack can return to it.
                showProIDList.add(Uid);
                rightImg.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightImg.setImageResource(R.drawable.img_gy_shoucang);
                // The clicked position is shifted down by one before indexing buylist, so position
                // 1 reads buylist.get(0).
                Uid = buylist.get(position - 1).getUid();
                // Related requests are always fetched with type "0" and shown with the favourite
                // icon, whatever the screen was opened with.
                Ismy = 0;
                GetBuyDetail();
                scrollView1.fullScroll(ScrollView.FOCUS_UP);// 滚动到最上面
                // Hides contact fields until controlShowPhone decides from the new response.
                txt_buy_detail_adress_txt.setVisibility(View.GONE);
                txt_buy_detail_adress.setVisibility(View.GONE);
                txt_buy_detail_phone_txt.setVisibility(View.GONE);
                txt_buy_detail_phone.setVisibility(View.GONE);
                lay_buy_last.setVisibility(View.GONE);

            }

        });
        // Runs while the first fetch is still pending. Contact fields are shown here only for a
        // logged-in user with Ismy 2. controlShowPhone overrides all of these visibilities once
        // the response arrives.
        if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
                "access_id")) || Ismy == 0 || Ismy == 1) {
            txt_buy_detail_adress_txt.setVisibility(View.GONE);
            txt_buy_detail_adress.setVisibility(View.GONE);
            txt_buy_detail_phone_txt.setVisibility(View.GONE);
            txt_buy_detail_phone.setVisibility(View.GONE);

            lay_buy_last.setVisibility(View.GONE);
        } else {
            txt_buy_detail_adress_txt.setVisibility(View.VISIBLE);
            txt_buy_detail_adress.setVisibility(View.VISIBLE);
            txt_buy_detail_phone_txt.setVisibility(View.VISIBLE);
            txt_buy_detail_phone.setVisibility(View.VISIBLE);

            lay_buy_last.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 456 is the request code used for the edit screen in onClick. On result 654 the detail is
        // reloaded and 654 is passed on to this activity's caller.
        if (requestCode == 456 && resultCode == 654) {
            GetBuyDetail();
            setResult(654);
        }

        // 5561 is the request code used by showRechargeDialog. After a recharge the balance is
        // checked again, so the purchase flow picks up where it stopped.
        if (requestCode == 5561 && resultCode == 5562) {
            // 充值成功
            getBalance();
        }
    }

    /**
     * Null until the first successful load. onClick reads getSupplybuyUid from it for the edit
     * screen.
     */
    BuyDetailBean.BuyDetail buyDetail;
    /**
     * Price of unlocking this request, taken from getBuyPrice. getBalance compares it with the
     * user's balance.
     */
    private double needMoney;

    /**
     * Loads the request named by Uid and refreshes every field from the response. access_id is
     * sent only when logged in. type is "1" with memberCustomUid when Ismy is 2, otherwise "0".
     * Every error path toasts and finishes the activity: no network, HTTP failure, an unsuccessful
     * bean, or a null detail. So a failed reload after close, buy, edit or back navigation also
     * closes the screen.
     */
    public void GetBuyDetail() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Uid);// 求购信息ID  我的采购传uid和memberCustomUid
        if (!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
                "access_id"))) {
            params.addBodyParameter("access_id",
                    Constants.getAccess_id(context));// 用户id
        }
       if (Ismy == 2) {// 2为我的采购,传种类为1，供货商的memberCustomUid
			params.addBodyParameter("type", "1");
			params.addBodyParameter("memberCustomUid", memberCustomUid);
		} else {
			params.addBodyParameter("type", "0");
		}
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.Get_Buy_Info, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            // The body is parsed straight into BuyDetailBean; getResult() is
                            // dereferenced whenever isSuccess() is true.
                            BuyDetailBean bean = new Gson().fromJson(
                                    responseInfo.result, BuyDetailBean.class);
                            if (bean.isSuccess()) {
                                buyDetail = bean.getResult().getDetail();
                                if (buyDetail != null) {
                                    pu_top_txt_title
                                            .setText(buyDetail.getTitle());
                                    txt_buy_detail_qiugoushang
                                            .setText(buyDetail
                                                    .getSupplybuyName());
                                    // Count 50 shows as "50棵", and price is followed by "/每棵".
                                    txt_buy_detail_count.setText(buyDetail
                                            .getCount() + "棵");
                                    txt_buy_detail_price.setText(buyDetail
                                            .getPrice() + "/每棵");

                                    if (TextUtils.isEmpty(buyDetail.getAddress())) {
                                        txt_buy_detail_adress.setText("");
                                    } else {
                                        txt_buy_detail_adress
                                                .setText(buyDetail.getAddress());
                                    }

                                    // Must run after buyDetail is assigned above, because it reads
                                    // the new detail.
                                    controlShowPhone();

                                    needMoney = buyDetail.getBuyPrice();

                                    // The double is concatenated as-is, so 5 shows as "￥5.0".
                                    textValue.setText("￥" + needMoney);
                                    txt_buy_detail_stertime
                                            .setText(buyDetail.getCreateTime());
                                    txt_buy_detail_endtime.setText(buyDetail
                                            .getEndTime());
                                    // Right-hand label by state: 0 gives "打开", 1 and 3 give "编辑",
                                    // 2 and 4 give "关闭". onClick maps the same values to open,
                                    // edit and close.
                                    state = buyDetail.getState();
                                    if (state == 0) {
                                        rightText.setText("打开");
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.VISIBLE);
                                        img_BuyDeleteFlagLayout
                                                .setImageResource(R.drawable.icon_close_falg);
                                    } else if (state == 1) {
                                        rightText.setText("编辑");
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.VISIBLE);
                                        img_BuyDeleteFlagLayout
                                                .setImageResource(R.drawable.icon_overdue_falg);
                                    } else if (state == 2) {
                                        rightText.setText("关闭");
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.GONE);
                                    } else if (state == 3) {
                                        rightText.setText("编辑");
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.GONE);
                                    } else if (state == 4) {
                                        rightText.setText("关闭");
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.GONE);
                                    } else if (state == 5) {
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.VISIBLE);
                                        img_BuyDeleteFlagLayout
                                                .setImageResource(R.drawable.icon_delete_falg);
                                    } else {
                                        rightText.setVisibility(View.GONE);
                                        BuyDeleteFlagLayout
                                                .setVisibility(View.GONE);
                                    }

                                    phone = buyDetail.getPhone();
                                    txt_buy_detail_phone.setText(phone);
                                    txt_buy_detail_description
                                            .setText(buyDetail.getDescription());

                                    pu_top_txt_title
                                    .setText(buyDetail.getTitle());

                                    // Syncs the favourite toggle with the server. postion 0 plus
                                    // the collect uid in ID lets the next tap unfavourite.
                                    if (buyDetail.isCollect()) {
                                        rightImg.setImageResource(R.drawable.img_shoucang);
                                        postion = 0;
                                        ID = buyDetail.getCollectUid();
                                    } else {
                                        rightImg.setImageResource(R.drawable.img_gy_shoucang);
                                        postion = 1;
                                    }

                                    // specList is then replaced by the server's list, and the
                                    // product-name row is inserted into that returned list at
                                    // index 0.
                                    specList.clear();
                                    specList = buyDetail.getSpec();

                                    // SpecList is an inner class, so it can only be created
                                    // through an outer SupplyDetailBean instance.
                                    SupplyDetailBean spb = new SupplyDetailBean();
                                    SpecList sp = spb.new SpecList();
                                    sp.setName("苗木名称");
                                    List<String> valuseStr = new ArrayList<>();
                                    valuseStr.add(buyDetail.getProductName());
                                    sp.setValue(valuseStr);
                                    specList.add(0, sp);

                                    // Rebuilds the spec rows with the current specCollapsed
                                    // setting.
                                    setspecList();

                                    // buylist now points to the response's list, and the adapter
                                    // and the item click handler both use that new reference.
                                    buylist = bean.getResult().getList();

                                    buyAdapter.setList(buylist);

                                    // Set on every successful load, so the caller receives 654
                                    // even when nothing changed.
                                    setResult(654);
                                } else {
                                	showToast("该条数据不存在 请下拉刷新");
                                	finish();
                                }
                            } else {
                            	showToast(bean.getMsg());
                            	finish();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                            finish();
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
            finish();
        }
    }

    /**
     * 根据isBuy isPush 控制是否显示供应信息
     */
    private void controlShowPhone() {
        // Full contact details show when the request was bought or pushed, or when publishUid
        // equals the stored access_id (the user's own request). For example, publishUid "abc" with
        // access_id "abc" shows the address and phone but hides lay_buy_last and the flag.
        if (buyDetail.isBuy()
                || buyDetail.isPush()
                || (!TextUtils.isEmpty(buyDetail.getPublishUid()) && buyDetail
                        .getPublishUid()
                        .equals(SharedDataUtil.getSharedStringData(context,
                                "access_id")))) {
            lay_buy_bottom.setVisibility(View.GONE);
            qiugoushangLayout.setVisibility(View.VISIBLE);
            txt_buy_detail_adress_txt.setVisibility(View.VISIBLE);
            txt_buy_detail_adress.setVisibility(View.VISIBLE);
            txt_buy_detail_phone_txt.setVisibility(View.VISIBLE);
            txt_buy_detail_phone.setVisibility(View.VISIBLE);
            lay_buy_last.setVisibility(View.VISIBLE);

            // The call and message row is hidden for one's own request. For anyone else's it stays
            // visible and the flag is shown.
            if (!TextUtils.isEmpty(buyDetail.getPublishUid())
                    && buyDetail.getPublishUid()
                            .equals(SharedDataUtil.getSharedStringData(context,
                                    "access_id"))) {
                lay_buy_last.setVisibility(View.GONE);
            } else {
                flagImg.setVisibility(View.VISIBLE);
            }

            // isBuy wins over isPush when both are true. If neither is set, the first branch was
            // entered only as the publisher, so the flag is hidden.
            if (buyDetail.isBuy()) {
                flagImg.setImageResource(R.drawable.icon_falg_buy);
            } else if (buyDetail.isPush()) {
                flagImg.setImageResource(R.drawable.icon_falg_order);
            } else {
                flagImg.setVisibility(View.GONE);
            }
        } else {
            // Nothing is unlocked: requester, contact fields and flag are hidden, and only the buy
            // button may show.
            qiugoushangLayout.setVisibility(View.GONE);
            txt_buy_detail_adress_txt.setVisibility(View.GONE);
            txt_buy_detail_adress.setVisibility(View.GONE);
            txt_buy_detail_phone_txt.setVisibility(View.GONE);
            txt_buy_detail_phone.setVisibility(View.GONE);
            lay_buy_last.setVisibility(View.GONE);
            flagImg.setVisibility(View.GONE);

            if (buyDetail.getState() == 1) {// 该求购信息是过期状态
                lay_buy_bottom.setVisibility(View.GONE);// 则不显示购买按钮
            } else {
                lay_buy_bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * 关闭求购信息
     */
    public void closeBuy() {

        // Sends Uid as "uids". On success the detail is reloaded and the activity stays open, so
        // state and the right-hand label follow the server.
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uids", Uid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.Own_Close_Buy, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            BaseBean bean = new Gson().fromJson(responseInfo.result,
                                    BaseBean.class);
                            if (bean.isSuccess()) {

                                showToast("关闭成功");
                                GetBuyDetail();
                            } else {
                                showToast(bean.getMsg());
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    /**
     * Sends Uid as "uids". Unlike closeBuy, success sets result 654 and finishes instead of
     * reloading.
     */
    public void openBuy() {

        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uids", Uid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.Own_Open_Buy, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            BaseBean bean = new Gson().fromJson(responseInfo.result,
                                    BaseBean.class);
                            if (bean.isSuccess()) {
                                showToast("打开成功");
                                setResult(654);
                                finish();
                            } else {
                                showToast(bean.getMsg());
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    /*
     * 采购心愿单
     */
    public void SavebuyList() {

        // Favourites the current request by sending Uid as "supply_id". On success, the returned
        // uid is stored in ID for a later DeleteBuy, postion becomes 0, and result 789 tells the
        // caller the favourites changed.
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("supply_id", Uid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.Save_Bay_Supply, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            BuyDetailBean bean = new Gson().fromJson(
                                    responseInfo.result, BuyDetailBean.class);
                            if (bean.isSuccess()) {
                                showToast("收藏成功");
                                rightImg.setImageResource(R.drawable.img_shoucang);
                                postion = 0;
                                ID = bean.getResult().getUid();
                                setResult(789);
                            } else {
                                Toast.makeText(context, bean.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            Toast.makeText(context, R.string.ToastOnFailure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 采购的取消收藏
     */
    public void DeleteBuy(String ids) {

        // Removes the favourite whose collect uid is passed in (ID from onClick). Success sets
        // postion back to 1 and result 789. ID keeps its old value.
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("ids", ids);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.Cancel_Collect, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();
                            BaseBean bean = new Gson().fromJson(responseInfo.result,
                                    BaseBean.class);
                            if (bean.isSuccess()) {
                                showToast("取消收藏成功");
                                rightImg.setImageResource(R.drawable.img_gy_shoucang);
                                setResult(789);
                                postion = 1;
                            } else {
                                showToast(bean.getMsg());
                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            showToast(R.string.ToastOnFailure);
                        }
                    });
        } else {
            showToast(R.string.ToastConfirmNetWork);
        }
    }

    /**
     * Rebuilds lay_spec from specList on each call: one inflated row per spec, with one TextView
     * per value. While collapsed, each value sets the row's visibility, so the last value decides.
     * Values ["10","不限"] hide the row, while ["不限","10"] keep it. Rows with a null or empty value
     * list stay visible. When expanded, visibility is never touched, so freshly inflated rows all
     * show.
     */
    private void setspecList() {

        lay_spec.removeAllViews();
        for (int i = 0; i < specList.size(); i++) {
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.spec_item, null);
            TextView txt_spec_name = (TextView) layout
                    .findViewById(R.id.txt_spec_name);
            LinearLayout lay_spec_value = (LinearLayout) layout
                    .findViewById(R.id.lay_spec_value);

            txt_spec_name.setText(specList.get(i).getName());

            if (specList.get(i).getValue() != null
                    && specList.get(i).getValue().size() > 0) {
                for (int j = 0; j < specList.get(i).getValue().size(); j++) {
                    TextView textView = new TextView(context);
                    textView.setTextColor(getResources().getColor(
                            R.color.text_normal));
                    // Value "10" with unit "cm" shows "10 cm". An empty unit still leaves the
                    // trailing space, as in "10 ".
                    textView.setText(specList.get(i).getValue().get(j)
                            .toString()
                            + " "
                            + (TextUtils.isEmpty(specList.get(i).getUnit()) ? ""
                                    : specList.get(i).getUnit()));

                  if (specCollapsed) {
                    if (specList.get(i).getValue().get(j).equals("不限")) {
                        layout.setVisibility(View.GONE);
                    } else {
                        layout.setVisibility(View.VISIBLE);
                    }
                }

                    lay_spec_value.addView(textView);
                }
            }

            lay_spec.addView(layout);
        }

    }

    /**
     * Starts collapsed. Only the lay_buy_change tap flips it, and each flip rebuilds the rows.
     */
    boolean specCollapsed = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pu_top_btn_left:
            onBack();
            break;
        case R.id.pu_top_btn_right:
            // postion decides whether the tap favourites or unfavourites. Both need a login, and
            // without one the login screen opens and nothing is sent.
            if (postion == 1) {

                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    SavebuyList();
                }

            } else {
                if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(
                        context, "access_id"))) {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DeleteBuy(ID);
                }

            }
            break;
        case R.id.pu_top_right_text:
            // Action by state, matching the labels set in GetBuyDetail: 0 opens, 2 and 4 close,
            // and 1, 3 or any other value opens the edit screen with request code 456.
            if(state == 0){
                openBuy();
            }else if(state == 1 || state ==3){
                Intent intent = new Intent(context, ReleaseBuyActivity.class);
                // Passes the detail's getSupplybuyUid rather than Uid, so it needs a loaded
                // buyDetail.
                intent.putExtra("Uid", buyDetail.getSupplybuyUid());
                intent.putExtra("flag", 1);
                this.startActivityForResult(intent, 456);
            }else if(state == 2 || state == 4){
                closeBuy();
                
            }else{
                Intent intent = new Intent(context, ReleaseBuyActivity.class);
                intent.putExtra("Uid", buyDetail.getSupplybuyUid());
                intent.putExtra("flag", 1);
                this.startActivityForResult(intent, 456);
            }
            break;
        case R.id.lay_buy_call:
            // Uses the phone from the last detail, which is an empty string before the first load.
            ActivityHelper.call(context, phone);
            break;
        case R.id.lay_buy_message:
            // The message includes the currently displayed title.
            String title = pu_top_txt_title.getText().toString();
            ActivityHelper.sendmessage(context, phone,
                    "我对您在示例网APP发布的求购信息: " + title + " 很感兴趣。");
            break;
        case R.id.lay_buy_change:
            // Flips the flag, rebuilds the rows, and swaps the arrow icon and the hint text to
            // match.
            if (specCollapsed) {
                specCollapsed = false;
                setspecList();
                img_buy_change.setImageResource(R.drawable.img_spec_top);
                txt_buy_change.setText("点击隐藏");
            } else {
                specCollapsed = true;
                setspecList();
                img_buy_change.setImageResource(R.drawable.img_spec_but);
                txt_buy_change.setText("展开隐藏");
            }

            break;
        case R.id.lay_buy:
            // Buying needs a login. getBalance then chooses between the recharge prompt and the
            // purchase confirmation.
            if (TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context,
                    "access_id"))) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            } else {
                getBalance();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown. onBack alone decides between showing an
        // earlier request and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pops the stack of viewed requests. After opening A, tapping B (stack [A]) and then C (stack
     * [A,B]): the first back loads B; the second empties the stack and reruns inintview with the
     * launch Ismy, which reloads A from the intent; the third finishes.
     */
    private void onBack() {
        if (showProIDList != null && showProIDList.size() > 0) {

            Uid = showProIDList.get(showProIDList.size() - 1);
            showProIDList.remove(showProIDList.size() - 1);
            if (showProIDList.size() == 0) {
                Ismy = initIsmy;
                inintview();
            } else {
                GetBuyDetail();
            }

        } else {
            finish();
        }
    }

    /**
     * Listens for the action registered in onCreate. A "Uid" extra that is non-empty and differs
     * from the current one pushes the current Uid and loads the new one. An empty or equal Uid is
     * ignored. Unlike the list tap, Ismy and the contact-field visibilities are left unchanged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String proUid = intent.getStringExtra("Uid");
            if (!TextUtils.isEmpty(proUid) && !proUid.equals(Uid)) {
                // 从点击 相类似的求购单
                // 则需要入栈
                showProIDList.add(Uid);

                Uid = proUid;
                GetBuyDetail();
                scrollView1.fullScroll(ScrollView.FOCUS_UP);// 滚动到最上面
            }
        }
    };
    /**
     * Stack of previously shown Uids, pushed by the list tap and the receiver and popped by
     * onBack.
     */
    private List<String> showProIDList = new ArrayList<String>();
    /**
     * The popup currently shown. The dialog listeners read it to dismiss themselves, and each new
     * dialog overwrites it.
     */
    BottowPopupWindow menuWindow;

    /**
     * Gson target for the balance response, of which only result.money is read.
     */
    class BalanceResult extends BaseBean {
        private BalanceBean result;

        public BalanceBean getResult() {
            return result;
        }

        public void setResult(BalanceBean result) {
            this.result = result;
        }

        class BalanceBean {
            private double money;

            public double getMoney() {
                return money;
            }

            public void setMoney(double money) {
                this.money = money;
            }

        }

    }

    /*
     * 购买信息（需要缴纳费用）
     */
    public void getBalance() {
        // Fetches the user's balance and compares it with needMoney from the last detail. For
        // example, a balance of 3.0 against a price of 5.0 opens the recharge prompt. A balance of
        // exactly 5.0 is enough and opens the purchase confirmation. Any exception while parsing
        // or comparing is caught and nothing is shown.
        BaseRequestParams params = new BaseRequestParams(context);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.GetBalance, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();

                            try {
                                Gson gson = new Gson();
                                BalanceResult balanceResult = gson.fromJson(
                                        responseInfo.result, BalanceResult.class);
                                if (balanceResult.isSuccess()) {
                                    double banlance = balanceResult.getResult()
                                            .getMoney();

                                    // Strictly less triggers recharge, so an equal balance counts
                                    // as enough.
                                    if (banlance < needMoney) {
                                        showRechargeDialog();
                                    } else {
                                        showBuyDialog(needMoney, banlance);
                                    }
                                } else {
                                    Toast.makeText(context,
                                            balanceResult.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            Toast.makeText(context, R.string.ToastOnFailure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirm runs paySingle and closes the popup. For a price of 5.0 and a balance of 12.5, the
     * text embeds "5.0元" and "12.5元" inside font tags.
     */
    private void showBuyDialog(final double needMoney, double banlance) {
        menuWindow = new BottowPopupWindow(context, new OnClickListener() {

            @Override
            public void onClick(View view) {
                paySingle();
                menuWindow.dismiss();
            }
        }, "", "",
                "本求购信息已由工作人员审核检验，但您购买时不排除客户已找到货源，请确认是否购买，购买后请第一时间联系买方。",
                "所需费用<font color='#ff981f'> " + needMoney
                        + "元</font> (当前余额：<font color='#ff981f'> " + banlance
                        + "元</font>)", true);
        // Anchored to mainLayout at the bottom centre of the screen.
        menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Confirm starts RechargeActivity with request code 5561. onActivityResult runs getBalance
     * again when it returns 5562.
     */
    private void showRechargeDialog() {
        menuWindow = new BottowPopupWindow(context, new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RechargeActivity.class);
                startActivityForResult(intent, 5561);
                menuWindow.dismiss();
            }
        }, "充值", "提醒", "您的余额不足，是否充值？", "", true);
        menuWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /*
     * 确认购买采购信息
     */
    public void paySingle() {

        // Pays for the current Uid. On success the detail is reloaded, so controlShowPhone can
        // reveal the contact fields from the new response. Parse exceptions are caught and nothing
        // is shown.
        BaseRequestParams params = new BaseRequestParams(context);
        params.addBodyParameter("uid", Uid);
        if (ActivityHelper.isNetWorkConnected(context)) {
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,
                    UrlUtil.Pay_Single, params,
                    new BaseRequestCallBack<String>(context) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showLoading();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            hideLoading();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            super.onSuccess(responseInfo);
                            hideLoading();

                            try {
                                Gson gson = new Gson();
                                BaseBean bean = gson.fromJson(responseInfo.result,
                                        BaseBean.class);
                                if (bean.isSuccess()) {
                                    showToast("购买成功");
                                    GetBuyDetail();
                                } else {
                                    Toast.makeText(context, bean.getMsg(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            hideLoading();
                            Toast.makeText(context, R.string.ToastOnFailure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(context, R.string.ToastConfirmNetWork,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
