package unnamed

import com.ai.ecolor.net.bean.ApkVersionBean
import com.ai.ecolor.net.bean.CheckFwVersionEntity
import com.ai.ecolor.net.bean.CommunityEntity
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.ai.ecolor.net.bean.DevicelistEntity
import com.ai.ecolor.net.bean.FocusEntity
import com.ai.ecolor.net.bean.GetMeBean
import com.ai.ecolor.net.bean.LoginEntity
import com.ai.ecolor.net.bean.MyIssueEntity
import com.ai.ecolor.net.bean.MyIssumePointBean
import com.ai.ecolor.net.bean.ReportDeviceEntity
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.base.RespPage
import com.ai.ecolor.net.bean.request.RequestApkVersion
import com.ai.ecolor.net.bean.request.RequestCheckEmail
import com.ai.ecolor.net.bean.request.RequestCheckFwVersion
import com.ai.ecolor.net.bean.request.RequestCheckPassword
import com.ai.ecolor.net.bean.request.RequestCheckVerification
import com.ai.ecolor.net.bean.request.RequestDeleTopic
import com.ai.ecolor.net.bean.request.RequestDeleteMsg
import com.ai.ecolor.net.bean.request.RequestDevice
import com.ai.ecolor.net.bean.request.RequestFeedback
import com.ai.ecolor.net.bean.request.RequestFocusBody
import com.ai.ecolor.net.bean.request.RequestGetDiyShire
import com.ai.ecolor.net.bean.request.RequestGetReport
import com.ai.ecolor.net.bean.request.RequestLogin
import com.ai.ecolor.net.bean.request.RequestRegister
import com.ai.ecolor.net.bean.request.RequestReply
import com.ai.ecolor.net.bean.request.RequestReportDevice
import com.ai.ecolor.net.bean.request.RequestResetPassword
import com.ai.ecolor.net.bean.request.RequestSendEmail
import com.ai.ecolor.net.bean.request.RequestSetPassword
import com.ai.ecolor.net.bean.request.RequestSku
import com.ai.ecolor.net.bean.request.RequestThumb
import com.ai.ecolor.net.bean.request.RequestTopic
import com.ai.ecolor.net.bean.request.RequestUploadUrl
import com.ai.ecolor.net.community.bean.CommunityMessageList
import com.ai.ecolor.net.community.bean.MessageStatu
import com.ai.ecolor.net.community.bean.RotationPhoto
import com.ai.ecolor.net.community.bean.TopicList
import com.ai.ecolor.net.share.bean.GetDiyShireDataEntity
import com.ai.ecolor.protocol.bean.DeviceGetTopic
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The app's one API: the cmd calls POST to the path named by their cmd (the body carries the same
 * cmd, see notes/server-api.md), the community calls use the REST routes of the forum.
 */
interface ApiService {
    @POST("emailverification")
    fun verifyEmail(@Body requestCheckEmail: RequestCheckEmail): Observable<Resp<Any>>

    @POST("verify-password")
    fun verifyPassword(@Body requestCheckEmail: RequestCheckPassword): Observable<Resp<Any>>

    @POST("verify-code")
    fun verifyCode(@Body requestCheckEmail: RequestCheckVerification): Observable<Resp<Any>>

    @POST("issue-report")
    fun commitFeedback(@Body request: RequestFeedback): Observable<Resp<Any>>

    @POST("get-focusmodetime")
    fun getFocusModeTime(@Body request: RequestFocusBody): Observable<Resp<FocusEntity>>

    @POST("relation-report")
    fun relationReport(@Body request: RequestGetReport): Observable<Resp<Any>>

    @POST("login")
    fun login(@Body request: RequestLogin): Observable<Resp<LoginEntity>>

    @POST("register")
    fun register(@Body request: RequestRegister): Observable<Resp<Any>>

    @POST("set-password")
    fun resetPassword(@Body request: RequestResetPassword): Observable<Resp<Any>>

    @POST("find-password")
    fun sendEmail(@Body request: RequestSendEmail): Observable<Resp<Any>>

    @POST("check-password")
    fun changePassword(@Body request: RequestSetPassword): Observable<Resp<Any>>


    @POST()
    fun uploadUrl(@Body request: RequestUploadUrl, @Url fileUrl: String): Observable<Resp<UploadEntity>>

    @POST("add-video-views")
    fun addVideoViews(@Body requestBody: RequestBody): Observable<Resp<Any>>

    /**
     * The body is returned as a raw String rather than wrapped in Resp.
     */
    @POST("update-user-info")
    fun updateInfo(@Body requestBody: RequestBody): Observable<String>

    @POST("get-me")
    fun getMe(@Body requestBody: RequestBody): Observable<Resp<GetMeBean>>

    /** get-view, and change-report-status when the body's cmd says so. */
    @POST("get-view")
    fun viewReport(@Body requestBody: RequestBody): Observable<Resp<MyIssumePointBean>>

    @POST("get-report")
    fun getExchageOrFaultList(@Body requestBody: RequestBody): Observable<Resp<MutableList<MyIssueEntity>>>

    @POST("article-list")
    fun getArticleList(@Body requestBody: RequestBody): Observable<RespPage<List<CommunityEntity>>>

    @POST("get-device")
    fun queryDevice(@Body request: RequestDevice): Observable<Resp<DevicelistEntity>>

    @POST("query-test")
    fun querySku(@Body request: RequestSku): Observable<Resp<DeviceSkuEntity>>

    @POST("report-device")
    fun reportDevice(@Body request: RequestReportDevice): Observable<Resp<ReportDeviceEntity>>

    @POST("relieve-device")
    fun relieveDevice(@Body request: RequestDevice): Observable<Resp<Any>>

    @POST("get-topic")
    fun getDeviceTopic(@Body request: RequestDevice): Observable<Resp<DeviceGetTopic>>

    @POST("fw-version-check")
    fun checkFwVersion(@Body request: RequestCheckFwVersion): Observable<Resp<CheckFwVersionEntity>>

    @POST("get-diy-shire")
    fun getDiyShire(@Body request: RequestGetDiyShire): Observable<Resp<GetDiyShireDataEntity>>

    @POST("checkappversion")
    fun getApkVersion(@Body request: RequestApkVersion): Observable<Resp<ApkVersionBean>>

    // Community forum: REST routes; the token goes in the "token" header (RetrofitClient).

    /** Topics older than topicTime (null: the newest page); type 0 all, 1 official. */
    @GET("community/topic/list")
    fun getTopicList(@Query("type") type: Int, @Query("topic_time") topicTime: Long? = null): Observable<Resp<TopicList>>

    @GET("community/topic/search")
    fun searchTopics(@Query("type") type: Int, @Query("topic_time") lastTime: Long? = null, @Query("keyword") keyword: String): Observable<Resp<TopicList>>

    @GET("community/banner/list")
    fun getRotationPhotos(): Observable<Resp<List<RotationPhoto>>>

    @POST("community/topic/create")
    fun create(@Body data: RequestTopic): Observable<Resp<Any>>

    @POST("community/topic/delete")
    fun post(@Body body: RequestDeleTopic): Observable<Resp<Any>>

    /** Like a topic (type_id 1), comment (2) or reply (3). */
    @POST("community/thumb")
    fun post(@Body body: RequestThumb): Observable<Resp<Any>>

    @HTTP(method = "DELETE", path = "community/thumb", hasBody = true)
    fun delete(@Body body: RequestThumb): Observable<Resp<Any>>

    @POST("community/reply/create")
    fun reply(@Body body: RequestReply): Observable<Resp<Any>>

    @GET("community/message/list")
    fun getMessages(@Query("message_time") latestInfoTime: Long? = null, @Query("type") type: Int? = null): Observable<Resp<CommunityMessageList>>

    @POST("community/message/delete")
    fun deleteMessages(@Body reqBody: RequestDeleteMsg): Observable<Resp<Any>>

    @GET("community/message/status")
    fun getMessageStatus(): Observable<Resp<MessageStatu>>


    companion object {
        // lazy builds the proxy once, on first access, and every later read reuses it.
        val instance: ApiService by lazy {
            RetrofitClient.retrofit.create(ApiService::class.java)
        }
    }
}
