/*
 * Declares the app's HTTP calls as Retrofit method signatures. A Retrofit instance built from this
 * interface turns each call into a request and parses each response into the declared type. Every
 * method returns an RxJava 1 Observable; with the usual RxJava call adapter, nothing is sent until
 * something subscribes, and each new subscription sends the request again. The interface holds no
 * state, and no method needs another to run first, so callers choose the order. Relative paths
 * resolve against the instance's base URL, so the in-network group near the end, the SMS path and
 * the @Url methods reach their hosts only through an instance or URL aimed there.
 */
package com.obdanex.yebabase.api;

import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.AreaCode;
import com.obdanex.yebabase.bean.gsonbean.AtmeMessage;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.BarArea;
import com.obdanex.yebabase.bean.gsonbean.BarBg;
import com.obdanex.yebabase.bean.gsonbean.BarGoddess;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.BarOrder;
import com.obdanex.yebabase.bean.gsonbean.BarShow;
import com.obdanex.yebabase.bean.gsonbean.BarTag;
import com.obdanex.yebabase.bean.gsonbean.Bill;
import com.obdanex.yebabase.bean.gsonbean.BlackUser;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.CaiquanStart;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.Deliver;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.Drink;
import com.obdanex.yebabase.bean.gsonbean.DrinkList;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.GameResponse;
import com.obdanex.yebabase.bean.gsonbean.GetMoney;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.GiftResult;
import com.obdanex.yebabase.bean.gsonbean.Goddess;
import com.obdanex.yebabase.bean.gsonbean.GoddessActivityInfo;
import com.obdanex.yebabase.bean.gsonbean.GoddessComment;
import com.obdanex.yebabase.bean.gsonbean.Gold;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.HorseItem;
import com.obdanex.yebabase.bean.gsonbean.HorseStakeItem;
import com.obdanex.yebabase.bean.gsonbean.HorseStatus;
import com.obdanex.yebabase.bean.gsonbean.IM;
import com.obdanex.yebabase.bean.gsonbean.IconVisibile;
import com.obdanex.yebabase.bean.gsonbean.JobStatus;
import com.obdanex.yebabase.bean.gsonbean.KeyValue;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.MagicCubeData;
import com.obdanex.yebabase.bean.gsonbean.MarQuee;
import com.obdanex.yebabase.bean.gsonbean.Marketer;
import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivity;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivityWinner;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenUpload;
import com.obdanex.yebabase.bean.gsonbean.OccupyShareInfo;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.PhoneCodeResp;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.bean.gsonbean.Province;
import com.obdanex.yebabase.bean.gsonbean.QiNiuToken;
import com.obdanex.yebabase.bean.gsonbean.RankUser;
import com.obdanex.yebabase.bean.gsonbean.ReceiverGifts;
import com.obdanex.yebabase.bean.gsonbean.RedPacketGetMessage;
import com.obdanex.yebabase.bean.gsonbean.RedPacketStatistic;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.Response;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.SystemMessage;
import com.obdanex.yebabase.bean.gsonbean.TemplateSMS;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;
import com.obdanex.yebabase.bean.gsonbean.YB;
import com.obdanex.yebabase.bean.gsonbean.YBBill;
import com.obdanex.yebabase.bean.gsonbean.YBPackage;
import com.obdanex.yebabase.bean.gsonbean.YbDeposits;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.gsonbean.YehuaComment;
import com.obdanex.yebabase.bean.gsonbean.YehuaMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    /**
     * The result is the undecoded ResponseBody, so the caller reads the bytes itself and must
     * close the body to release the connection.
     */
    @GET("occupyscreen/share/qrcode")
    Observable<ResponseBody> getOccupyShareQrcode(@Query("order_id") String order_id);

    @PUT("users/videos/playcount/{video_id}")
    Observable<NewResponse<UserVideo>> incrementVideoPlayCount(@Path("video_id") int video_id);

    /**
     * A POST with no body parameter also goes out with an empty body. shareVideo below differs
     * only in its verb and path.
     */
    @POST("users/videos/like/{video_id}")
    Observable<ResponseBody> likeVideo(@Path("video_id") int video_id);

    @PUT("users/videos/share/{video_id}")
    Observable<ResponseBody> shareVideo(@Path("video_id") int video_id);

    /**
     * The int fields are written as decimal text. For example, video 42, gift 3 and count 2 give a
     * form body of gift_id=3&count=2 posted to users/videos/gift/42.
     */
    @FormUrlEncoded
    @POST("users/videos/gift/{video_id}")
    Observable<ResponseBody> giftVideo(
            @Path("video_id") int video_id,
            @Field("gift_id") int gift_id,
            @Field("count") int count
    );

    /**
     * A null content is dropped from the form, so the POST would carry an empty body.
     */
    @FormUrlEncoded
    @POST("users/videos/comment/{video_id}")
    Observable<NewResponse<GoddessComment>> commentVideo(
            @Path("video_id") int video_id,
            @Field("content") String content
    );

    /**
     * The fixed _include stays in front of the appended page, so page 2 of video 7 requests
     * users/video/comment/7?_include=user,contribute&page=2.
     */
    @GET("users/video/comment/{video_id}?_include=user,contribute")
    Observable<MetaData<List<GoddessComment>, Page>> listVideoComments(
            @Path("video_id") int video_id,
            @Query("page") int page
    );

    /**
     * The body is not bound to a model class, so a caller that needs fields from the reply has to
     * read them out of the untyped result.
     */
    @DELETE("users/me/videos/{video_id}")
    Observable<Object> deleteVideo(@Path("video_id") int video_id);

    /**
     * Both ids are Strings and both are required, because a null path value makes Retrofit throw
     * before any request is built.
     */
    @DELETE("chatroom/{chatroom_id}/messages/{chatroom_message_id}")
    Observable<Object> deleteChatroomMessage(
            @Path("chatroom_id") String chatroom_id,
            @Path("chatroom_message_id") String chatroom_message_id
    );

    /**
     * The four ranking calls here share one shape: a bar id in the path, an optional type query
     * that is omitted when null, and a list of RankUser. Only the path segment differs between
     * them.
     */
    @GET("bars/{bar_id}/regal_ranking")
    Observable<NewResponse<List<RankUser>>> listRegalRanking(
            @Path("bar_id") String bar_id,
            @Query("type") String type
    );

    @GET("bars/{bar_id}/popularity_ranking")
    Observable<NewResponse<List<RankUser>>> listPopularityRanking(
            @Path("bar_id") String bar_id,
            @Query("type") String type
    );

    @GET("bars/{bar_id}/occupyscreen_ranking")
    Observable<NewResponse<List<RankUser>>> listOccupyScreenRanking(
            @Path("bar_id") String bar_id,
            @Query("type") String type
    );

    @GET("bars/{bar_id}/redpacket_ranking")
    Observable<NewResponse<List<RankUser>>> getRedPacketRank(
            @Path("bar_id") String bar_id,
            @Query("type") String type
    );

    /**
     * Only the bar id is sent, and the count comes back wrapped as a DoubleResult.
     */
    @GET("bars/{bar_id}/occupyscreen/freecounts")
    Observable<NewResponse<DoubleResult>> getFreeOccupyCounts(@Path("bar_id") String bar_id);

    @GET("occupyact/activity/{bar_id}/new")
    Observable<NewResponse<OccupyActivity>> getNewOccupyActivity(@Path("bar_id") String bar_id);

    /**
     * A PUT with no body, so the order id in the path is the only data sent.
     */
    @PUT("occupyscreen/distribution/order/share/{order_id}")
    Observable<Object> shareOccupyOrder(@Path("order_id") String order_id);

    /**
     * Unlike shareOccupyOrder, the id goes in a form field, not in the path.
     */
    @FormUrlEncoded
    @POST("occupyscreen/share/time")
    Observable<Object> recordOccupyShare(@Field("occupyscreen_id") String occupyscreen_id);

    @GET("occupyscreen/{bar_id}/share/config")
    Observable<NewResponse<OccupyShareInfo>> getOccupyShareConfig(@Path("bar_id") String bar_id);

    /**
     * The photo goes as a plain form string, not as a multipart file, so whatever string the
     * caller passes is what the request carries. photo_from is sent as decimal text.
     */
    @FormUrlEncoded
    @POST("users/me/photos")
    Observable<NewResponse<NewPhoto>> uploadPhoto(
            @Field("photo") String photo,
            @Field("photo_from") int photo_from
    );

    @DELETE("users/me/photos/{photo_id}")
    Observable<Object> deleteUserPhoto(@Path("photo_id") String photo_id);

    /**
     * The three Strings activity_id, cover and description are optional in practice: when any of
     * them is null, Retrofit leaves it out of the form, while video, video_from and video_type are
     * always sent.
     */
    @FormUrlEncoded
    @POST("users/me/videos")
    Observable<NewResponse<UserVideo>> uploadVideo(
            @Field("video") String video,
            @Field("video_from") int video_from,
            @Field("video_type") int video_type,
            @Field("activity_id") String activity_id,
            @Field("cover") String cover,
            @Field("description") String description
    );

    @GET("chatroom/{chatroom_id}/users/top")
    Observable<ResponseBody> getTopChatroomUsers(@Path("chatroom_id") String chatroom_id);

    @POST("nighttalks")
    Observable<MetaData<Yehua, OneResultResponse>> createNighttalk(@Body Map<String, Object> fields);

    @DELETE("users/me/nighttalks/{nighttalk_id}")
    Observable<Object> deleteNighttalk(@Path("nighttalk_id") String nighttalk_id);

    /**
     * The options map is merged into the query after the fixed _fields and the page. For example,
     * page 1 with options {a=1} requests nighttalks?_fields=content&page=1&a=1. Each item in the
     * list is its own MetaData of a Yehua and a OneResultResponse.
     */
    @GET("nighttalks?_fields=content")
    Observable<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> listNighttalks(@Query("page") int page, @QueryMap Map<String, Object> options);

    @GET("nighttalks/{nighttalk_id}")
    Observable<MetaData<Yehua, OneResultResponse>> getNighttalk(@Path("nighttalk_id") String nighttalk_id);

    /**
     * Same paging and options rules as listNighttalks, but the path limits the list to users the
     * current user follows.
     */
    @GET("users/me/follows/users/nighttalks?_fields=content")
    Observable<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> listFollowedNighttalks(@Query("page") int page, @QueryMap Map<String, Object> options);

    @GET("users/{user_id}/nighttalks?_fields=content&anonymous=0")
    Observable<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> listUserNighttalks(@Path("user_id") String user_id, @Query("page") int page, @Query("anonymous") String anonymous);

    /**
     * Asks for a page size of 10000 and sends no page number, so one call returns the first page
     * at that size, in contrast with the paged listUserPhotos below.
     */
    @GET("users/{owner_id}/photos?_per_page=10000")
    Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> getPhotoPage(@Path("owner_id") String user_id);

    @GET("users/{owner_id}/photos")
    Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> listUserPhotos(
            @Path("owner_id") String user_id,
            @Query("page") int page
    );

    @GET("bars/{bar_id}/photos")
    Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> listBarPhotos(
            @Path("bar_id") String bar_id,
            @Query("page") int page
    );

    /**
     * likeNighttalk and unlikeNighttalk form a pair on the same likes resource. The unlike path
     * addresses the current user's like through the literal by_user/me segment rather than by a
     * like id.
     */
    @POST("nighttalks/{nighttalk_id}/likes")
    Observable<Object> likeNighttalk(@Path("nighttalk_id") String nighttalk_id);

    @DELETE("nighttalks/{nighttalk_id}/likes/by_user/me")
    Observable<Object> unlikeNighttalk(@Path("nighttalk_id") String nighttalk_id);

    @GET("nighttalks/{nighttalk_id}/likes/users")
    Observable<NewResponse<List<NewResponse<User>>>> listNighttalkLikeUsers(@Path("nighttalk_id") String nighttalk_id);

    /**
     * Shares its path with addNighttalkComment. When comment_id is null, Retrofit omits that
     * field, so the request becomes identical to addNighttalkComment's.
     */
    @FormUrlEncoded
    @POST("nighttalks/{nighttalk_id}/comments")
    Observable<NewResponse<YehuaComment>> commentNighttalk(
            @Path("nighttalk_id") String nighttalk_id,
            @Field("content") String content,
            @Field("comment_id") String comment_id
    );

    @FormUrlEncoded
    @POST("nighttalks/{nighttalk_id}/comments")
    Observable<NewResponse<YehuaComment>> addNighttalkComment(
            @Path("nighttalk_id") String nighttalk_id,
            @Field("content") String content
    );

    @GET("nighttalks/{nighttalk_id}/comments?_include=user")
    Observable<MetaData<List<NewResponse<YehuaComment>>, Page>> listNighttalkComments(
            @Path("nighttalk_id") String nighttalk_id,
            @Query("page") int page
    );

    /**
     * Takes no arguments; the returned QiNiuToken is wrapped in NewResponse like the other
     * main-server results.
     */
    @GET("storages/qiniu/upload_token")
    Observable<NewResponse<QiNiuToken>> getQiniuUploadToken();

    /**
     * The double amount is written with String.valueOf, so 6 becomes amount=6.0 and 0.5 becomes
     * amount=0.5. The reply is left as a raw ResponseBody for the caller to parse and close.
     */
    @FormUrlEncoded
    @POST("wallet/deposits")
    Observable<ResponseBody> createDeposit(
            @Field("channel") String channel,
            @Field("amount") double amount
    );

    @DELETE(" /nighttalks/{nighttalk_id}/comments/{commentId}/by_user/me")
    Observable<Object> deleteNighttalkComment(
            @Path("nighttalk_id") String nighttalk_id,
            @Path("commentId") String comment_id
    );

    /**
     * Gift, click and count are ints and always sent. A null bar_id or recipient_user_id is
     * dropped from the form. The reply is a list of GiftResult entries, each with its own wrapper.
     */
    @FormUrlEncoded
    @POST("gift/gives")
    Observable<NewResponse<List<NewResponse<GiftResult>>>> sendGift(
            @Field("gift_id") int gift_id,
            @Field("recipient_user_id") String recipient_user_id,
            @Field("bar_id") String bar_id,
            @Field("click") int click,
            @Field("count") int count
    );

    /**
     * Six form fields. The ints amount, quantity, type and count are always present, while a null
     * bar_id or message is omitted.
     */
    @FormUrlEncoded
    @POST("redpackets")
    Observable<Object> sendRedPacket(
            @Field("bar_id") String bar_id,
            @Field("amount") int amount,
            @Field("quantity") int quantity,
            @Field("message") String message,
            @Field("type") int type,
            @Field("count") int count
    );

    @POST("chatroom/{chatroom_id}/sendimagemessage")
    @FormUrlEncoded
    Observable<Object> sendChatroomImageMessage(
            @Path("chatroom_id") String chatroom_id,
            @Field("message") String message,
            @Field("message_image") String message_image
    );

    /**
     * top_time is sent as an int form field next to the two path ids.
     */
    @FormUrlEncoded
    @POST("chatroom/{chatroom_id}/users/{user_id}/toper")
    Observable<Object> setChatroomTopper(
            @Path("chatroom_id") String chatroom_id,
            @Path("user_id") String user_id,
            @Field("top_time") int top_time
    );

    /**
     * This POST has neither fields nor a body, so Retrofit sends an empty body; the two path ids
     * carry the whole request.
     */
    @POST("chatroom/{chatroom_id}/users/{user_id}/cancelToper")
    Observable<Object> cancelChatroomTopper(
            @Path("chatroom_id") String chatroom_id,
            @Path("user_id") String user_id
    );

    @POST("occupyscreen/orders/{occupyscreen_order_id}/resend")
    Observable<Object> resendOccupyScreenOrder(@Path("occupyscreen_order_id") String occupyscreen_order_id);

    /**
     * The OccupyScreenUpload object is serialized by the installed converter. saveOccupyScreen
     * takes the same type but posts it to the distribution path.
     */
    @POST("occupyscreen/orders")
    Observable<NewResponse<OccupyScreen>> uploadOccupyScreen(@Body OccupyScreenUpload upload);

    /**
     * Both ids travel as form strings. A null origin is left out of the body.
     */
    @FormUrlEncoded
    @POST("distribution/orders")
    Observable<NewResponse<OccupyScreen>> submitDistributionOrder(
            @Field("occupyscreen_order_tmp_id") String occupyscreen_order_tmp_id,
            @Field("origin") String origin
    );

    @GET("occupyscreen/orders/{occupyscreen_orders_id}")
    Observable<NewResponse<OccupyScreen>> getOccupyScreenOrder(@Path("occupyscreen_orders_id") String occupyscreen_orders_id);

    /**
     * The status, auto_fill, _pagination and _include filters are fixed in the path, so the caller
     * chooses only the bar and the int type that Retrofit appends last.
     */
    @GET("bars/{bar_id}/occupyscreen/packages?_pagination=false&status=0&auto_fill=1&_include=theme")
    Observable<NewResponse<List<NewResponse<OccupyScreen>>>> listOccupyPackages(
            @Path("bar_id") String bar_id,
            @Query("type") int type
    );

    @GET("occupyscreen/packages/{occupyscreen_packages_id}")
    Observable<NewResponse<OccupyScreen>> getOccupyPackage(@Path("occupyscreen_packages_id") int occupyscreen_packages_id);

    @POST("occupyscreen/distribution/order")
    Observable<NewResponse<OccupyScreen>> saveOccupyScreen(@Body OccupyScreenUpload upload);

    /**
     * Even with _pagination=false in the path, this result is typed as a MetaData pair that
     * includes Page, unlike listOccupyPackages, which types its unpaginated list as NewResponse.
     */
    @GET("job/advertise?_pagination=false&_include=bar,duty,region,bar_hr_user")
    Observable<MetaData<List<PositionData>, Page>> listPositionsByBar(@Query("bar_id") String bar_id);

    @GET("job/advertise?_include=bar,duty,region,bar_hr_user")
    Observable<MetaData<List<PositionData>, Page>> listPositionsByBarPaged(
            @Query("bar_id") String bar_id,
            @Query("page") int page
    );

    /**
     * Any filter goes through the options map. The fixed _include adds user to the relations used
     * by the bar-based listings above.
     */
    @GET("job/advertise?_include=bar,duty,region,bar_hr_user,user")
    Observable<MetaData<List<PositionData>, Page>> listPositionsFiltered(@QueryMap Map<String, Object> options);

    /**
     * Seven String filters and an int page. A null String is omitted, so only the filters the
     * caller sets are sent. For example, with only job_city_id "5" and page 1 set, the query adds
     * job_city_id=5&page=1 after the fixed _include.
     */
    @GET("job/advertise?_include=bar,duty,region,bar_hr_user,user")
    Observable<MetaData<List<PositionData>, Page>> searchPositions(
            @Query("job_city_id") String job_city_id,
            @Query("job_experience_type") String job_experience_type,
            @Query("job_type") String job_type,
            @Query("advertise_name") String advertise_name,
            @Query("duty_id") String duty_id,
            @Query("_sort") String sort,
            @Query("bar_id") String bar_id,
            @Query("page") int page
    );

    /**
     * A path with a leading slash resolves from the host root, so any path in the base URL is
     * dropped. With a base URL whose path is /api/, this call goes to /job/advertise/{id} at the
     * host, not to /api/job/advertise/{id}. The same holds for the other slash-led paths here and
     * for getUser.
     */
    @GET("/job/advertise/{advertise_id}?_include=bar,duty,region,user,deliver")
    Observable<NewResponse<PositionData>> getPosition(@Path("advertise_id") int advertise_id);

    /**
     * Takes no arguments and returns key/value pairs; listJobExperienceTypes below has the same
     * shape on a different path.
     */
    @GET("/job/get/jobType")
    Observable<NewResponse<List<KeyValue>>> listJobTypes();

    @GET("/job/get/jobExperienceType")
    Observable<NewResponse<List<KeyValue>>> listJobExperienceTypes();

    @GET("/job/new/candidate?_include=duty")
    Observable<NewResponse<List<ResumeInfo>>> listNewCandidates();

    @GET("/job/recommend/candidate?_include=duty,user")
    Observable<NewResponse<List<ResumeInfo>>> listRecommendedCandidates();

    /**
     * Here the advertise id is a form String, while getPosition takes it as an int path value, so
     * callers convert between the two.
     */
    @FormUrlEncoded
    @POST("job/deliver/candidate")
    Observable<NewResponse<Deliver>> deliverToCandidate(@Field("advertise_id") String advertise_id);

    /**
     * A null status is omitted, which leaves only the fixed _include and the page in the query.
     */
    @GET("job/deliver/candidate?_include=duty,region")
    Observable<MetaData<List<Deliver>, Page>> listDeliveries(
            @Query("status") String status,
            @Query("page") int page
    );

    /**
     * The _pagination=false in the path makes this call take no page. Each entry pairs a User with
     * a Remark.
     */
    @GET("users/me/follows/users?_pagination=false")
    Observable<NewResponse<List<MetaData<User, Remark>>>> listFollowedUsersWithRemarks();

    /**
     * A boolean query is written as true or false, so passing true produces
     * goddess/videos?_include=user&is_recommended=true.
     */
    @GET("goddess/videos?_include=user")
    Observable<MetaData<List<UserVideo>, Page>> listRecommendedVideos(@Query("is_recommended") boolean is_recommended);

    /**
     * The activity id is an int path value. A null sort is omitted, and the page is always sent.
     */
    @GET("goddess/users/{activity_id}?_include=user")
    Observable<MetaData<List<Goddess>, Page>> listGoddessUsers(
            @Path("activity_id") int activity_id,
            @Query("_sort") String sort,
            @Query("page") int page
    );

    /**
     * is_hot is a String, so null drops it. page and _per_page are ints and always present.
     */
    @GET("users/videos/activity/{activity_id}?_include=user")
    Observable<MetaData<List<UserVideo>, Page>> listActivityVideos(
            @Path("activity_id") int activity_id,
            @Query("is_hot") String is_hot,
            @Query("page") int page,
            @Query("_per_page") int per_page
    );

    @GET("users/videos/index/{activity_id}?_include=user")
    Observable<MetaData<List<UserVideo>, Page>> listVideoIndex(@Path("activity_id") int activity_id);

    @GET("users/videos/detail/{video_id}?_include=user,activity,like")
    Observable<NewResponse<UserVideo>> getVideoDetail(@Path("video_id") int video_id);

    /**
     * Unlike the paged listActivityVideos, the fixed _pagination=false and this result's
     * NewResponse list type return all matches in one reply, filtered by the int user_id.
     */
    @GET("users/videos/activity/{activity_id}?_include=user&_pagination=false")
    Observable<NewResponse<List<UserVideo>>> listActivityVideosAll(
            @Path("activity_id") int activity_id,
            @Query("user_id") int user_id
    );

    /**
     * This takes the user id as an int, while listUserVideos below takes a String for the same
     * path segment. Like getPhotoPage, it asks for a page size of 10000 in a single call.
     */
    @GET("users/{user_id}/videos?_include=user&_per_page=10000")
    Observable<MetaData<List<NewResponse<UserVideo>>, Page>> listUserVideosAll(@Path("user_id") int user_id);

    @GET("users/{owner_id}/videos")
    Observable<MetaData<List<NewResponse<UserVideo>>, Page>> listUserVideos(
            @Path("owner_id") String user_id,
            @Query("page") int page
    );

    /**
     * A POST with no body, so the int activity id in the path is all that is sent.
     */
    @POST("goddess/{activity_id}/users")
    Observable<NewResponse<Goddess>> addGoddessUsers(@Path("activity_id") int activity_id);

    /**
     * The form body holds only the package id as decimal text.
     */
    @POST("yb/deposits")
    @FormUrlEncoded
    Observable<NewResponse<YbDeposits>> createYbDeposit(@Field("yb_package_id") int yb_package_id);

    @GET("magictext/styles?_pagination=false")
    Observable<NewResponse<List<NewResponse<MagicColor>>>> listMagicColors();

    /**
     * A null bar_id or content is dropped from the form, while style_id is always sent.
     */
    @POST("magictext/orders")
    @FormUrlEncoded
    Observable<Object> createMagicTextOrder(
            @Field("style_id") int style_id,
            @Field("bar_id") String bar_id,
            @Field("content") String content
    );

    /**
     * The fixed _sort comes first and page and _per_page are appended. For example, bar "8" with
     * page 1 and size 20 requests bars/8/users?_sort=-last_actively_at&page=1&_per_page=20.
     */
    @GET("bars/{id}/users?_sort=-last_actively_at")
    Observable<MetaData<List<NewResponse<User>>, Page>> listBarUsers(
            @Path("id") String id,
            @Query("page") int page,
            @Query("_per_page") int per_page
    );

    /**
     * Coordinates are sent as query text from String.valueOf, so 31.2 becomes lat=31.2. Each bar
     * entry is paired with a DoubleResult.
     */
    @GET("users/{id}/bars")
    Observable<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>> listUserBars(
            @Path("id") String id,
            @Query("lat") double lat,
            @Query("lng") double lng,
            @Query("page") int page
    );

    /**
     * Both coordinates fill one path segment around a literal comma. lat 31.23, lng 121.47 and
     * page 1 give users/near/31.23,121.47?_fields=signature,birthday&page=1.
     */
    @GET("users/near/{lat},{lng}?_fields=signature,birthday")
    Observable<MetaData<List<MetaData<User, DoubleResult>>, Page>> listNearbyUsers(
            @Path("lat") double lat,
            @Path("lng") double lng,
            @Query("page") int page
    );

    /**
     * When hour and gender are both null, Retrofit omits them and the request matches
     * listNearbyUsers exactly.
     */
    @GET("users/near/{lat},{lng}?_fields=signature,birthday")
    Observable<MetaData<List<MetaData<User, DoubleResult>>, Page>> listNearbyUsersFiltered(
            @Path("lat") double lat,
            @Path("lng") double lng,
            @Query("hour") String hour,
            @Query("gender") String gender,
            @Query("page") int page
    );

    @GET("users/me/wallet/balance")
    Observable<NewResponse<DoubleResult>> getWalletBalance();

    @GET("users/me/redpackets/statistic")
    Observable<NewResponse<RedPacketStatistic>> getRedPacketStatistic();

    /**
     * getBillListByType below hits the same path. With a null type it sends the same query as this
     * method.
     */
    @GET("users/me/wallet/bills")
    Observable<MetaData<List<NewResponse<Bill>>, Page>> getBillList(@Query("page") int page);

    @GET("users/me/wallet/bills")
    Observable<MetaData<List<NewResponse<Bill>>, Page>> getBillListByType(
            @Query("type") String type,
            @Query("page") int page
    );

    @GET("users/me/wallet/withdrawals")
    Observable<MetaData<List<NewResponse<GetMoney>>, Page>> listWithdrawals(@Query("page") int page);

    /**
     * amount and type are ints and always sent. A null channel or recipient is omitted from the
     * form.
     */
    @POST("wallet/withdrawals")
    @FormUrlEncoded
    Observable<NewResponse<GetMoney>> requestWithdrawal(
            @Field("amount") int amount,
            @Field("channel") String channel,
            @Field("recipient") String recipient,
            @Field("type") int type
    );

    /**
     * checkRedPacketAcceptable, acceptRedPacket and listRedPacketAcceptances all address one red
     * packet through the same path id, with GET, POST and an unpaginated GET.
     */
    @GET("redpackets/{red_packet_id}/acceptable")
    Observable<NewResponse<OneResultResponse>> checkRedPacketAcceptable(@Path("red_packet_id") String red_packet_id);

    @POST("redpackets/{red_packet_id}/acceptances")
    Observable<NewResponse<RedPacketGetMessage>> acceptRedPacket(@Path("red_packet_id") String red_packet_id);

    @GET("redpackets/{red_packet_id}/acceptances?_pagination=false")
    Observable<NewResponse<List<NewResponse<RedPacketGetMessage>>>> listRedPacketAcceptances(@Path("red_packet_id") String red_packet_id);

    /**
     * type fills a path segment, not a query, so it must be non-null and becomes part of the URL
     * itself.
     */
    @GET("users/me/redpackets/{type}")
    Observable<MetaData<List<NewResponse<RedPacketGetMessage>>, Page>> listRedPacketMessages(
            @Path("type") String type,
            @Query("page") int page
    );

    @GET("yb/packages?_pagination=false")
    Observable<NewResponse<List<NewResponse<YBPackage>>>> listYbPackages();

    /**
     * Same paging shape as the wallet bills above, but for YBBill entries. The ByType variant
     * below omits a null type.
     */
    @GET("users/me/yb/bills")
    Observable<MetaData<List<NewResponse<YBBill>>, Page>> getYbBillList(@Query("page") int page);

    @GET("users/me/yb/bills")
    Observable<MetaData<List<NewResponse<YBBill>>, Page>> getYbBillListByType(
            @Query("type") String type,
            @Query("page") int page
    );

    @GET("users/me/yb")
    Observable<NewResponse<YB>> getYbAccount();

    /**
     * checkImages and checkVideo both post a converter-built map body. Only checkImages maps its
     * reply into a OneResultResponse.
     */
    @POST("base/checkImages")
    Observable<NewResponse<OneResultResponse>> checkImages(@Body Map<String, Object> params);

    @POST("base/checkVideo")
    Observable<Object> checkVideo(@Body Map<String, Object> params);

    /**
     * A null type_id is left out, which leaves only the page in the query.
     */
    @GET("users/me/messages")
    Observable<MetaData<List<NewResponse<YehuaMessage>>, Page>> listMessages(
            @Query("page") int page,
            @Query("type_id") String type_id
    );

    /**
     * A DELETE with no id or filter, so the request targets the whole users/me/messages
     * collection.
     */
    @DELETE("users/me/messages")
    Observable<ResponseBody> deleteAllMessages();

    /**
     * msg_type=1,3 is fixed in the path, so callers choose only the page.
     */
    @GET("pushes/system/message?_include=bar&msg_type=1,3")
    Observable<MetaData<List<SystemMessage>, Page>> listSystemMessages(@Query("page") int page);

    /**
     * The slash-led path resolves from the host root, like getPosition. getCurrentUser below adds
     * admin_info to the same include list for the current user.
     */
    @GET("/users/{id}?_include=open_info,report_receiver,job_info,last_nighttalk_info")
    Observable<NewResponse<User>> getUser(@Path("id") String id);

    @GET("users/me?_include=open_info,report_receiver,job_info,last_nighttalk_info,admin_info")
    Observable<NewResponse<User>> getCurrentUser();

    @GET("users/me?_include=admin_info")
    Observable<NewResponse<User>> getCurrentUserAdminInfo();

    /**
     * Every map value becomes a form field through its toString, and a null key or value makes
     * Retrofit throw. For example, {nickname=a, gender=1} sends nickname=a&gender=1.
     */
    @FormUrlEncoded
    @PUT("users/me")
    Observable<NewResponse<User>> updateUser(@FieldMap Map<String, Object> fields);

    /**
     * Shares its endpoint with changePassword below, which also sends old_password; this variant
     * carries only new_password.
     */
    @PUT("users/me/password")
    @FormUrlEncoded
    Observable<NewResponse<User>> changeMyPassword(@Field("new_password") String new_password);

    @PUT("users/me/mobile")
    @FormUrlEncoded
    Observable<NewResponse<User>> updateMobile(@Field("mobile") String mobile);

    @PUT("users/me/password")
    @FormUrlEncoded
    Observable<NewResponse<User>> changePassword(
            @Field("old_password") String old_password,
            @Field("new_password") String new_password
    );

    @PUT("users/me/avatar")
    @FormUrlEncoded
    Observable<NewResponse<User>> updateAvatar(@Field("avatar") String avatar);

    /**
     * The mobile number is a path segment, so it must be non-null, and the new password travels as
     * a form field.
     */
    @PUT("users/{mobile}/password/by_mobile")
    @FormUrlEncoded
    Observable<NewResponse<User>> resetPasswordByMobile(
            @Path("mobile") String mobile,
            @Field("new_password") String new_password
    );

    /**
     * from_type is an int and always sent. A null contact_way or report_reason is dropped from the
     * form.
     */
    @POST("report/infos")
    @FormUrlEncoded
    Observable<NewResponse<OneResultResponse>> report(
            @Field("receiver_user_id") String receiver_user_id,
            @Field("report_reason") String report_reason,
            @Field("contact_way") String contact_way,
            @Field("from_type") int from_type
    );

    /**
     * Combines a path id with a converter-built map body, so the report id and the photo data
     * travel separately.
     */
    @POST("report/{report_info_id}/photos")
    Observable<Object> reportPhotos(
            @Path("report_info_id") String report_info_id,
            @Body Map<String, Object> params
    );

    @POST("job/report")
    @FormUrlEncoded
    Observable<NewResponse<ResumeInfo>> reportJob(@FieldMap Map<String, Object> fields);

    /**
     * disabled_chat is sent as an int form field.
     */
    @PUT("bars/{bar_id}/users/{user_id}")
    @FormUrlEncoded
    Observable<Object> updateBarUserChatDisabled(
            @Path("bar_id") String bar_id,
            @Path("user_id") String user_id,
            @Field("disabled_chat") int disabled_chat
    );

    /**
     * The receiver id goes only in the path. The reply is typed as a list of BlackUser.
     */
    @POST("users/{receiver_user_id}/blacklist")
    Observable<NewResponse<List<BlackUser>>> addToBlacklist(@Path("receiver_user_id") String receiver_user_id);

    /**
     * Takes a single String in the path, so whatever the caller joins into it is sent as that one
     * segment.
     */
    @DELETE("users/blacklist/{black_ids}")
    Observable<Object> removeFromBlacklist(@Path("black_ids") String black_ids);

    @GET("users/blacklist?_pagination=false&_include=receiver_user_info")
    Observable<NewResponse<List<BlackUser>>> listBlacklist();

    @GET("users/me/bar_tags")
    Observable<NewResponse<List<BarTag>>> listBarTags();

    @GET("users/{target_id}/followed")
    Observable<NewResponse<OneResultResponse>> checkFollowed(@Path("target_id") String target_id);

    @POST("users/me/follows/users/{target_id}")
    Observable<Object> followUser(@Path("target_id") String target_id);

    /**
     * platform is an int and always sent. A null openid or nickname is omitted.
     */
    @POST("users/useropen")
    @FormUrlEncoded
    Observable<Object> registerOpenUser(
            @Field("openid") String openid,
            @Field("platform") int platform,
            @Field("nickname") String nickname
    );

    @DELETE("users/me/follows/users/{target_id}")
    Observable<Object> unfollowUser(@Path("target_id") String target_id);

    @POST("users")
    @FormUrlEncoded
    Observable<NewResponse<User>> registerUser(@FieldMap Map<String, Object> fields);

    @GET("app/upgrades/android")
    Observable<NewResponse<Version>> getAndroidUpgrade();

    @GET("configs?_system=true")
    Observable<NewResponse<Config>> getConfig();

    @GET("lion/init")
    Observable<NewResponse<IconVisibile>> getIconVisibility();

    /**
     * The token request is built entirely from the map, so every credential field must be a
     * non-null map entry.
     */
    @FormUrlEncoded
    @POST("token")
    Observable<NewResponse<AccessToken>> getAccessToken(@FieldMap Map<String, Object> fields);

    @GET("mobileareas")
    Observable<NewResponse<List<AreaCode>>> listAreaCodes();

    @GET("formatregions")
    Observable<NewResponse<List<Province>>> listProvinces();

    @GET("openregions?_pagination=false&hidden=false")
    Observable<NewResponse<List<BarArea>>> listOpenRegions();

    @GET("bars?status=0&_pagination=false")
    Observable<NewResponse<List<NewResponse<BarInfo>>>> listAllBars();

    /**
     * _per_page=1 is fixed, so the reply holds at most one page of size one.
     */
    @GET("bars/{bar_id}/wifis?_per_page=1")
    Observable<NewResponse<List<NewResponse<Wifi>>>> listWifis(@Path("bar_id") String bar_id);

    @GET("bars/wifis?_include=bar")
    Observable<NewResponse<List<NewResponse<Wifi>>>> searchWifis(@Query("name") String name);

    /**
     * The four relations in _include are fixed in the path, so embedding another relation means
     * changing this annotation.
     */
    @GET("bars/{id}?_include=bar_goddess_activity,table_menu,chatroom_theme,occupy_share_config")
    Observable<NewResponse<BarInfo>> getBarInfo(@Path("id") String id);

    /**
     * The listing filters come only from the options map, and each bar is paired with a
     * DoubleResult.
     */
    @GET("bars")
    Observable<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>> getBarList(@QueryMap Map<String, Object> options);

    @GET("chatroom/{chatroom_id}/onlineusers?_pagination=false")
    Observable<NewResponse<List<User>>> listOnlineUsers(@Path("chatroom_id") String chatroom_id);

    @GET("chatroom/{chatroom_id}/chatlogs?_include=user_info")
    Observable<MetaData<List<HXChatroomMessage>, Page>> listChatroomMessages(@Path("chatroom_id") String chatroom_id);

    /**
     * Same path as listChatroomMessages with send_message_timestamp appended. A long is never
     * null, so this value is always sent.
     */
    @GET("chatroom/{chatroom_id}/chatlogs?_include=user_info")
    Observable<MetaData<List<HXChatroomMessage>, Page>> listChatroomMessagesSince(
            @Path("chatroom_id") String chatroom_id,
            @Query("send_message_timestamp") long since
    );

    /**
     * Posts a converter-built map, and the reply is a list of HXChatroomMessage wrapped in
     * NewResponse.
     */
    @POST("chatroom/{chatroom_id}/sendmessage")
    Observable<NewResponse<List<HXChatroomMessage>>> sendChatroomMessage(
            @Path("chatroom_id") String chatroom_id,
            @Body Map<String, Object> params
    );

    @GET("chatroom/{chatroonm_id}/atmechatlogs?_include=sponser_user_info,receiver_user_info")
    Observable<MetaData<List<AtmeMessage>, Page>> listAtmeMessages(
            @Path("chatroonm_id") String chatroonm_id,
            @Query("send_message_timestamp") long since
    );

    @GET("chatroom/{chatroonm_id}/syschatlogs?_include=sponser_user_info,receiver_user_info")
    Observable<MetaData<List<AtmeMessage>, Page>> listSystemChatMessages(
            @Path("chatroonm_id") String chatroonm_id,
            @Query("send_message_timestamp") long since
    );

    /**
     * Same shape as the two chat-log calls above, with the timestamp as a long query.
     */
    @GET("chatroom/{chatroom_id}/receivegiftslogs?_include=sponser_user_info,receiver_user_info")
    Observable<MetaData<List<AtmeMessage>, Page>> listReceivedGiftLogs(
            @Path("chatroom_id") String chatroom_id,
            @Query("send_message_timestamp") long since
    );

    @GET("chatroom/theme/using/{bar_id}")
    Observable<NewResponse<BarBg>> getChatroomTheme(@Path("bar_id") String bar_id);

    /**
     * A POST with no body; the chatroom id in the path is the whole request.
     */
    @POST("chatroom/{chatroom_id}/entry")
    Observable<Object> enterChatroom(@Path("chatroom_id") String chatroom_id);

    @FormUrlEncoded
    @POST("messages/loginchat")
    Observable<NewResponse<Object>> loginChat(@Field("bar_id") String bar_id);

    @FormUrlEncoded
    @POST("im/accounts")
    Observable<NewResponse<IM>> createImAccount(@Field("user_id") String user_id);

    /**
     * Retrofit matches path values by annotation name, not by argument order, so activity_id first
     * and bar_id second still fill bars/{bar_id}/activities/{activity_id} correctly.
     */
    @GET("bars/{bar_id}/activities/{activity_id}")
    Observable<NewResponse<BarActivity>> getBarActivity(
            @Path("activity_id") String activity_id,
            @Path("bar_id") String bar_id
    );

    /**
     * The bar id fills the path, and any further filters come from the optional map.
     */
    @GET("bars/{bar_id}/activities")
    Observable<MetaData<List<NewResponse<BarActivity>>, Page>> listBarActivities(
            @Path("bar_id") String bar_id,
            @QueryMap Map<String, Object> optional
    );

    @GET("bars/activities")
    Observable<MetaData<List<NewResponse<BarActivity>>, Page>> listAllBarActivities(@QueryMap Map<String, Object> options);

    /**
     * The list sort and _pagination=false are fixed. Each of the three String filters is omitted
     * when null, so passing only bar_id lists that bar's winners.
     */
    @GET("occupyact/winner/list?_sort=id&_pagination=false")
    Observable<NewResponse<List<OccupyActivityWinner>>> listOccupyWinners(
            @Query("bar_id") String bar_id,
            @Query("user_id") String user_id,
            @Query("act_id") String act_id
    );

    /**
     * The winner id goes in the path and the mobile goes in a form field of a PUT.
     */
    @FormUrlEncoded
    @PUT("occupyact/winner/{winner_id}/mobile")
    Observable<Object> updateWinnerMobile(
            @Path("winner_id") String winner_id,
            @Field("mobile") String mobile
    );

    /**
     * The three order listings share one _include list and differ in how they scope the orders: by
     * bar in the path, by me, or by a marketer_id query. A null status is omitted in each.
     */
    @GET("table/{bar_id}/order?_include=user,bar,table_menu,table_marketer")
    Observable<MetaData<List<BarOrder>, Page>> listBarOrders(
            @Path("bar_id") String bar_id,
            @Query("status") String status,
            @Query("page") int page
    );

    @GET("table/me/order?_include=user,bar,table_menu,table_marketer")
    Observable<MetaData<List<BarOrder>, Page>> listMyOrders(
            @Query("status") String status,
            @Query("page") int page
    );

    @GET("table/order?_include=user,bar,table_menu,table_marketer")
    Observable<MetaData<List<BarOrder>, Page>> listMarketerOrders(
            @Query("marketer_id") String marketer_id,
            @Query("status") String status,
            @Query("page") int page
    );

    @GET("table/order/{order_id}?_include=user,bar,table_menu,table_marketer")
    Observable<NewResponse<BarOrder>> getTableOrder(@Path("order_id") String order_id);

    /**
     * payTableOrder, consumeTableOrder and refundTableOrder all PUT a form with the order id. Only
     * pay maps its reply into a BarOrder.
     */
    @FormUrlEncoded
    @PUT("table/order/pay")
    Observable<NewResponse<BarOrder>> payTableOrder(
            @Field("order_id") String order_id,
            @Field("pay_type") String pay_type
    );

    @FormUrlEncoded
    @PUT("table/order/consume")
    Observable<Object> consumeTableOrder(
            @Field("order_id") String order_id,
            @Field("bar_id") String bar_id
    );

    @FormUrlEncoded
    @PUT("table/order/refund")
    Observable<Object> refundTableOrder(@Field("order_id") String order_id);

    /**
     * status=1 and _per_page=1 are fixed, so at most one marquee comes back for the bar.
     */
    @GET("bars/{bar_id}/activity_marquees?status=1&_per_page=1")
    Observable<NewResponse<List<MarQuee>>> listMarquees(@Path("bar_id") String bar_id);

    @GET("users/me/gift/receptions?_include=giver,gift")
    Observable<MetaData<List<NewResponse<SendGiftEvent>>, Page>> listGiftReceptions(
            @Query("bar_id") String bar_id,
            @Query("page") int page
    );

    /**
     * Unlike listGiftReceptions above, this call has no bar filter or page and embeds only the
     * gift relation.
     */
    @GET("users/me/gift/receptions?_include=gift&_pagination=false")
    Observable<NewResponse<List<NewResponse<ReceiverGifts>>>> listReceiverGifts();

    @GET("bars/{bar_id}/goods/category?_pagination=false")
    Observable<NewResponse<List<DrinkList>>> listDrinkCategories(@Path("bar_id") String bar_id);

    /**
     * The category id fills the path and a null bar_id is omitted from the query.
     */
    @GET("bars/goods/category/{bar_goods_cat_id}?_pagination=false")
    Observable<NewResponse<List<Drink>>> listDrinksInCategory(
            @Path("bar_goods_cat_id") String bar_goods_cat_id,
            @Query("bar_id") String bar_id
    );

    @GET("gifts?sort=sort_number&_pagination=false")
    Observable<NewResponse<List<NewResponse<Gift>>>> listGifts(@Query("bar_id") String bar_id);

    /**
     * The second type argument here is DoubleResult rather than Page, so the extra value beside
     * the gift sums is a DoubleResult.
     */
    @GET("users/{user_id}/gift/received/sums?_pagination=false")
    Observable<MetaData<List<NewResponse<Gift>>, DoubleResult>> listReceivedGiftSums(
            @Path("user_id") String user_id,
            @Query("bar_id") String bar_id
    );

    /**
     * The path fixes _sort=id and _per_page=1.
     */
    @GET("goddess2/{bar_id}/activity?_sort=id&_per_page=1&_page=false")
    Observable<NewResponse<List<BarGoddess>>> listGoddessActivities(@Path("bar_id") String bar_id);

    @GET("goddess/activity/detail")
    Observable<NewResponse<GoddessActivityInfo>> getGoddessActivityDetail();

    /**
     * getMyBarLevel below reads the same resource with the literal me segment in place of a user
     * id.
     */
    @GET("bars/{bar_id}/users/{user_id}")
    Observable<NewResponse<UserLevel>> getUserLevelInBar(
            @Path("bar_id") String bar_id,
            @Path("user_id") String user_id
    );

    @GET("bars/{bar_id}/users/me")
    Observable<NewResponse<UserLevel>> getMyBarLevel(@Path("bar_id") String bar_id);

    @GET("goddess2/bar/show?_include=user,bar,photos")
    Observable<MetaData<List<BarShow>, Page>> listBarShows(@QueryMap Map<String, Object> options);

    @GET("users/photovideo/{user_id}")
    Observable<NewResponse<List<MediaInfo>>> getMediaInfo(@Path("user_id") String user_id);

    /**
     * Sends no page, so the reply is whatever first page the server gives, wrapped with its Page.
     */
    @GET("users/me/photos")
    Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> listMyPhotos();

    @GET("table/marketer")
    Observable<NewResponse<List<Marketer>>> listMarketers(@Query("user_id") String user_id);

    @GET("table/marketer/detail/{id}")
    Observable<NewResponse<Marketer>> getMarketerDetail(@Path("id") String id);

    /**
     * A null duty_id or sort is omitted, and the page is always sent.
     */
    @GET("job/resumes?_include=user,photos,videos")
    Observable<MetaData<List<ResumeInfo>, Page>> listResumes(
            @Query("duty_id") String duty_id,
            @Query("_sort") String sort,
            @Query("page") int page
    );

    @FormUrlEncoded
    @POST("job/resumes")
    Observable<NewResponse<ResumeInfo>> createResume(@FieldMap Map<String, Object> fields);

    @GET("job/resumesByUserId/{user_id}?_include=job_status_info,duty,experiences")
    Observable<NewResponse<ResumeInfo>> getResumeByUserId(@Path("user_id") String user_id);

    /**
     * The resume id is a long here, while getResumeByUserId looks up by the owner's user id
     * String.
     */
    @GET("job/resumes/{candidaty_id}?_include=user,job_status_info,duty,experiences,photos,videos")
    Observable<NewResponse<ResumeInfo>> getResume(@Path("candidaty_id") long candidaty_id);

    @FormUrlEncoded
    @PUT("job/resumes/{candidaty_id}")
    Observable<NewResponse<ResumeInfo>> updateResume(
            @Path("candidaty_id") long candidaty_id,
            @FieldMap Map<String, Object> fields
    );

    @FormUrlEncoded
    @POST("job/experiences")
    Observable<NewResponse<WorkExperience>> createWorkExperience(@FieldMap Map<String, Object> fields);

    @GET("job/experiences/{candidate_id}?_include=duty")
    Observable<NewResponse<List<WorkExperience>>> listWorkExperiences(@Path("candidate_id") long candidate_id);

    /**
     * Experience ids are ints in update and delete, while listWorkExperiences takes the
     * candidate's long id.
     */
    @FormUrlEncoded
    @PUT("job/experiences/{candidate_experiences_id}")
    Observable<NewResponse<WorkExperience>> updateWorkExperience(
            @Path("candidate_experiences_id") int candidate_experiences_id,
            @FieldMap Map<String, Object> fields
    );

    @DELETE("job/experiences/{candidate_experiences_id}")
    Observable<Object> deleteWorkExperience(@Path("candidate_experiences_id") int candidate_experiences_id);

    @GET("job/status")
    Observable<NewResponse<List<JobStatus>>> listJobStatuses();

    @GET("job")
    Observable<NewResponse<List<Duty>>> listDuties();

    /**
     * getRemarkName below reads the same resource by GET, and this PUT sends the new remark_name
     * as a form field.
     */
    @FormUrlEncoded
    @PUT("users/{owner_id}/remarkname")
    Observable<Object> updateRemarkName(
            @Path("owner_id") String owner_id,
            @Field("remark_name") String remark_name
    );

    @GET("users/{owner_id}/remarkname")
    Observable<NewResponse<Remark>> getRemarkName(@Path("owner_id") String owner_id);

    @GET("bars/{bar_id}/banners")
    Observable<NewResponse<List<NewResponse<NewPhoto>>>> listBanners(@Path("bar_id") String bar_id);

    /**
     * Every URL segment comes from the arguments. The headers come from the map, sig is appended
     * as a query, and the TemplateSMS body goes through the converter. The reply is a bare
     * PhoneCodeResp rather than a NewResponse wrapper.
     */
    @POST("{SoftVersion}/Accounts/{accountSid}/{function}/{operation}")
    Observable<PhoneCodeResp> sendSmsCode(
            @HeaderMap Map<String, String> params,
            @Path("SoftVersion") String SoftVersion,
            @Path("accountSid") String accountSid,
            @Path("function") String function,
            @Path("operation") String operation,
            @Query("sig") String sig,
            @Body TemplateSMS smsBody
    );

    @POST("advise/store")
    Observable<Object> storeAdvice(@Body HashMap<String, Object> hashMap);

    /**
     * type is an int and always sent. A null adv_path is omitted.
     */
    @GET("advertising/getlist")
    Observable<NewResponse<List<AD>>> getAds(
            @Query("type") int type,
            @Query("adv_path") String adv_path
    );

    @GET
    @Streaming
    Observable<ResponseBody> fetchRawUrl(@Url String url);

    /**
     * Declared identically to fetchRawUrl, so the two issue the same request for the same URL.
     */
    @GET
    @Streaming
    Observable<ResponseBody> fetchUrl(@Url String url);

    /**
     * getCaiquanRound fetches one round by id, and getPendingCaiquan fetches a bar's single
     * pending round; both embed the sponsor.
     */
    @GET("morra/rounds/{round_id}?_include=sponsor,challenger")
    Observable<NewResponse<Caiquan>> getCaiquanRound(@Path("round_id") String round_id);

    @GET("bars/{bar_id}/morra/rounds/pending/one?_include=sponsor")
    Observable<NewResponse<Caiquan>> getPendingCaiquan(@Path("bar_id") String bar_id);

    @POST("morra/rounds")
    Observable<NewResponse<Caiquan>> createCaiquanRound(@Body CaiquanStart args);

    /**
     * Takes the same CaiquanStart body type as createCaiquanRound, but posts it to a path that
     * names an existing round.
     */
    @POST("morra/rounds/{round_id}/challenge")
    Observable<NewResponse<Caiquan>> challengeCaiquanRound(@Path("round_id") String round_id, @Body CaiquanStart args);

    /**
     * The mobile number is a path segment, and the answer comes back as a OneResultResponse.
     */
    @GET("mobiles/{mobile}/registered")
    Observable<NewResponse<OneResultResponse>> checkMobileRegistered(@Path("mobile") String mobile);

    // 以下为酒吧内网服务器(旧聊天室、酒吧游戏)的接口

    @GET("chat/users")
    Observable<ResponseBody> listLanBarUsers(@Query("UserID") String id);

    /**
     * The in-network server returns the bare list with no NewResponse wrapper, and BeforeTime is a
     * long, so it is always sent.
     */
    @GET("chat/messages")
    Observable<List<ChatroomMessage>> listLanChatMessages(
            @Query("UserID") String user_id,
            @Query("BeforeTime") long before_time
    );

    /**
     * magic_color_id is a boxed Integer, so passing null drops the MagicColorID field and sends
     * only UserID and Content.
     */
    @FormUrlEncoded
    @POST("chat/messages")
    Observable<Response> sendLanChatMessage(
            @Field("UserID") String user_id,
            @Field("Content") String content,
            @Field("MagicColorID") Integer magic_color_id
    );

    /**
     * The result is a bare Gold object, not a NewResponse.
     */
    @GET("user/gold")
    Observable<Gold> getUserGold(@Query("UserID") String user_id);

    @GET("games/magic-cube/status")
    Observable<GameResponse> getMagicCubeStatus();

    @GET("games/magic-cube/items")
    Observable<MagicCubeData> listMagicCubeItems(@Query("UserID") String user_id);

    /**
     * Returns a raw ResponseBody, which the caller must parse and close.
     */
    @GET("games/magic-cube/stakes")
    Observable<ResponseBody> listMagicCubeStakes(@Query("UserID") String user_id);

    /**
     * The map has String values, so each entry becomes a form field as given, and a null key or
     * value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("games/magic-cube/stakes")
    Observable<Response> placeMagicCubeBet(@FieldMap Map<String, String> fields);

    @GET("games/horserace/status")
    Observable<List<HorseStatus>> getHorseRaceStatus();

    @GET("games/horserace/horses")
    Observable<List<HorseItem>> listHorses();

    /**
     * This call names its user query uid, while the other calls in this group use UserID.
     */
    @GET("games/horserace/stakes")
    Observable<List<HorseStakeItem>> listHorseStakes(@Query("uid") String uid);

    /**
     * The map values here are Objects, written with toString, so an int stake of 50 is sent as 50.
     * The reply is left as a raw body.
     */
    @FormUrlEncoded
    @POST("games/horserace/stakes")
    Observable<ResponseBody> stakeHorse(@FieldMap Map<String, Object> fields);
}
