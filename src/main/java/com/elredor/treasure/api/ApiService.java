/*
 * Declares every HTTP call as a Retrofit method returning an RxJava Observable, so nothing is sent
 * until a caller subscribes. Relative paths resolve against ApiRetrofit's base address; methods
 * taking @Url go to the address given instead, and String results are the raw reply text.
 */
package com.elredor.treasure.api;

import com.elredor.treasure.entity.AbStatusVestentity;
import com.elredor.treasure.entity.Alipayentity;
import com.elredor.treasure.entity.Inpaintentity;
import com.elredor.treasure.entity.Phototypeentity;
import com.elredor.treasure.entity.Phototypelistentity;
import com.elredor.treasure.entity.Versionentity;
import com.elredor.treasure.entity.Wxplyentity;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * The backend's calls (form-encoded POSTs) and the conversion server's, which take their full URL.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("Publicapi/Version/getVersion")
    Observable<Versionentity> getversion(@Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("Publicapi/Version/abStatusVest")
    Observable<AbStatusVestentity> abStatusVest(@Field("joinType") String joinType, @Field("version") String version, @Field("appStore") String appStore);

    @FormUrlEncoded
    @POST("Publicapi/Version/setVersion")
    Observable<String> setversion(@Field("versionNumber") String versionNumber, @Field("updateContent") String updateContent, @Field("joinType") String joinType);

    @FormUrlEncoded
    @POST("Publicapi/Goods/getPrices")
    Observable<String> getPrices(@Field("joinType") String joinType, @Field("appStore") String appStore, @Field("userToken") String userToken);

    /**
     * The caller builds the whole body, including its media type; Retrofit sends it unchanged.
     */
    @POST("Publicapi/Payzfb/alipay")
    Observable<Alipayentity> alipay(@Body RequestBody body);

    @POST("Publicapi/Paywx/addPreTradingRecord")
    Observable<Wxplyentity> addPreTradingRecord(@Body RequestBody body);

    @FormUrlEncoded
    @POST("apis/Photo/gettype")
    Observable<Phototypeentity> gettype(@Field("limit") String limit, @Field("page") String page);

    /**
     * gettypelist and searchlist share one reply type: both page by limit and page, one filtered
     * by category id, the other by a search name.
     */
    @FormUrlEncoded
    @POST("apis/Photo/gettypelist")
    Observable<Phototypelistentity> gettypelist(@Field("limit") String limit, @Field("page") String page, @Field("id") String id);

    @FormUrlEncoded
    @POST("apis/Photo/searchlist")
    Observable<Phototypelistentity> searchlist(@Field("limit") String limit, @Field("page") String page, @Field("name") String name);

    @FormUrlEncoded
    @POST("apis/Video/appurlInpaint")
    Observable<Inpaintentity> appurlInpaint(@Field("url") String url, @Field("userToken") String userToken);

    /**
     * The conversion server's token; expire is an int and goes out as its decimal text, e.g. 3600
     * as "3600".
     */
    @FormUrlEncoded
    @POST
    Observable<String> getZZAccessToken(@Url String url, @Field("email") String email, @Field("password") String password, @Field("expire") int expire);

    /**
     * Each part carries its own name and content; the token travels as a request header, not as a
     * form field.
     */
    @Multipart
    @POST
    Observable<String> convertFileZZFormat(@Url String url, @Header("token") String token, @Part List<MultipartBody.Part> parts);

    @GET
    Observable<String> getZZConvertFileQuery(@Url String url, @Header("token") String token);

    @Streaming
    @GET
    Observable<ResponseBody> downZipFile(@Url String url);
}
