/*
 * Declares the broker's REST endpoints for Retrofit; each method returns a Call that the caller
 * runs with execute or enqueue. Form endpoints send url-encoded fields, deposit-request endpoints
 * send JSON bodies, and Path parameters fill the braces in a route. Replies come either in the
 * generic ApiResponse wrapper or in dedicated response classes. Routes are relative, so they
 * resolve against the base URL of the Retrofit instance that creates this interface.
 */
package com.lanredor.arktrader.data.api;

import com.lanredor.arktrader.data.model.DataModel;
import com.lanredor.arktrader.data.model.Mail;
import com.lanredor.arktrader.data.model.Trade;
import com.lanredor.arktrader.data.model.User;
import com.lanredor.arktrader.data.model.realm.ServerRealm;
import com.lanredor.arktrader.data.model.response.ApiResponse;
import com.lanredor.arktrader.data.model.response.DeleteDepositRequestResponse;
import com.lanredor.arktrader.data.model.response.GetBanksResponse;
import com.lanredor.arktrader.data.model.response.GetBranchesResponse;
import com.lanredor.arktrader.data.model.response.GetDepositRequestResponse;
import com.lanredor.arktrader.data.model.response.GetSoukItemsResponse;
import com.lanredor.arktrader.data.model.response.GetSymbolsResponse;
import com.lanredor.arktrader.data.model.response.NewDepositRequestResponse;
import com.lanredor.arktrader.data.model.response.UpdateDepositRequestResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The broker's REST API. Calls that need a session carry RetrofitClient.token (OkHttpClientFactory).
 */
public interface ApiInterface {
    @GET("servers")
    Call<ApiResponse<List<ServerRealm>>> getServers();

    /**
     * Retrofit requires at least one Field on a FormUrlEncoded method; each Field becomes a
     * name=value pair in the request body.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ApiResponse<User>> login(@Field("username") String username, @Field("password") String password,
                                  @Field("otp") String otp, @Field("redisKey") String redisKey);

    /**
     * logout and heartbeat send no parameters, and their reply data is read as an untyped Object.
     */
    @POST("logout")
    Call<ApiResponse<Object>> logout();

    @GET("heartbeat")
    Call<ApiResponse<Object>> heartbeat();

    @FormUrlEncoded
    @POST("resendToken")
    Call<ApiResponse<Object>> resendToken(@Field("email") String email);

    @FormUrlEncoded
    @POST("verifyEmail")
    Call<ApiResponse<Object>> verifyEmail(@Field("email") String email, @Field("token") String token);

    @FormUrlEncoded
    @POST("resetPassword")
    Call<ApiResponse<Object>> resetPassword(@Field("username") String username, @Field("email") String email,
                                            @Field("password") String password);

    @FormUrlEncoded
    @POST("registerDemo")
    Call<ApiResponse<User>> registerDemo(@Field("parentId") String parentId, @Field("username") String username,
                                         @Field("password") String password, @Field("email") String email);

    @FormUrlEncoded
    @POST("registerReal")
    Call<ApiResponse<Object>> registerReal(@Field("name") String name, @Field("email") String email,
                                           @Field("phone") String phone);

    @GET("accounts")
    Call<ApiResponse<List<User>>> getAccounts();

    @GET("symbols")
    Call<GetSymbolsResponse> getSymbols();

    @GET("positions")
    Call<ApiResponse<List<Trade>>> getPositions();

    @GET("branches")
    Call<GetBranchesResponse> getBranches();

    @GET("banks")
    Call<GetBanksResponse> getBanks();

    @GET("souk/items")
    Call<GetSoukItemsResponse> getSoukItems();

    @GET("mails")
    Call<ApiResponse<List<Mail>>> getMails();

    /**
     * Retrofit writes the id into the route, so id "42" requests mails/42.
     */
    @GET("mails/{id}")
    Call<ApiResponse<String>> getMailBody(@Path("id") String mailId);

    /**
     * The read flag is sent as the form value true or false.
     */
    @FormUrlEncoded
    @POST("mails/{id}/read")
    Call<ApiResponse<Object>> readMail(@Path("id") int mailId, @Field("read") boolean read);

    @GET("depositRequests")
    Call<GetDepositRequestResponse> getDepositRequests();

    /**
     * The converter turns the list into a JSON array of forms keyed by their SerializedName names,
     * so several requests go in one call.
     */
    @POST("depositRequests")
    Call<NewDepositRequestResponse> newDepositRequest(@Body List<DataModel.DepositRequestForm> forms);

    @PUT("depositRequests")
    Call<UpdateDepositRequestResponse> updateDepositRequest(@Body DataModel.UpdateDepositRequestForm form);

    /**
     * The ids go as a JSON array body, for example [12,15], with a POST to the delete route.
     */
    @POST("depositRequests/delete")
    Call<DeleteDepositRequestResponse> deleteDepositRequests(@Body List<Long> requestIds);
}
