/*
 * A bottom sheet over a RecyclerView of songs. The title and song list may be set before the views
 * exist; initViews applies them, and later setters update the adapter directly. A tap closes the
 * dialog and then reports the song. setCurrentSong moves the mark and reports the marked song's
 * name. playing records that the lamp reported playback.
 */
package unnamed

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.adapter.ComDialogRecycleViewAdapter
import com.ai.ecolor.net.bean.ComDialogRvEntity
import com.ai.ecolor.widget.dialog.CommonDialog

/**
 * The songs on the lamp's MP3 player: a tap picks one to play ([Listener.onSongSelected]); the
 * song the lamp reports is marked, and its name handed to [Listener.onSongNameChanged].
 */
class MusicSelectDialog(context: Context) : CommonDialog(context, DialogStyle.PullFromBottonDialogStyle, 1f, -1f) {
    interface Listener {
        fun onSongSelected(serverIndex: Int, text: String)
        fun onSongNameChanged(serverIndex: Int, songName: String)
    }

    /**
     * Kept so initViews can apply a title set before the views were built.
     */
    private var title: String? = null
    private var listener: Listener? = null
    private var songs: MutableList<ComDialogRvEntity> = mutableListOf()
    private var adapter: ComDialogRecycleViewAdapter? = null
    /** Whether the lamp reports the marked song as playing. */
    var playing = false
        private set

    override fun getLayoutRes(): Int = R.layout.dialog_recycleview

    override fun initViews() {
        super.initViews()
        // The layout must contain tv_title and rv, or these non-null assertions throw.
        findViewById<TextView>(R.id.tv_title)!!.text = title
        adapter = ComDialogRecycleViewAdapter(context, songs).also { a ->
            a.listener = object : ComDialogRecycleViewAdapter.SelectListener {
                override fun onItemClick(id: Int, name: String) {
                    // The dialog closes before the listener runs, so the listener may open other
                    // UI.
                    dismiss()
                    listener?.onSongSelected(id, name)
                }
                // The previous and next callbacks are accepted and ignored here.
                override fun onPreviousSelected(id: Int, name: String) {}
                override fun onNextSelected(id: Int, name: String) {}
            }
        }
        findViewById<RecyclerView>(R.id.rv)!!.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    fun setDialogTitle(title: String) {
        this.title = title
        // The safe call skips the view update while the layout is not built yet; initViews applies
        // the stored title later.
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /** The list is kept by reference, so songs added to it later show at the next refresh. */
    fun setSongs(list: MutableList<ComDialogRvEntity>) {
        // Before initViews the adapter is null, and initViews hands it this list.
        songs = list
        adapter?.rvList = list
        adapter?.setList(list)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Marks the song the lamp plays now and reports its name. */
    fun setCurrentSong(id: Int) {
        // At most one song is marked; an unknown id clears every mark and reports no name.
        songs.forEach { it.isChoose = it.id == id }
        adapter?.notifyDataSetChanged()
        songs.firstOrNull { it.id == id }?.let { listener?.onSongNameChanged(id, it.name) }
    }

    fun showPlayingStarted() {
        // The flag is only ever set to true here; the refresh redraws the rows.
        playing = true
        adapter?.notifyDataSetChanged()
    }

    /**
     * A resume is shown the same way as a start.
     */
    fun showPlayingResumed() = showPlayingStarted()
}
