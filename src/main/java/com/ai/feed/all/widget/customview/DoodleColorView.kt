/*
 * A touch-driven grid of 13 by 10 cells where each stroke paints or erases cells, with every
 * stroke saved as a snapshot in an undo history. Each ACTION_DOWN copies the shown snapshot (or
 * initViewMap) into a new history entry and drops any redo entries above it. Later moves write
 * into that entry through updateCell. Drawing, getCurrentArrayData and drawCells all read
 * history[historyIndex] and fall back to initViewMap when that index is out of range. setArrayData
 * and getCurrentArrayData convert between the row-major map and a column-major, bottom-up
 * IntArray, and PathChangeListener is told of each history change.
 */
package com.ai.feed.all.widget.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ai.feed.all.R
import unnamed.Logger

class DoodleColorView : View{
    /**
     * Index of the shown snapshot in history; -1 (after undoing past the first entry) shows
     * initViewMap, and so does 0 while history is empty after clear.
     */
    private var historyIndex:Int = 0

    private var eraserMode:Boolean = false

    private var columnCount:Int = 13
    private var rowCount:Int = 10

    private var cellWidth:Float = 0f
    private var cellHeight:Float = 0f

    private var contentWidth:Int = 0
    private var contentHeight:Int = 0

    /** 当前背景颜色*/
    var currentBgColor:Int = 0

    /** 格子绘制时的偏移量 */
    private var offsetX:Int = 0
    private var offsetY:Int = 0

    /**
     * Computed once from the defaults (130), and dataArray is sized from it, so changing
     * columnCount or rowCount later would not resize either.
     */
    private var cellCount:Int = columnCount * rowCount

    private val dataArray :IntArray = IntArray(cellCount)

    /** 模仿画笔操作的动作历史，用户回撤 */
    private val history = mutableListOf<LinkedHashMap<Int,Int>>()

    /**
     * Cell last painted in the current stroke, so moves inside the same cell do not repaint it; -1
     * when the touch fell outside the grid.
     */
    private var lastPosition:Int = -1

    /** 当前绘画颜色 */
    var currentColor:Int = resources.getColor(R.color.purple_200)

    var ipathChangeListener: PathChangeListener? = null

    /** 初始化的内容*/
    var initViewMap:LinkedHashMap<Int,Int>? = null

    /**
     * Created at the view's size on first use, so drawToBitmap needs a laid-out, nonzero-sized
     * view; later size changes do not recreate it.
     */
    private val cacheBitmap:Bitmap by lazy {
        Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
    }
    private  val srcRectF: Rect by lazy{
        Rect()
    }
    private  val dscRectF: RectF by lazy{
        RectF()
    }
    private val linePaint:Paint by lazy{
        val p = Paint()
        p.style = Paint.Style.FILL
        p.color = Color.BLACK
        p.strokeWidth = resources.getDimension(R.dimen.pt_2)
        p
    }
    private val bgPaint:Paint by lazy{
        val p = Paint()
        p.style = Paint.Style.FILL
        p.color = Color.BLACK
        p.strokeWidth = resources.getDimension(R.dimen.pt_2)
        p
    }

    private val blurMaskFilter:BlurMaskFilter by lazy { BlurMaskFilter(resources.getDimension(R.dimen.pt_15), BlurMaskFilter.Blur.NORMAL) }
    /**
     * The blur mask spreads each cell's fill by a pt_15 radius, so painted cells have soft edges.
     */
    private val rectPaint:Paint by lazy {
        val p = Paint()
        p.style = Paint.Style.FILL
        //设置模糊点阵
        p.maskFilter = blurMaskFilter
        p
    }
    private val showRect:Rect by lazy {
        Rect()
    }
    private val localArray:IntArray by lazy {
        IntArray(2)
    }
    constructor(context: Context) : super(context){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){
        init(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes){
        init(context)
    }

    fun init(context: Context){
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.log("DoodleColorView", "onSizeChanged...")
        contentWidth = w - paddingLeft - paddingRight
        contentHeight = h - paddingTop - paddingBottom

        cellWidth = contentWidth.toFloat()/columnCount
        cellHeight = contentHeight.toFloat()/rowCount
    }

    /**
     * Forces square cells: width 1300 with no padding gives cellWidth 100 and an exact height of
     * 10 × 100 = 1000; onSizeChanged then recomputes cellHeight from the real height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        if(widthSize > 0) {
            contentWidth = widthSize - paddingLeft - paddingRight
            cellWidth = contentWidth.toFloat() / columnCount
            cellHeight = cellWidth

            var height = cellHeight * rowCount + paddingTop + paddingBottom
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY)
            )
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN->{
                // Keeps scrolling parents from taking over the stroke until ACTION_UP or
                // ACTION_CANCEL releases it.
                parent.requestDisallowInterceptTouchEvent(true)
                startStroke(event)
            }
            MotionEvent.ACTION_MOVE ->{
                moveStroke(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                parent.requestDisallowInterceptTouchEvent(false)
                onTouchUp(event)
            }
        }
        // Returns true for every event, including null, so the view keeps receiving the rest of
        // the gesture.
        return true
    }

    fun setEraserMode(eraserMode: Boolean){
        this.eraserMode = eraserMode
    }

    /**
     * 开始绘制,并保留上一个历史状态，以方便回退
     */
    fun startStroke(event: MotionEvent){
        // Access-ordered map sized for all 130 cells; repainting a cell moves it to the end, which
        // is the order drawCells paints in.
        val lastHistoryMap = LinkedHashMap<Int,Int>(130, 1f, true)
        val array = history.getOrNull(historyIndex) ?: initViewMap
        array?.let {
            lastHistoryMap.putAll(it)
        }

        // Entries after historyIndex are redo states and are removed from the end down; with 5
        // entries and index 2, entries 4 and 3 go and the new one lands at 3. With index -1, every
        // entry is removed.
        val size = history.size -1
        val newIndex = historyIndex +1
        if(newIndex <= size){
            for(index in size downTo newIndex){
                history.removeAt(index)
            }
        }
        history.add(lastHistoryMap)
        historyIndex = history.size - 1

        ipathChangeListener?.let{
            it.pathChanged(history, historyIndex)
        }

        // The cell under the finger is painted as soon as the stroke starts.
        lastPosition = positionOf(event)
        if(lastPosition >= 0) {
            Logger.log("DoodleColorView", "add position:$lastPosition")
            updateCell(lastPosition)
        }
        invalidate()
    }

    /** 添加点，目前以格子方式达到绘制效果*/
    fun moveStroke(event: MotionEvent){
        val position = positionOf(event)

        if(position >= 0 && position != lastPosition) {
            lastPosition = position
            Logger.log("DoodleColorView", "add position:$lastPosition")
            updateCell(lastPosition)
            invalidate()
        }
    }

    /**
     * Painting the cell at the lift point is handled the same way as a move.
     */
    fun onTouchUp(event: MotionEvent){
        moveStroke(event)
    }

    fun positionOf(event: MotionEvent):Int{
        // Only x is clamped; y is not, so touches below the grid give positions ≥ 130 and are
        // turned into -1, while touches above it can give negative positions, which callers reject
        // through their ≥ 0 check. With 100-pixel cells, (250, 120) gives column 2, row 1,
        // position 15.
        var xIndex = ((event.x-paddingLeft)/cellWidth).toInt()
        var yIndex = ((event.y-paddingTop)/cellHeight).toInt()
        if(xIndex >= columnCount) xIndex = columnCount -1
        if(xIndex < 0) xIndex = 0

        val position = yIndex * columnCount + xIndex
        Logger.log("DoodleColorView", "x:${event.x-paddingLeft},y:${event.y-paddingTop},xIndex:$xIndex,yIndex:$yIndex,position:$position")

        return if(position < cellCount) position else -1
    }

    fun hasContent():Boolean{
        return history.isNotEmpty() || initViewMap != null
    }

    /**
     * Zeroes and refills the one shared dataArray, so each call returns the same instance; empty
     * cells read 0.
     */
    fun getCurrentArrayData():IntArray{
        clearArray(dataArray)
        val map = history.getOrNull(historyIndex) ?: initViewMap
        map?.let{
            mapToArray(it, dataArray, columnCount, rowCount)
        }
        return dataArray
    }

    /**
     * Fills and returns the shared showRect with the padded content area in window coordinates.
     */
    fun getShowWindowRect():Rect{
        getLocationInWindow(localArray)
        showRect.set(localArray[0]+paddingLeft,
            localArray[1]+paddingTop,
            localArray[0]+width-paddingRight,
            localArray[1]+height-paddingBottom)

        return showRect
    }

    /**
     * Black cells are skipped, and initViewMap is replaced only if at least one cell remains;
     * history is kept and the index moves to its last entry.
     */
    fun setArrayData(array:IntArray?){
        array?.let {
            val map = LinkedHashMap<Int,Int>()
            arrayToMap(map, it, columnCount, rowCount)
            if(map.size > 0){
                initViewMap = map
            }
        }
        historyIndex = history.size - 1
        ipathChangeListener?.let{
            it.pathChanged(history, historyIndex, false)
        }
    }

    fun setColorAndAlpha(color:Int, alpha:Int,newColor:Int){
        currentColor = newColor
        // Alpha is a percent mapped into the top byte: 50 gives 50*255/100 = 127 (0x7F), keeping
        // color's RGB; a result of 0 turns the background off in drawContent.
        currentBgColor = (color and 0x00ffffff) or ((alpha*255/100)shl 24)
        invalidate()
    }

    /**
     * 将画面存储内存
     */
    fun drawToBitmap(dsc:Bitmap){

        // Renders onto white in cacheBitmap first, then scales only the padded content area to
        // fill all of dsc.
        val c1 = Canvas(cacheBitmap)
        c1.drawColor(Color.WHITE)
        drawContent(c1)

        val c2 = Canvas(dsc)
        c2.drawColor(Color.WHITE)
        srcRectF.set(paddingLeft, paddingTop,width-paddingRight, height-paddingBottom)
        dscRectF.set(0f,0f, dsc.width.toFloat(), dsc.height.toFloat())
        c2.drawBitmap(cacheBitmap, srcRectF,dscRectF, linePaint)
    }

    /**
     * Stops at the last entry; with an empty history the index becomes -1.
     */
    fun redo(){
        ++historyIndex
        if(historyIndex >= history.size){
            historyIndex = history.size - 1
        }
        invalidate()

        ipathChangeListener?.let{
            it.pathChanged(history, historyIndex)
        }
    }

    /**
     * Stops at -1, where initViewMap is shown.
     */
    fun undo(){
        --historyIndex
        if(historyIndex <= -1){
            historyIndex = -1
        }
        invalidate()

        ipathChangeListener?.let{
            it.pathChanged(history, historyIndex)
        }
    }

    fun clear(){
        history.clear()
        initViewMap = null
        // With history empty, the next startStroke appends at 0 without removing anything.
        historyIndex = 0
        invalidate()

        ipathChangeListener?.let{
            it.pathChanged(history, historyIndex)
        }
    }


    fun updateCell(position:Int){
        // Erasing removes the cell's key, so the background and grid show through; nothing happens
        // when historyIndex matches no entry.
        if(eraserMode){
            history.getOrNull(historyIndex)?.remove(position)
        }else {
            history.getOrNull(historyIndex)?.set(lastPosition, currentColor)
        }
    }

    /**
     * The background goes first, then the grid, then the cells, so the blurred fills cover the
     * lines.
     */
    fun drawContent(canvas:Canvas?){
        if(currentBgColor != 0){
            bgPaint.color = currentBgColor
            canvas?.drawRect(paddingLeft.toFloat(), paddingTop.toFloat(), (width-paddingRight).toFloat(), (height-paddingBottom).toFloat(),bgPaint)
        }
        drawGrid(canvas)
        drawCells(canvas)
    }

    fun drawCells(canvas: Canvas?){
        val map = history.getOrNull(historyIndex) ?: initViewMap
        map?.forEach { (key, color) ->
            drawCell(canvas,key, color)
        }
    }

    fun drawGrid(canvas: Canvas?){
        // The inclusive range draws 14 vertical lines for 13 columns, both borders included; the
        // row loop likewise draws 11.
        for(index in 0..columnCount){
            drawLine(canvas, paddingLeft+cellWidth * index, paddingTop.toFloat(), 0, contentHeight)
        }
        for(index in 0..rowCount){
            drawLine(canvas, paddingLeft.toFloat(), paddingTop+cellHeight * index, contentWidth, 0)
        }
    }

    fun drawCell(canvas:Canvas?, position:Int, color:Int) {

        // Position 15 maps to column 2, row 1; offsetX and offsetY stay 0 in this class.
        val x = position % columnCount
        val y = position / columnCount
        val left = paddingLeft + cellWidth * x + offsetX
        val top = paddingTop + cellHeight * y + offsetY


        rectPaint.color = color
        canvas?.drawRect(left,top, left+cellWidth, top + cellHeight,rectPaint)
    }

    fun drawLine(canvas: Canvas?, x:Float, y:Float, xOffset:Int, yOffset:Int){
        canvas?.drawLine(x,y,x + xOffset,y+yOffset, linePaint)
    }

    /**
     * 将按行存储的格子数据转为按列存储、每列自下而上排列的数组
     */
    fun mapToArray(viewMap:LinkedHashMap<Int,Int>,arrayData:IntArray, columnCount:Int, rowCount:Int){
        viewMap.forEach {
            val indexV = it.key
            // Each grid column becomes a block of rowCount entries ordered bottom-up: 15 → 2*10 +
            // 9 - 1 = 28. arrayData must hold columnCount*rowCount entries.
            val index = indexV % columnCount * rowCount + (rowCount - 1) - indexV / columnCount
            arrayData.set(index, it.value)
        }
    }

    /**
     * 将按列存储、每列自下而上排列的数组转为按行存储的格子数据，黑色的格子不加入
     */
    fun arrayToMap(mapData:LinkedHashMap<Int,Int>,arrayData:IntArray, columnCount:Int, rowCount:Int){
        arrayData.forEachIndexed { index, i ->
            if(i != Color.BLACK){
                // Here column is the bottom-up position inside a block and row is the grid column:
                // 28 → 28%10 = 8 and 28/10 = 2, so 2 + (9-8)*13 = 15, the inverse of mapToArray.
                val column = index % rowCount
                val row = index / rowCount
                val newIndex = row + (rowCount-1-column) * columnCount
                mapData.set(newIndex,i)
            }
        }
    }

    /**
     * 清除数组
     */
    fun clearArray(arrayData:IntArray){
        val length = arrayData.size
        if(length > 0){
            for(index in 0 until length){
                arrayData.set(index, 0)
            }
        }
    }

    companion object

    /** 绘制历史变化时的回调 */
    interface PathChangeListener{
        /**
         * Receives the live history list and current index; showLastPath is false only when called
         * from setArrayData.
         */
        fun pathChanged(pathList:List<LinkedHashMap<Int,Int>>, index:Int, showLastPath:Boolean = true)
    }


}
