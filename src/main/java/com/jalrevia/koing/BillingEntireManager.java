/*
 * Runs Google Play Billing for one web activity. It connects at construction, then loads details
 * for the two subscription SKUs, syncs the stored subscription flags with the purchases Play
 * reports, and finishes in-app purchases that are still owned. A purchase starts with purchase(),
 * and its result comes back through onPurchasesUpdated, which passes each purchase to
 * handlePurchase. Subscriptions are acknowledged and then reported to the server by
 * confirmPurchase, and other products are consumed. Subscription flags are kept in the "common"
 * SharedPreferences, keyed by product id.
 */
package com.jalrevia.koing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalrevia.koing.Data.BillingStateVO;
import com.jalrevia.koing.Data.Subscribe;
import com.jalrevia.koing.REST.RestGenerator;
import com.jalrevia.koing.REST.SendData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillingEntireManager implements PurchasesUpdatedListener {

    private String TAG = "BillingEntireManager";
    private Context ctx;
    private BillingClient billingClient;
    private List<SkuDetails> mSkuDetailsList_item;
    /**
     * Filled by handlePurchase with one entry per consumable token just before that token is sent
     * to consumeAsync.
     */
    private Map<String,String> purchaseMap = new HashMap<>();//key token value product_id
    /**
     * Static, so each new manager overwrites it with its context's package name; the startup sync
     * skips purchases whose package differs from it.
     */
    public static String PACKAGE_NAME;
    private WebMainActivity activity;

    public BillingEntireManager(Context ctx, WebMainActivity activity) {
        this.ctx = ctx;
        this.activity = activity;
        this.PACKAGE_NAME = ctx.getPackageName();

        Log.e(TAG, "구글 결제 매니저를 초기화 하고 있습니다.");
        // The client sends purchase results to this object's onPurchasesUpdated;
        // enablePendingPurchases lets purchases in the PENDING state be delivered too.
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Connecting is asynchronous, so all work that needs a ready client runs in
        // onBillingSetupFinished. Until the SKU query started here returns, purchase() finds no
        // list and reports failure.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.

                    Log.e(TAG, "구글 결제 서버에 접속을 성공하였습니다.");
                    getSkuDetailList();

                    // Brings the stored flags in line with the subscriptions Play still reports.
                    // An auto-renewing purchase sets its flag true, and a cancelled one clears its
                    // flag only if it was set. A product not in the list keeps its stored flag.
                    Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> queryPurchases = queryPurchase.getPurchasesList();

                    SharedPreferences prefs = ctx.getSharedPreferences("common", Context.MODE_PRIVATE);
                    boolean subY = prefs.getBoolean("subs_y", false);
                    boolean subM = prefs.getBoolean("subs_m", false);

                    for(Purchase purchase : queryPurchases) {
                        // A purchase whose package name differs from PACKAGE_NAME leaves productId
                        // null and only logs.
                        BillingStateVO vo = new Gson().fromJson(purchase.getOriginalJson(), BillingStateVO.class); String productId = null; //필요한 데이터들 입니다.
                        if (BillingEntireManager.PACKAGE_NAME.equals(vo.getPackageName())) productId = vo.getProductId();
                        if (productId != null) {
                            if (vo.isAutoRenewing()){ //자동 결제가 유지되고 있는지 체크
                                setSharedPreferences(vo.getProductId(), true);
                                Log.e(TAG, "정기구독 유지중 /"+ vo.getProductId());
                            } else { //자동 결제가 취소되었는지 체크
                                // Example: subs_m stored true and not auto-renewing writes false;
                                // subs_m stored false writes nothing.
                                if((subY && vo.getProductId().equals("subs_y")) ||
                                        (subM && vo.getProductId().equals("subs_m"))) {
                                    setSharedPreferences(vo.getProductId(), false);
                                }
                                Log.e(TAG, "정기구독 취소 /"+ vo.getProductId());
                            }
                        } else {
                            Log.e(TAG, "처음입니다.");
                        }
                    }

                    // Owned in-app purchases in the PURCHASED state go through handlePurchase
                    // again, so a purchase that was not consumed before is consumed now.
                    List<Purchase> queryPurchase2 = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    for(Purchase purchase : queryPurchase2) {
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                        handlePurchase(purchase);
                    }


                } else {
                    Log.e(TAG, "구글 결제 서버 접속에 실패하였습니다.\n오류코드: " +  billingResult.getResponseCode());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "구글 결제 서버와 접속이 끊어졌습니다.");
            }
        });

    }

    /**
     * Details of the last subscription sent for acknowledgement. handlePurchase writes them and
     * the acknowledge listener reads them, so if two subscriptions are handled before either
     * response arrives, both responses use the later values.
     */
    String productId = null;
    String orderId = null;
    String token = null;




    //구독 상품 확인 결과 처리
    private AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener  = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // On success the flag for the product is stored true and the server is told with
            // status 1, which leads confirmPurchase to show a success toast and load the home
            // page.
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                setSharedPreferences(productId, true);

                Log.e(TAG, "구독 상품을 확인하였습니다.");
                confirmPurchase("set_confirm_subscribe", productId, 1, orderId, "android", token);
            } else {
                Log.e(TAG, "구독 상품 확인에 실패하였습니다. 오류코드 (" +  billingResult.getResponseCode() + ", " + billingResult.getDebugMessage()+")");
            }
        }
    };

    /**
     * Queries the two subscription SKUs and keeps the result that purchase() searches by SKU
     * string.
     */
    private void getSkuDetailList() {
        List<String> skuSUBS = new ArrayList<String>();
        skuSUBS.add("subs_m");
        skuSUBS.add("subs_y");


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuSUBS).setType(BillingClient.SkuType.SUBS);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.e(TAG, "(인앱) 상품 정보를 가지고 오던 중 오류가 발생했습니다.\n오류코드: " +  billingResult.getResponseCode());
                            Toast.makeText(ctx, "(In-app) An error occurred while importing product information.\nErrorCode: " +  billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(skuDetailsList == null) {
                            Log.e(TAG, "(인앱) 상품 정보가 존재하지 않습니다.");
                            Toast.makeText(ctx, "(In-app) Product information does not exist.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.e(TAG, "(인앱) 응답 받은 데이터 숫자: " + skuDetailsList.size());
                        for(int i = 0; i < skuDetailsList.size(); i++) {
                            SkuDetails skuDetails = skuDetailsList.get(i);

                        }
                        // Set only after an OK, non-null response, so a failed query keeps
                        // whatever list was there before.
                        mSkuDetailsList_item = skuDetailsList;
                    }
                });
    }

    /**
     * The argument is a SKU string. It finds the matching SkuDetails in the cached list and opens
     * the Play purchase screen; the outcome arrives later in onPurchasesUpdated.
     */
    public void purchase(String skuDetails, Activity activity) {
        //내가 선택한 skuString을 여기서 확인 하고 상품 정보 필터
        //구글에서 받은 응답 받은 거 다음 반복문 이용
        SkuDetails skuDetails_item = null;
        String sku = skuDetails;
        if(mSkuDetailsList_item != null) { //구글에서 응답을 받았으면
            for(int i = 0; i < mSkuDetailsList_item.size(); i++) {
                SkuDetails item = mSkuDetailsList_item.get(i);
                if(item.getSku().equals(sku)) { //내가 원하는 상품을 찾았을 때 반복문 탈출
                    skuDetails_item = item;
                    break;
                }
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails_item)
                    .build();
            billingClient.launchBillingFlow(activity, flowParams);
        } else {
            //에러.
            Toast.makeText(ctx, "Payment failed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Set in an instance initializer block, which runs during construction before the constructor
     * body; the listener only logs the result of each consume.
     */
    private ConsumeResponseListener mConsumeListener;
    {
        mConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "상품을 성공적으로 소모하였습니다. 소모된 상품 => " + purchaseToken);

                } else {
                    // Handle error responses.
                    Log.e(TAG, "상품 소모에 실패하였습니다. 오류코드 (" +  billingResult.getResponseCode() + ", " + billingResult.getDebugMessage()+"), 대상 상품 코드: "+ purchaseToken);
                }
            }
        };
    }


    //구독 상품은 확인, 인앱 상품은 소모 처리
    void handlePurchase(Purchase purchase) {
        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // subs_m and subs_y count as subscriptions and are acknowledged; any other product id
            // is consumed. A purchase in the PENDING state is left as it is until a later update
            // reports it PURCHASED.
            BillingStateVO vo = new Gson().fromJson(purchase.getOriginalJson(), BillingStateVO.class);

            if(vo.getProductId().equals("subs_m") || vo.getProductId().equals("subs_y")) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(vo.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);

                this.productId = vo.getProductId();
                this.orderId = vo.getOrderId();
                this.token = vo.getPurchaseToken();

                Log.e("asd", "" + vo.toString());
            } else { //인앱 소모성
                // Consume the purchase asynchronously.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(vo.getPurchaseToken())
                                .build();
                // The token is mapped to its product id before the asynchronous consume request is
                // sent.
                purchaseMap.put(vo.getPurchaseToken(), vo.getProductId());
                billingClient.consumeAsync(consumeParams, mConsumeListener);
            }
        }
        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Here you can confirm to the user that they've started the pending
            // purchase, and to complete it, they should follow instructions that
            // are given to them. You can also choose to remind the user in the
            // future to complete the purchase if you detect that it is still
            // pending.

        }
    }

    /**
     * 구글 폰에서 결제 완료 시 호출 됨
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchases are handled only when the code is OK and the list is not null. A user cancel
        // only logs, and any other code also shows a toast with that code.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
                && purchases != null) {
            Log.e(TAG, "결제에 성공했으며, 아래에 구매한 상품들이 나열됨");
            for (Purchase purchase : purchases) {
                Log.e(TAG, "purchases: " + purchases);
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e(TAG, "결제가 취소되었습니다.");
        } else {
            // Handle any other error codes.
            Log.e(TAG, "결제가 취소되었습니다. 종료코드: " +  billingResult.getResponseCode());
            Toast.makeText(ctx, "Payment has been cancelled. ExitCode: " +  billingResult.getResponseCode(), Toast.LENGTH_SHORT).show();
            billingResult.getResponseCode();
        }
    }


    /**
     * 구독 성공시 서버에 값 전달해주는 부분입니다.
     */
    private void confirmPurchase(String mode, String productId, int status, String orderId, String platform, String purchaseToken) {
        // Sends the purchase to the server with the member id stored under mt_id, or an empty
        // string if none is stored. If the body reports "failed", the server's error detail is
        // shown. Otherwise status 1 gives a success toast and sends the web view home.
        RestGenerator.create(SendData.class).confirmSubscribe(mode, getSharedPreferences("mt_id"),
                productId, status,orderId,platform,purchaseToken).enqueue(new Callback<Subscribe>() {
            @Override
            public void onResponse(Call<Subscribe> call, Response<Subscribe> response) {
                if(response.body().getStatus().equals("failed")) {
                    Toast.makeText(ctx, response.body().getErrorDetail(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(status == 1) {
                    Toast.makeText(ctx, "Payment has been completed.", Toast.LENGTH_SHORT).show();
                    activity.webViewFunc("home", "");
                }
            }

            @Override
            public void onFailure(Call<Subscribe> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(ctx, "The connection to the server is poor. Please try again in a few minutes.", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * shared preferences에 값 저장해주는 부분
     */
    private void setSharedPreferences(String key, boolean status) {
        // commit() writes at once and blocks, so the flag is saved before the method returns.
        SharedPreferences prefs = ctx.getSharedPreferences("common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, status);
        editor.commit();
    }

    private String getSharedPreferences(String key) {
        SharedPreferences prefs = ctx.getSharedPreferences("common", Context.MODE_PRIVATE);
        // Returns an empty string when the key is absent.
        return prefs.getString(key,"");
    }


    /**
     * 로그를 남겨주는 파트
     */
    public void console(String where, String message) {
        // Logs locally and also posts the message to the server in "console" mode. The response is
        // ignored, and a network failure shows a toast.
        Log.e(where, message);
        RestGenerator.create(SendData.class).setConsole("console",where,message).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(ctx, "The connection to the server is poor. Please try again in a few minutes.", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
