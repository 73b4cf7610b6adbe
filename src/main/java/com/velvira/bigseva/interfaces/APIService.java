/*
 * Declares the app's server calls as a Retrofit interface. Each method maps one HTTP verb and a
 * relative path to a request. @Body objects from the model package are serialized by the Retrofit
 * converter in use, @Query arguments are appended to the URL, and @Multipart parts are sent as
 * form data. Every method returns a Call, and nothing goes out until that Call is executed or
 * enqueued. Many paths serve several methods, told apart by verb, query parameters or response
 * type; Login, OTP, Wallet, OrderHistory, Product and User_Subscription are examples.
 */
package com.velvira.bigseva.interfaces;

import com.velvira.bigseva.model.AddProduct;
import com.velvira.bigseva.model.CalendarDate;
import com.velvira.bigseva.model.Feedback;
import com.velvira.bigseva.model.Holiday;
import com.velvira.bigseva.model.Login;
import com.velvira.bigseva.model.LoginResponse;
import com.velvira.bigseva.model.MobileVerification;
import com.velvira.bigseva.model.PaymentHistory;
import com.velvira.bigseva.model.RegistrationRequest;
import com.velvira.bigseva.model.RegistrationResponse;
import com.velvira.bigseva.model.Subscription;
import com.velvira.bigseva.model.TimeSlot;
import com.velvira.bigseva.model.UpdateAllSubscription;
import com.velvira.bigseva.model.WalletRequest;
import com.velvira.bigseva.model.homepage.Category;
import com.velvira.bigseva.model.homepage.HomepageResponse;
import com.velvira.bigseva.model.homepage.Product;
import com.velvira.bigseva.model.order.OrderHistory;
import com.velvira.bigseva.model.order.OrderRequest;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface APIService {

    @POST("Customer")
    public Call<RegistrationResponse> registration(@Body RegistrationRequest registrationRequest);

    @POST("Login")
    public Call<LoginResponse> login(@Body Login login);

    /**
     * This uses the same path as login but with PUT. It overloads the OTP-based forgotPassword
     * below, and Java picks between the two by the static type of the argument: Login or
     * MobileVerification.
     */
    @PUT("Login")
    public Call<RegistrationResponse> forgotPassword(@Body Login login);

    @PUT("OTP")
    public Call<RegistrationResponse> mobileVerification(@Body MobileVerification mobileVerification);

    @POST("OTP")
    public Call<RegistrationResponse> forgotPassword(@Body MobileVerification mobileVerification);

    @Multipart
    @PUT("Customer")
    public Call<LoginResponse> updateCustomer(@Part("reg_id") RequestBody reg_id, @Part("customer_name") RequestBody customer_name,
                                              @Part("customer_email") RequestBody customer_email, @Part("flat_no") RequestBody flat_no,
                                              @Part("pin_code") RequestBody pin_code, @Part("area") RequestBody area,
                                              @Part MultipartBody.Part image, @Part("city") RequestBody city,
                                              @Part("landmark") RequestBody landmark, @Part("address_state") RequestBody address_state,
                                              @Part("customer_society_name") RequestBody customer_society_name);


    @GET("HomePage")
    public Call<HomepageResponse> getHomepage();


    @GET("Category")
    public Call<ArrayList<Category>> getCategory();

    /**
     * This sends only regId. getCustomerPayment uses the same path with date bounds and reads a
     * list of PaymentHistory instead.
     */
    @GET("Wallet")
    public Call<RegistrationResponse> getWallet(@Query("regId") String regId);

    @POST("Wallet")
    public Call<RegistrationResponse> updateWallet(@Body WalletRequest walletRequest);

    @DELETE("SubscriptionOrder")
    public Call<RegistrationResponse> deleteSubscriptionHome(@Query("itemId") String itemId);

    @GET("Wallet")
    public Call<ArrayList<PaymentHistory>> getCustomerPayment(@Query("fDate") String fDate, @Query("toDate") String toDate, @Query("regId") String regId);

    @GET("TimeSlot")
    public Call<ArrayList<TimeSlot>> getDeliveryTime();

    @POST("CustomerOrder")
    public Call<RegistrationResponse> sendOrder(@Body OrderRequest orderRequest);

    @POST("Feedback")
    public Call<RegistrationResponse> sendFeedback(@Body Feedback feedback);

    @GET("CustomerOrder")
    public Call<ArrayList<OrderHistory>> getCustomerOrder(@Query("fDate") String fDate, @Query("toDate") String toDate, @Query("regId") String regId);


    /**
     * This shares the path, fDate and regId with getCalendarDate. It sends no toDate and reads
     * OrderHistory entries rather than CalendarDate entries.
     */
    @GET("OrderHistory")
    public Call<ArrayList<OrderHistory>> getCalendarDateData(@Query("fDate") String fDate, @Query("regId") String regId);

    @GET("SubscriptionOrder")
    public Call<OrderRequest> getSubscriptionData(@Query("date") String date, @Query("regId") String regId, @Query("day") String day);


    @GET("OrderHistory")
    public Call<ArrayList<CalendarDate>> getCalendarDate(@Query("fDate") String fDate, @Query("toDate") String toDate, @Query("regId") String regId);

    @POST("SubscriptionOrder")
    public Call<RegistrationResponse> addProduct(@Body AddProduct addProduct);

    /**
     * The item id and the new quantity travel as query parameters with no body, unlike addProduct,
     * which posts a whole AddProduct.
     */
    @PUT("SubscriptionOrder")
    public Call<RegistrationResponse> updateSubscriptionQty(@Query("itemId") String itemId, @Query("qty") String qty);

    @GET("Product")
    Call<ArrayList<Product>> getProduct(@Query("cateId") String cateId, @Query("subCatId") String subCatId);

    /**
     * This is the same GET as getProduct without subCatId, so only the category filter is sent.
     */
    @GET("Product")
    Call<ArrayList<Product>> getAllProduct(@Query("cateId") String cateId);

    /**
     * The raw ResponseBody comes back with no conversion. The caller reads it and must close it to
     * release the connection.
     */
    @GET("GenerateOrder")
    Call<ResponseBody> generateOrder(@Query("date") String date, @Query("day") String day);

    @GET("User_Subscription")
    Call<ArrayList<Subscription>> getSubscriptionList(@Query("regId") String regId);

    @DELETE("User_Subscription")
    Call<RegistrationResponse> deleteSubscription(@Query("SubId") String subId);

    @POST("User_Subscription")
    Call<RegistrationResponse> sendSubscription(@Body Subscription subscription);

    /**
     * This overloads updateSubscription at the end of the interface. A Subscription argument goes
     * to User_Subscription, and an UpdateAllSubscription goes to Updatesubscription.
     */
    @PUT("User_Subscription")
    Call<RegistrationResponse> updateSubscription(@Body Subscription subscription);

    @GET("SubscriptionHoliday")
    Call<ArrayList<Holiday>> getHoliday(@Query("regId") String regId);

    @DELETE("SubscriptionHoliday")
    Call<RegistrationResponse> deleteHoliday(@Query("hId") String hId);

    @POST("SubscriptionHoliday")
    Call<RegistrationResponse> submitHoliday(@Body Holiday holiday);

    @PUT("Updatesubscription")
    Call<RegistrationResponse> updateSubscription(@Body UpdateAllSubscription updateAllSubscription);
}
