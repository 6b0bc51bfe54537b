/*
 * Receives MyPresenter's results on the main thread; showMessage may receive an empty text.
 */
package unnamed

import com.ai.ecolor.net.bean.MyIssumePointBean

/** The "my" tab as MyPresenter sees it. */
interface MyView {
    /** The server's unread flags for my exchanges and reports arrived. */
    fun updateIssuePoint(bean: MyIssumePointBean)

    fun showMessage(message: String)
}
