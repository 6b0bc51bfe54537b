package unnamed

import android.content.Context

import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.modules.home.bean.GroupGetBean
import com.ai.ecolor.net.bean.base.Resp
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class GroupPresenter : GroupContract {

    var view: GroupView? = null

    fun setView(view: GroupView, tag: String?) {
        this.view = view
    }

    override fun loadGroupData(
        context: Context,
        loadingView: LoadingView?
    ) {
        val builder = JsonBuilder()
        builder.put("cmd", "get-group")
        builder.put("email", UserPreferences.getUserId(context).toString())
        val jsonToSend = builder.build().toString()
        val body = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonToSend)
        val observable = ApiService.instance
            .postBody(body)
            .subscribeOn(Schedulers.io())
            .map { resp: Resp<GroupGetBean> -> prepareGroupData(resp) }
            .observeOn(AndroidSchedulers.mainThread())
            .checkResponseStatus(context.resources, context)
            .showLoadingUntilDone(loadingView)
        observable.subscribe(
            { resp: Resp<GroupGetBean> -> onGroupResponse(this, resp) },
            { e: Throwable -> onGroupError(this, e) })
    }

    fun requestGroup(
        context: BaseActivity,
        groupGet: GroupGetBean?
    ): Observable<Resp<GroupGetBean>> {
        val jsonString = JsonMapper.toJson(groupGet) ?: "{}"
        return ApiService.instance.postBody(
            RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), jsonString)
        )
    }

    companion object {
        private fun prepareGroupData(groupGets: Resp<GroupGetBean>): Resp<GroupGetBean> {
            val data = groupGets.data
            data?.refreshMaxGroupOrDeviceId()
            groupGets.data?.bindDevices()
            return groupGets
        }

        private fun onGroupResponse(
            groupPresenter: GroupPresenter,
            groupGetResp: Resp<GroupGetBean>
        ) {
            if (groupGetResp.status == 200) {
                Logger.info("getGroupData", "成功 $groupGetResp")
                val data = groupGetResp.data
                if (data == null || groupPresenter.view?.also { it.onGroupLoaded(data) } == null) {
                    groupPresenter.view?.onGroupLoadFailed()
                }
            } else {
                Logger.info("getGroupData", "失败 $groupGetResp")
                groupPresenter.view?.onGroupLoadFailed()
            }
        }

        private fun onGroupError(groupPresenter: GroupPresenter, throwable: Throwable) {
            ErrorReporter.report(throwable)
            groupPresenter.view?.onGroupLoadFailed()
        }
    }
}
