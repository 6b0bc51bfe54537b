/*
 * Service interface whose implementation Retrofit builds on the first access of apiService and
 * reuses afterwards. getDiyShireData is bound to the "get-diy-shire" path.
 */
package unnamed

import com.ai.ecolor.net.bean.base.Resp
import com.ai.ecolor.net.bean.request.RequestGetDiyShire
import com.ai.ecolor.net.share.bean.GetDiyShireDataEntity

interface DiyShireApi {

    companion object {

        /**
         * 只能被初始化一次的变量
         */
        val apiService: DiyShireApi by lazy {
            RetrofitClient.getRetrofit().create(DiyShireApi::class.java)
        }
    }

    @o12("get-diy-shire")
    fun getDiyShireData(@d12 request: RequestGetDiyShire): pa1<Resp<GetDiyShireDataEntity>>

}
