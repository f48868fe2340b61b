/*
 * Declares the teleconference HTTP API as a Retrofit interface. Each method issues a GET to a path
 * relative to the client's base URL, with its arguments sent as query parameters. Each method
 * returns an RxJava Observable that emits the response body parsed into an HttpResult, wrapping
 * either a bean or a plain String. With Retrofit's RxJava adapter, no request is sent until the
 * Observable is subscribed to. Every call takes the conference token as its "token" parameter.
 */
package com.welrozo.im.module.newteleconference.api;

import com.welrozo.im.module.newteleconference.bean.HttpResult;
import com.welrozo.im.module.newteleconference.bean.httpbeans.AllConferencesBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.ConfUserInfoBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.ReservedConfDetailBean;
import com.welrozo.im.module.newteleconference.bean.httpbeans.UsedNumberBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface TeleconferenceService {
    /**
     * Returns one page of past conferences whose subject matches the keyword within the date
     * range; currentpage and pagesize choose the page.
     */
    @GET("query/historyconf.html")
    Observable<HttpResult<HistoryConfBean>> getHistoryConferences(
            @Query("token") String token,
            @Query("subject") String keyword,
            @Query("startdate") String startTime,
            @Query("enddate") String endTime,
            @Query("currentpage") int currentPage,
            @Query("pagesize") int pageSize
    );

    /**
     * The request header lets a cache answer with a stored detail up to 86400 seconds (one day)
     * old, so changes made on the server within that window may not appear.
     */
    @Headers("Cache-Control: public, max-age=86400")
    @GET("query/detail.html")
    Observable<HttpResult<HistoryConfDetailBean>> getHistoryDetail(@Query("token") String token, @Query("conid") String conid);

    @GET("conference/cancel.html")
    Observable<HttpResult<String>> cancelConference(@Query("token") String token, @Query("conid") String conid);

    @GET("query/appo.html")
    Observable<HttpResult<ReservedConfDetailBean>> getConferenceInfo(@Query("token") String token, @Query("conid") String conid);

    /**
     * The kind argument is sent under the query name "mi", together with paging parameters.
     */
    @GET("conference/home.html")
    Observable<HttpResult<AllConferencesBean>> getAll(@Query("token") String token, @Query("mi") int kind, @Query("currentpage") int currentPage, @Query("pagesize") int pageSize);


    /**
     * The remaining time comes back as an unparsed String inside the HttpResult.
     */
    @GET("conference/time.html")
    Observable<HttpResult<String>> getTimeLeft(@Query("token") String token, @Query("conid") String conid);

    /**
     * change conference theme
     */
    @GET("conference/theme.html")
    Observable<HttpResult<String>> changeTheme(@Query("token") String token, @Query("conid") String conid, @Query("subject") String newTheme);

    @GET("query/historynum.html")
    Observable<HttpResult<UsedNumberBean>> getUsedNumber(@Query("token") String token);

    /**
     * Asks the server to send an SMS about the conference to the given phone.
     */
    @GET("conference/sendsms.html")
    Observable<HttpResult<String>> sendSMS(@Query("token") String token, @Query("conid") String conid, @Query("phone") String phone);

    /**
     * Looks up the conference user behind the token.
     */
    @GET("query/userinfo.html")
    Observable<HttpResult<ConfUserInfoBean>> getUserInfo(@Query("token") String confToken);

}
