/*
 * Declares the back-office endpoints as Retrofit methods, each returning an unstarted Call whose
 * body is parsed into a BOResponse, so nothing goes over the network until the caller runs
 * execute() or enqueue(). Retrofit builds each request from the annotations. @Path values are
 * percent-encoded into their segment, and @Query values are appended in parameter order. A null
 * String query is left out of the URL, while int and long queries are always sent, 0 included. A
 * @Body object is written by the converter the Retrofit instance was built with.
 */
package com.peldeto.bouser.mym.rest;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.bo.MaintenanceDetailsResponseBO;
import com.peldeto.bouser.mym.bo.SFIDResponseBO;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.BOResponse;
import com.peldeto.bouser.mym.rest.mapping.Basket;
import com.peldeto.bouser.mym.rest.mapping.ClubInfo;
import com.peldeto.bouser.mym.rest.mapping.ContractServiceInfo;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.Mission;
import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.bouser.mym.rest.mapping.Offer;
import com.peldeto.bouser.mym.rest.mapping.OperationForfait;
import com.peldeto.bouser.mym.rest.mapping.Order;
import com.peldeto.bouser.mym.rest.mapping.PlayList;
import com.peldeto.bouser.mym.rest.mapping.Rdv;
import com.peldeto.bouser.mym.rest.mapping.RecallCampaign;
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse;
import com.peldeto.bouser.mym.rest.mapping.UserInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.bouser.mym.rest.mapping.post.AddVehicleBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.AdvisorReviewBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.BookClubEventBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.ConfirmationContractBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.LevDeleteTrustedPhoneBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenanceInfoBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.MaintenancePerformedBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.PreferredDealerBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.RequestAppointmentBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateContractsBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateUserProfileBodyPost;
import com.peldeto.bouser.mym.rest.mapping.post.UpdateVehicleInfoBodyPost;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Back-office REST API of BOUserService (Retrofit 2). The base URL is the one given to
 * BOUserService.initialize; every path below is relative to it. The culture travels as a query
 * parameter, the vehicle's VIN and other identifiers as path segments, the token and site code in
 * the body.
 */
public interface RestAPI {

    // User

    @POST("user/profile")
    Call<BOResponse<UserInfo.Profile>> updateUserProfile(@Query("culture") String culture, @Body UpdateUserProfileBodyPost body);

    @POST("user/dealers")
    Call<BOResponse<UserInfo.Dealers>> getUserDealers(@Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * Adding and removing a preferred dealer post the same PreferredDealerBodyPost type and differ
     * only by path; the answer is a SimpleResponse, so any detail beyond it comes from the errors
     * and warnings maps.
     */
    @POST("user/dealers/add")
    Call<BOResponse<SimpleResponse>> addPreferredDealer(@Query("culture") String culture, @Body PreferredDealerBodyPost body);

    /**
     * Mirror of addPreferredDealer on the delete path, with the same body type, so the two are
     * easy to swap by mistake at a call site.
     */
    @POST("user/dealers/delete")
    Call<BOResponse<SimpleResponse>> removePreferredDealer(@Query("culture") String culture, @Body PreferredDealerBodyPost body);

    /**
     * orderId fills one path segment; Retrofit percent-encodes it, so a '/' inside it is sent as
     * %2F instead of adding a segment.
     */
    @POST("user/orders/{orderId}")
    Call<BOResponse<Order>> getUserOrder(@Path("orderId") String orderId, @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * Only the session body and the culture are sent; the outcome is read from the SimpleResponse
     * and the errors map of BOResponse.
     */
    @POST("user/unsubscribe")
    Call<BOResponse<SimpleResponse>> unsubscribe(@Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * Same request shape as getUserDealers; only the payload type, SFIDResponseBO, differs.
     */
    @POST("user/sfid")
    Call<BOResponse<SFIDResponseBO>> getSFID(@Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * The payload is a boxed Boolean, so success is null when the answer has no "success" key, and
     * unboxing it without a check throws NullPointerException.
     */
    @POST("user/trustedphone/delete")
    Call<BOResponse<Boolean>> deleteConfidencePhoneNumber(@Query("culture") String culture, @Body LevDeleteTrustedPhoneBodyPost body);

    /**
     * The int id is written in decimal into the path: id 42 gives user/baskets/42.
     */
    @POST("user/baskets/{id}")
    Call<BOResponse<Basket>> getBasket(@Path("id") int id, @Query("culture") String culture, @Body BaseBodyPost body);

    // Vehicles

    @POST("user/vehicles")
    Call<BOResponse<List<UserVehicle>>> listVehicles(@Query("culture") String culture, @Body BaseBodyPost body, @Query("mileage") int mileage);

    /**
     * Takes AddVehicleBodyPost instead of BaseBodyPost and answers with the vehicle as a
     * UserVehicle.
     */
    @POST("user/vehicles/add")
    Call<BOResponse<UserVehicle>> addVehicle(@Query("culture") String culture, @Body AddVehicleBodyPost body);

    /**
     * A GET with no body, so no token or site code is sent; mileage is a primitive int and always
     * appears in the query, as mileage=0 for a zero.
     */
    @GET("vehicles/immat/{immat}")
    Call<BOResponse<UserVehicle>> getImmatGenericInfo(@Path("immat") String immat, @Query("culture") String culture, @Query("mileage") int mileage);

    /**
     * Same as getImmatGenericInfo, with the VIN in the path instead of the immat value.
     */
    @GET("vehicles/vin/{vin}")
    Call<BOResponse<UserVehicle>> getVINGenericInfo(@Path("vin") String vin, @Query("culture") String culture, @Query("mileage") int mileage);

    /**
     * Shares the user/vehicles/{vin} prefix of the other per-vehicle calls; the answer is the
     * updated UserVehicle.
     */
    @POST("user/vehicles/{vin}/update")
    Call<BOResponse<UserVehicle>> updateVehicleInfo(@Path("vin") String vin, @Query("culture") String culture, @Body UpdateVehicleInfoBodyPost body);

    /**
     * Answers with a list of CarUpdateInfoBO, while getNacSoftUpdateInfo below answers with a
     * single one for the same vehicle.
     */
    @POST("user/vehicles/{vin}/mapcare")
    Call<BOResponse<List<CarUpdateInfoBO>>> getMapCareInfo(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    @POST("user/vehicles/{vin}/nacsoft")
    Call<BOResponse<CarUpdateInfoBO>> getNacSoftUpdateInfo(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * Answers with one ContractServiceInfo, the same model activateClubContract returns, so both
     * answers are read the same way.
     */
    @POST("user/vehicles/{vin}/contracts/bta")
    Call<BOResponse<ContractServiceInfo>> updateUserContractBTACodeSecure(@Path("vin") String vin, @Query("culture") String culture, @Body UpdateContractsBodyPost body);

    /**
     * date is a String query, so a null date is left out of the URL rather than sent empty.
     */
    @POST("user/vehicles/{vin}/cea")
    Call<BOResponse<UserVehicle>> updateCeaMultiprotocol(@Path("vin") String vin, @Query("culture") String culture, @Query("date") String date, @Body BaseBodyPost body);

    @POST("user/vehicles/{vin}/mobilitypass")
    Call<BOResponse<MobilityPassV1>> getMobilityPassV1(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * The payload is LRRVehicleInformation, a model from outside the rest.mapping package.
     */
    @POST("user/vehicles/{vin}/lev")
    Call<BOResponse<LRRVehicleInformation>> getLevVehicle(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    @POST("user/vehicles/{vin}/recall")
    Call<BOResponse<RecallCampaign>> getRecallCampaign(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * A bare BOResponse makes T Object, so Gson turns the payload into maps, lists, Strings,
     * Doubles or Booleans and callers must cast what they read.
     */
    @GET("vehicles/{vin}/pud")
    Call<BOResponse> checkPudServices(@Path("vin") String vin, @Query("culture") String culture);

    /**
     * A GET whose id goes in the query, not the path; id, culture and type are each omitted from
     * the URL when null.
     */
    @GET("vehicles/videos")
    Call<BOResponse<List<PlayList>>> getVideos(@Query("id") String id, @Query("culture") String culture, @Query("type") String type);

    // Maintenance and operations

    @POST("vehicles/{vin}/maintenance")
    Call<BOResponse<GetMaintenanceInfo>> getMaintenanceInfo(@Path("vin") String vin, @Query("culture") String culture, @Body MaintenanceInfoBodyPost body,
                                                            @Query("type") String type, @Query("condition") String condition);

    /**
     * type sits between culture and the body in the signature; since Retrofit appends queries in
     * parameter order, the URL reads ?culture=…&type=….
     */
    @POST("user/vehicles/{vin}/maintenance/performed")
    Call<BOResponse<GetMaintenanceInfo.Performed>> updateMaintenancePerformed(@Path("vin") String vin, @Query("culture") String culture,
                                                                              @Query("type") String type, @Body MaintenancePerformedBodyPost body);

    /**
     * performedId is an int, the same type as GetMaintenanceInfo.Performed.getId(); the delete is
     * a POST carrying the session body, not an HTTP DELETE.
     */
    @POST("user/vehicles/{vin}/maintenance/performed/{performedId}/delete")
    Call<BOResponse<SimpleResponse>> removeMaintenancePerformed(@Path("vin") String vin, @Path("performedId") int performedId, @Query("culture") String culture,
                                                                @Query("type") String type, @Body BaseBodyPost body);

    /**
     * No VIN and no body: only the culture shapes this request.
     */
    @GET("maintenance/details")
    Call<BOResponse<MaintenanceDetailsResponseBO>> getMaintenanceDetails(@Query("culture") String culture);

    /**
     * commercialVersion is an extra query; when it is null Retrofit drops it and only vin and
     * culture identify the request.
     */
    @POST("vehicles/{vin}/operations")
    Call<BOResponse<OperationForfait>> getOperations(@Path("vin") String vin, @Query("commercialVersion") String commercialVersion,
                                                     @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * ageId is an int and mileageId a long; the int ids of GetMaintenanceInfo.Theo fit both, the
     * second widening without a cast, giving for example
     * ?commercialVersion=…&culture=…&ageId=3&mileageId=2.
     */
    @POST("vehicles/{vin}/operations/maintenance")
    Call<BOResponse<OperationForfait>> getOperationsForMaintenanceStep(@Path("vin") String vin, @Query("commercialVersion") String commercialVersion,
                                                                       @Query("culture") String culture, @Body BaseBodyPost body,
                                                                       @Query("ageId") int ageId, @Query("mileageId") long mileageId);

    // Dealers, appointments and reviews

    @POST("dealers/agenda")
    Call<BOResponse<Agenda>> getAppointmentAgenda(@Query("dealers") String dealers, @Query("culture") String culture, @Body BaseBodyPost body,
                                                  @Query("from") String from, @Query("to") String to);

    // BOUserService.getRequestAppointment passes the dealer's site first, then the car's VIN (its
    // parameters keep older names).
    @POST("dealers/{sitegeo}/appointment")
    Call<BOResponse<Rdv>> requestAppointment(@Path("sitegeo") String sitegeo, @Query("vin") String vin, @Query("culture") String culture,
                                             @Body RequestAppointmentBodyPost body);

    /**
     * The email goes in the query string, percent-encoded by Retrofit (an '@' is sent as %40);
     * type is the last query, after culture.
     */
    @POST("advisor/dealer/review/configuration")
    Call<BOResponse<AdvisorReviewConfigurationBO>> getAdvisorDealerReviewConfiguration(@Query("email") String email, @Query("culture") String culture,
                                                                                       @Body BaseBodyPost body, @Query("type") String type);

    /**
     * Same email and culture queries as the configuration call; the review itself travels in
     * AdvisorReviewBodyPost.
     */
    @POST("advisor/dealer/review")
    Call<BOResponse<SimpleResponse>> sendAdvisorDealerReview(@Query("email") String email, @Query("culture") String culture, @Body AdvisorReviewBodyPost body);

    /**
     * The vehicle variant keys the configuration by the VIN in the path instead of an email query.
     */
    @POST("advisor/vehicles/{vin}/review/configuration")
    Call<BOResponse<AdvisorReviewConfigurationBO>> getAdvisorVehicleReviewConfiguration(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * Sends the same AdvisorReviewBodyPost type as the dealer review, addressed by appointmentId
     * in the path instead of by email.
     */
    @POST("advisor/vehicle/review/{appointmentId}")
    Call<BOResponse<SimpleResponse>> sendAdvisorVehicleReview(@Path("appointmentId") String appointmentId, @Query("culture") String culture, @Body AdvisorReviewBodyPost body);

    // Valet service

    @GET("valet/offer")
    Call<BOResponse<Offer>> checkOfferServiceValet(@Query("culture") String culture, @Query("start") long start, @Query("end") long end,
                                                   @Query("date") String date, @Query("description") String description, @Query("comment") String comment,
                                                   @Query("location") String location, @Query("contact") String contact);

    @POST("valet/mission")
    Call<BOResponse> createMissionServiceValet(@Query("culture") String culture, @Query("start") long start, @Query("end") long end,
                                               @Query("phone") String phone, @Query("carModel") String carModel, @Query("carInfo") String carInfo,
                                               @Query("mapUrl") String mapUrl, @Query("email") String email, @Query("meetingPoint") String meetingPoint,
                                               @Query("info") String info, @Query("vin") String vin, @Query("immat") String immat,
                                               @Query("last4") String last4, @Query("carColor") String carColor);

    /**
     * The payload is a list of Mission even though a single missionId is in the path.
     */
    @GET("valet/mission/{missionId}")
    Call<BOResponse<List<Mission>>> checkMissionServiceValet(@Path("missionId") String missionId, @Query("culture") String culture);

    /**
     * Another POST without a body; time is a primitive long, so it is always sent, 0 included.
     */
    @POST("valet/mission/{missionId}/back")
    Call<BOResponse> backMissionServiceValet(@Path("missionId") String missionId, @Query("culture") String culture, @Query("time") long time);

    // Brand news and club

    @GET("brand/news/count")
    Call<BOResponse> getBrandNewsCount(@Query("timestamp") long timestamp, @Query("culture") String culture);

    /**
     * Events and benefits below share the ClubInfo model and differ only by path.
     */
    @POST("user/vehicles/{vin}/club/events")
    Call<BOResponse<ClubInfo>> getClubEvents(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    @POST("user/vehicles/{vin}/club/benefits")
    Call<BOResponse<ClubInfo>> getClubBenefits(@Path("vin") String vin, @Query("culture") String culture, @Body BaseBodyPost body);

    /**
     * Booking an event and booking a benefit use the same BookClubEventBodyPost type; the int id
     * fills the path in decimal.
     */
    @POST("user/vehicles/{vin}/club/events/{id}/book")
    Call<BOResponse<SimpleResponse>> bookClubEvent(@Path("vin") String vin, @Path("id") int id, @Query("culture") String culture, @Body BookClubEventBodyPost body);

    @POST("user/vehicles/{vin}/club/benefits/{id}/book")
    Call<BOResponse<SimpleResponse>> bookClubBenefit(@Path("vin") String vin, @Path("id") int id, @Query("culture") String culture, @Body BookClubEventBodyPost body);

    /**
     * Like updateUserContractBTACodeSecure, this call answers with a ContractServiceInfo.
     */
    @POST("user/vehicles/{vin}/club/contract")
    Call<BOResponse<ContractServiceInfo>> activateClubContract(@Path("vin") String vin, @Query("culture") String culture, @Body ConfirmationContractBodyPost body);
}
