/*
 * Loads a device SKU's on or off picture into an ImageView with Glide. The URL is deviceOn or
 * deviceOff according to isOn, and decoded results are cached on disk. A bundled drawable chosen
 * by SKU code serves as the fallback image.
 */
package unnamed

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.ai.ecolor.R
import com.ai.ecolor.net.bean.DeviceSkuEntity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Loads the on/off image of a device SKU into an [ImageView].
 */
class DeviceImageLoader {

    companion object{
        fun setDeviceImage(activity: FragmentActivity,mode_window:ImageView,isOn:Boolean,bean: DeviceSkuEntity.ProductBean.SkuListBean?) {
            // A null bean returns without touching the ImageView, which keeps whatever it showed
            // before.
            if (bean == null)return
            // Glide shows the fallback when the loaded model is null. For example, sku "E0202"
            // with isOn false falls back to bulb_close. E0808, E0106, E0809 and every unlisted sku
            // share the chuanghu pair.
            val options = RequestOptions().fallback(
                when(bean.sku){
                    "E0909" ->{
                        if (isOn) R.drawable.yunguangdeng_open else R.drawable.yunguangdeng_close
                    }
                    "E0808" ->{
                        if (isOn) R.drawable.chuanghu else R.drawable.chuanghu_close
                    }
                    "E0106" ->{
                        if (isOn) R.drawable.chuanghu else R.drawable.chuanghu_close
                    }
                    "E0809" ->{
                        if (isOn) R.drawable.chuanghu else R.drawable.chuanghu_close
                    }
                    "E0202" ->{
                        if (isOn) R.drawable.bulb_open else R.drawable.bulb_close
                    }
                    "E0603" ->{
                        if (isOn) R.drawable.pearl_open else R.drawable.pearl_close
                    }
                    "E0201" ->{
                        if (isOn) R.drawable.bulb_open else R.drawable.bulb_close
                    }
                    "E0707" ->{
                        if (isOn) R.drawable.moon_open else R.drawable.moon_close
                    }
                    "E0401" ->{
                        if (isOn) R.drawable.model_tv_open else R.drawable.model_tv_close
                    }
                    else ->{
                        if (isOn) R.drawable.chuanghu else R.drawable.chuanghu_close
                    }
                }
            )
            Glide.with(activity).load(if (isOn) bean.deviceOn else bean.deviceOff)
                .apply {
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    apply(options)
                    into(mode_window)
                }
        }
    }
}
