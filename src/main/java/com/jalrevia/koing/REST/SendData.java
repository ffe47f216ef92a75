/*
 * Declares the two form posts to BASE_URL plus "api"; both go to the same path and differ in their
 * "mode" field and other fields.
 */
package com.jalrevia.koing.REST;

import com.jalrevia.koing.Data.Subscribe;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SendData {
    /**
     * Gson maps the JSON answer onto Subscribe: answer fields that Subscribe lacks, such as a
     * count, are dropped, and fields the answer lacks stay null.
     */
    @FormUrlEncoded
    @POST("api")
    Call<Subscribe> confirmSubscribe(@Field("mode") String mode, @Field("mt_id") String mtId,
                                     @Field("product_id") String productId, @Field("status") int status,
                                     @Field("order_id") String orderId, @Field("platform") String platform,
                                     @Field("purchase_token") String purchaseToken);

    /**
     * ResponseBody leaves the answer unparsed, so any reply body is accepted.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> setConsole(@Field("mode") String mode, @Field("where") String where,
                                  @Field("message") String message);
}
