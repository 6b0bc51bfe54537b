package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.getItemView(@LayoutRes layoutResId: Int): View{
		// attachToRoot is false, so the parent supplies layout params without adding the view.
		return LayoutInflater.from(this.context).inflate(layoutResId,this,false)
}
