/*
 * A function object usable as the action for checkUpdate. Each invocation builds and shows a new
 * VersionUpdateDialog for the stored context and bean.
 */
package unnamed

import android.content.Context
import com.ai.ecolor.net.bean.ApkVersionBean
import com.ai.ecolor.widget.dialog.version.VersionUpdateDialog

class ShowUpdateDialogAction(val context: Context, val bean: ApkVersionBean) : () -> Unit {
  override fun invoke() {
    showVersionDialog()
  }

  private fun showVersionDialog(){
    VersionUpdateDialog(context, bean).show()
  }
}
