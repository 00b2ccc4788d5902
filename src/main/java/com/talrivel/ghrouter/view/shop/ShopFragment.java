/*
 * Shows a paged two-column grid of goods, gated by a server switch. Each onResume resets paging to
 * page 1 of 10 and asks HomeController for the switch state. A single handler receives every reply
 * as a JSON string and branches on msg.what. A switch of 0 hides the list and the exchange-record
 * entry and shows the empty view; any other value requests the first page. Pull-to-refresh and
 * load-more send the same request with what codes 1 and 2, which tells the handler whether to
 * replace or append rows and which spinner to finish.
 */
package com.talrivel.ghrouter.view.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseFragment;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.GoodsListBean;
import com.talrivel.ghrouter.entity.ShopStatusBean;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.GridSpacingItemDecoration;
import com.talrivel.ghrouter.utils.PrefUtils;
import com.talrivel.ghrouter.utils.SocketUtils;
import com.talrivel.ghrouter.view.shop.adapter.GoodsListAdapter;
import com.talrivel.ghrouter.view.user.LoginActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_shop)
public class ShopFragment extends BaseFragment {
    /**
     * Rows of the popup menu, looked up again each time the popup is built.
     */
    private LinearLayout ll_exchange;
    private LinearLayout ll_address;
    /**
     * Replaced on every tap of the exchange-record area; the row click handlers dismiss whichever
     * instance was built last.
     */
    private PopupWindow popupWindow;
    @ViewInject(R.id.rv_shop)
    RecyclerView rvShop;
    @ViewInject(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @ViewInject(R.id.rl_exchange_record)
    RelativeLayout rlExchangeRecord;
    /**
     * Last parsed goods reply; every non-switch message overwrites it.
     */
    private GoodsListBean goodsListBean;
    /**
     * Starts as the empty list given to the adapter, then is reassigned to each page's rows before
     * they are handed to reloadData.
     */
    private List<GoodsListBean.BodyBean.DataBean> dataBeanList;
    private Gson gson;
    private GoodsListAdapter goodsListAdapter;

    @ViewInject(R.id.ll_no_data)
    LinearLayout llNoData;
    @ViewInject(R.id.ll_have_data)
    LinearLayout llHaveData;
    @ViewInject(R.id.iv_more)
    ImageView ivMore;

    /**
     * 1-based page number: set to 1 on resume and on refresh, and increased by one before each
     * load-more request.
     */
    private int pageIndex;
    /**
     * Set to 10 in onResume, before any request is sent.
     */
    private int pageSize;

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void setListener() {
        // Refresh asks for page 1 and tags the reply with what code 1, so the handler replaces all
        // rows and turns load-more back on.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageIndex = 1;
                HomeController.getInstance().GetGoodsList(getActivity(), handler, pageIndex, pageSize, PrefUtils.getInstance().getUserName(), 1);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advances the page before the request so the request asks for the next one; after
                // the first page, the first load-more asks for page 2. Code 2 makes the handler
                // append the rows.
                pageIndex = pageIndex + 1;
                HomeController.getInstance().GetGoodsList(getActivity(), handler, pageIndex, pageSize, PrefUtils.getInstance().getUserName(), 2);
            }
        });
        rlExchangeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow0();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is built over this empty list before any reply arrives, so the grid starts
        // with no rows.
        dataBeanList = new ArrayList<>();
        gson = new Gson();
        goodsListAdapter = new GoodsListAdapter(getActivity(), dataBeanList);
        rvShop.setHasFixedSize(true);
        int spanCount = 2;
        int spacing = 30;
        boolean includeEdge = false;
        // The span count of 2 passed here matches the GridLayoutManager's 2 columns below, so
        // change both together.
        rvShop.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        rvShop.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvShop.setAdapter(goodsListAdapter);
    }

    /**
     * Every HomeController reply arrives on this handler. msg.obj must be a JSON string, because
     * it is cast and parsed with no type check.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The switch reply is the only code handled on its own; every other what value is
            // parsed as a goods page.
            if (msg.what == Constants.Get_Switch_EC_Code) {
                ShopStatusBean shopStatusBean = new Gson().fromJson((String) msg.obj, ShopStatusBean.class);
                // A switch of 0 closes the shop view: the list and the exchange-record entry are
                // hidden and the empty view is shown. Any other value shows the list and loads
                // page one.
                if (shopStatusBean.getBody().getData().getSwitch() == 0) {
                    rlExchangeRecord.setVisibility(View.GONE);
                    llHaveData.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llHaveData.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    initBanner();
                    initRv();
                }
            } else {
                Log.d("cdasf", "handleMessage: " + msg.obj);
                goodsListBean = gson.fromJson((String) msg.obj, GoodsListBean.class);
                // Result type 1 is success. Result type 0 with client error code 501 forces a
                // logout. Any other combination takes no action.
                if (goodsListBean.getHeader().getResultType() == 1) {
                    if (goodsListBean.getBody().getData().size() > 0) {
                        switch (msg.what) {
                            // First load after the switch check: the rows are replaced, and there
                            // is no refresh spinner to finish.
                            case Constants.Get_Goods_List_Code:
                                dataBeanList = goodsListBean.getBody().getData();
                                goodsListAdapter.reloadData(true, dataBeanList);
                                break;
                            // Pull-to-refresh reply: replaces the rows, stops the refresh spinner
                            // and clears any earlier no-more-data state so load-more works again.
                            case 1:
                                dataBeanList = goodsListBean.getBody().getData();
                                goodsListAdapter.reloadData(true, dataBeanList);
                                refreshLayout.finishRefresh();
                                refreshLayout.setNoMoreData(false);
                                break;
                            // Load-more reply: reloadData(false) appends this page after the rows
                            // already shown.
                            case 2:
                                Log.d("Controller", "handleMessage: " + goodsListBean.getBody().getData());
                                if (goodsListBean.getBody().getData().size() > 0) {
                                    dataBeanList = goodsListBean.getBody().getData();
                                    goodsListAdapter.reloadData(false, dataBeanList);
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                                break;
                        }
                    } else {
                        // An empty page ends paging for a load-more and ends a refresh. An empty
                        // refresh or first load leaves the list as it was.
                        if (msg.what == 2){
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }else if (msg.what == 1){
                            refreshLayout.finishRefresh();
                        }
                    }
                } else if (goodsListBean.getHeader().getResultType() == 0 && goodsListBean.getHeader().getClientErrorCode().equals("501")) {
                    // The token is cleared and the socket closed before the dialog shows, so the
                    // session ends even if the user never taps the button.
                    PrefUtils.getInstance().setToken("");
                    SocketUtils.closeSocket();
                    // The dialog says the account has signed in on another device. It can't be
                    // dismissed with back or an outside touch, so the only way out is the button,
                    // which opens LoginActivity with the extra "login" set to 1.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setMessage("您的账号已在另一台设备上登陆，请重新登陆！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("login", 1);
                            context.startActivity(intent);
                        }
                    });
                    Dialog noticeDialog = builder.create();
                    noticeDialog.setCancelable(false);
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                }
            }
        }
    };

    private void initRv() {
        // Same request as a refresh, but tagged with Get_Goods_List_Code, which the handler treats
        // as a plain first load.
        HomeController.getInstance().GetGoodsList(getActivity(), handler, pageIndex, pageSize, PrefUtils.getInstance().getUserName(), Constants.Get_Goods_List_Code);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("zxzxzxz", "onResume: 中间页显示");
        // Runs on every return to the fragment, so paging restarts at page 1 of 10 and the switch
        // is checked again before any goods load.
        pageIndex = 1;
        pageSize = 10;
        HomeController.getInstance().Get_Switch_EC(context, handler);
    }

    List<String> imgesUrl = new ArrayList<>();

    private void initBanner() {
    }

    private void showPopupWindow0() {
        // A new popup is inflated on each call, and the listeners below bind to this instance's
        // rows.
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_main_list0, null);
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ll_exchange = (LinearLayout) popupView.findViewById(R.id.ll_exchange);
        ll_address = (LinearLayout) popupView.findViewById(R.id.ll_address);
        ll_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExchangeRecordActivity.class));
                popupWindow.dismiss();
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddressManageActivity.class));
                popupWindow.dismiss();
            }
        });
        // Dims the host window to half opacity while the popup is up; the dismiss listener brings
        // it back to full opacity.
        setBackgroundAlpha(0.5f, getActivity());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f, getActivity());
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Anchored under ivMore with a vertical offset of 55.
        popupWindow.showAsDropDown(ivMore, 0, 55);
    }

    /**
     * Sets the alpha of the whole activity window. mContext must be an Activity, since it is cast
     * without a check.
     */
    public static void setBackgroundAlpha(float bgAlpha, Context mContext) {
        android.view.WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
