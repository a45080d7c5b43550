/*
 * Declares the server endpoints for Retrofit: two POSTs that send a JSON body and one GET for the
 * screen messages. Each returns a Call that does nothing until it is executed or enqueued.
 */
package cloud.dravano.btccoinrev.Retrofit;

import cloud.dravano.btccoinrev.Models.MessagesModel;
import cloud.dravano.btccoinrev.Models.RedeemHistoryResponse;
import cloud.dravano.btccoinrev.Models.RedeemResponse;

import com.google.gson.JsonObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface ApiPaths {

    @POST("redeem")
    Call<RedeemResponse> callForRedeem(@Body JsonObject body);

    @POST("redeem_history")
    Call<RedeemHistoryResponse> callForRedeemHistory(@Body JsonObject body);

    @GET("messages")
    Call<MessagesModel> getMessages();
}
