package unnamed

import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.net.bean.CommunityEntity
import com.ai.ecolor.net.bean.FocusEntity
import com.ai.ecolor.net.bean.GetMeBean
import com.ai.ecolor.net.bean.LoginEntity
import com.ai.ecolor.net.bean.MyIssueEntity
import com.ai.ecolor.net.bean.MyIssumePointBean
import com.ai.ecolor.net.bean.UploadEntity
import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.base.RespPage
import com.ai.ecolor.net.bean.request.RequestCheckEmail
import com.ai.ecolor.net.bean.request.RequestCheckPassword
import com.ai.ecolor.net.bean.request.RequestCheckVerification
import com.ai.ecolor.net.bean.request.RequestFeedback
import com.ai.ecolor.net.bean.request.RequestFocusBody
import com.ai.ecolor.net.bean.request.RequestGetReport
import com.ai.ecolor.net.bean.request.RequestLogin
import com.ai.ecolor.net.bean.request.RequestRegister
import com.ai.ecolor.net.bean.request.RequestResetPassword
import com.ai.ecolor.net.bean.request.RequestSendEmail
import com.ai.ecolor.net.bean.request.RequestSetPassword
import com.ai.ecolor.net.bean.request.RequestUploadUrl

interface ApiService {
    @POST("checkemail")
    fun checkEmail(@Body requestCheckEmail: RequestCheckEmail): Observable<Resp<Any>>

    /**
     * Same endpoint as verifyCode, but with a password request body.
     */
    @POST("verifycode")
    fun verifyPassword(@Body requestCheckEmail: RequestCheckPassword): Observable<Resp<Any>>

    @POST("verifycode")
    fun verifyCode(@Body requestCheckEmail: RequestCheckVerification): Observable<Resp<Any>>

    @POST("issue-report")
    fun reportIssue(@Body request: RequestFeedback): Observable<Resp<Any>>

    @POST("add-video-views")
    fun addVideoViews(@Body request: RequestFocusBody): Observable<Resp<FocusEntity>>

    @POST("relation-report")
    fun reportRelation(@Body request: RequestGetReport): Observable<Resp<Any>>

    @POST("login")
    fun login(@Body request: RequestLogin): Observable<Resp<LoginEntity>>

    @POST("register")
    fun register(@Body request: RequestRegister): Observable<Resp<Any>>

    /**
     * Same endpoint as setPassword, but with a reset request body.
     */
    @POST("setpassword")
    fun resetPassword(@Body request: RequestResetPassword): Observable<Resp<Any>>

    @POST("findpassword")
    fun findPassword(@Body request: RequestSendEmail): Observable<Resp<Any>>

    @POST("setpassword")
    fun setPassword(@Body request: RequestSetPassword): Observable<Resp<Any>>


    @POST()
    fun uploadUrl(@Body request: RequestUploadUrl, @Url fileUrl: String): Observable<Resp<UploadEntity>>

    /**
     * Same endpoint as addVideoViews, but the caller builds the raw body and the result is
     * untyped.
     */
    @POST("add-video-views")
    fun addVideoViewsBody(@Body requestBody: RequestBody): Observable<Resp<Any>>

    /**
     * The body is returned as a raw String rather than wrapped in Resp.
     */
    @POST("update-user-info")
    fun updateUserInfo(@Body requestBody: RequestBody): Observable<String>

    @POST("getme")
    fun getMe(@Body requestBody: RequestBody): Observable<Resp<GetMeBean>>

    @POST("group")
    fun getGroup(@Body requestBody: RequestBody): Observable<Resp<GroupGetBean>>

    /**
     * get-report is also used by getIssues; each method parses the same endpoint into a different
     * type.
     */
    @POST("get-report")
    fun getIssuePoints(@Body requestBody: RequestBody): Observable<Resp<MyIssumePointBean>>

    @POST("get-report")
    fun getIssues(@Body requestBody: RequestBody): Observable<Resp<MutableList<MyIssueEntity>>>

    @POST("article-list")
    fun getArticleList(@Body requestBody: RequestBody): Observable<RespPage<List<CommunityEntity>>>


    companion object {
        // lazy builds the proxy once, on first access, and every later read reuses it.
        val apiService: ApiService by lazy {
            RetrofitClient.retrofit.create(ApiService::class.java)
        }
    }
}
