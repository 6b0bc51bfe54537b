/*
 * Reduces screen regions to one blended colour each and packs the colours into a byte frame.
 * sampleGrid reads points directly from the frame bytes through ColorConverter.sample, while
 * sampleBlock leaves point reading to a caller-supplied callback. Both take an evenly inset xCount
 * by yCount grid of points plus the region centre. They average one set of samples and interpolate
 * the other with the previous colour into an OutResult. fillGridRows runs sampleBlock around the
 * border boxes of a grid and hands each OutResult to writePixel, so the shared ColorSlots and
 * OutResult are overwritten box by box.
 */
package unnamed

import android.graphics.Color
import android.util.Log

class ColorGridSampler {
    companion object {

        /**
         * 从屏幕采样颜色
         */
        fun sampleGrid(
            data: ByteArray,
            videoSize: Int, videoWidth: Int,
            baseX: Int, baseY: Int,
            screenWidth: Int, screenHeight: Int,
            xCount: Int, yCount: Int,
            // 采样数据
            operationColors: ColorConverter.ColorSlots,
            // 上一次
            lastColor: ColorConverter.ColorEntry,
            // 结果
            outResult: ColorConverter.OutResult,
            blend: Int,
            isGamma: Boolean
        ) {
            // All three lists and the result are cleared first, so each call reflects only this
            // frame's samples.
            operationColors.colorsA.clear()
            operationColors.colorsB.clear()
            operationColors.colorsC.clear()
            outResult.reset()
            var index = 0
            // The centre point is taken after the grid loop, so it is the last entry in both
            // lists.
            val screenBX = baseX + screenWidth / 2
            val screenBY = baseY + screenHeight / 2
            for (x in 1..xCount) {
                // Dividing by count + 1 insets the points from both edges: screenWidth 100 with
                // xCount 4 gives a step of 20, so posX is baseX plus 20, 40, 60 and 80, and the
                // centre is at baseX + 50.
                val gridX = screenWidth / (xCount + 1)
                val posX = baseX + gridX * x
                for (y in 1..yCount) {
                    val gridY = screenHeight / (yCount + 1)
                    val posY = baseY + gridY * y
                    // sample fills colorA and colorB for the point, and both are then added to
                    // their lists.
                    ColorConverter.sample(
                        data,
                        videoSize,
                        videoWidth,
                        posX,
                        posY,
                        operationColors.colorA,
                        operationColors.colorB,
                    )
                    operationColors.colorsA.add(operationColors.colorA)
                    operationColors.colorsB.add(operationColors.colorB)
                    index++
                }
            }
            // 最后采样区域中心点
            ColorConverter.sample(
                data,
                videoSize,
                videoWidth,
                screenBX,
                screenBY,
                operationColors.colorA,
                operationColors.colorB,
            )
            operationColors.colorsA.add(operationColors.colorA)
            operationColors.colorsB.add(operationColors.colorB)
            // index counts grid points, so index + 1 includes the centre: a 4 by 4 grid gives 17
            // entries.
            if (index + 1 > 0) {
                val sampleIndex = operationColors.colorsA.average(index + 1)
                // This entry is interpolated against lastColor with blend and isGamma into colorC,
                // and colorC's first colour becomes the output.
                val sample = operationColors.colorsB.entryAt(index + 1)
                //插值
                ColorConverter.interpolate(sample, operationColors.colorC, blend, lastColor, isGamma)

                outResult.previewColor = sampleIndex
                outResult.intermediateColor = sample.colorAt(0)
                outResult.outputColor = operationColors.colorC.colorAt(0)
            }
        }

        // 由二维位置计算偏移量
        fun computeOffset(x: Int, y: Int): Int =
            y + x - 1 + y - 1 + x - 2

        /**
         * Writes six bytes at the start of the array, so the array needs at least six bytes.
         */
        fun writeHeader(
            byteArray: ByteArray,
            count: Int
        ) {
            byteArray[0] = 0xAA.toByte()
            byteArray[1] = 0x04
            byteArray[2] = 0x12
            byteArray[3] = 0
            byteArray[4] = 0x04
            // count is cut to its low byte, so 300 is stored as 44.
            byteArray[5] = count.toByte()
        }

        /**
         * Each index takes three consecutive bytes after offset, in red, green, blue order.
         */
        fun writePixel(
            data: ByteArray,
            idx: Int,
            result: ColorConverter.OutResult,
            offset: Int,
            led: IntArray?
        ) {
            // With offset 6 and idx 2, the bytes land at positions 12, 13 and 14.
            val pos = offset + idx * 3
            // Channel values from 0 to 255 are stored as signed bytes: 200 is stored as -56, with
            // the same bit pattern.
            data[pos] = Color.red(result.outputColor).toByte()
            data[pos + 1] = Color.green(result.outputColor).toByte()
            data[pos + 2] = Color.blue(result.outputColor).toByte()
            // 记录索引
            led?.set(idx, result.previewColor)
        }

        /**
         * 采样单个盒子
         */
        fun sampleBlock(
            posX: Int,
            posY: Int,
            horizontalGridWidth: Int,
            horizontalGridHeight: Int,
            xCount: Int,
            yCount: Int,
            s: ColorConverter.ColorSlots,
            values: ColorConverter.ColorEntry,
            result: ColorConverter.OutResult,
            blend: Int,
            isGamma: Boolean,
            pixelCallBack: (width: Int, height: Int, s: ColorConverter.ColorSlots) -> Unit
        ) {
            var index = 0
            // Same steps as sampleGrid, but pixelCallBack must set s.colorA and s.colorB before it
            // returns, because those fields are added to the lists straight after the call.
            s.colorsA.clear()
            s.colorsB.clear()
            s.colorsC.clear()
            result.reset()
            for (x in 1..xCount) {
                val gridX = horizontalGridWidth / (xCount + 1)
                val diffX = gridX * x
                for (y in 1..yCount) {
                    val gridY = horizontalGridHeight / (yCount + 1)
                    val diffY = gridY * y
                    pixelCallBack(posX + diffX, posY + diffY, s)
                    s.colorsA.add(s.colorA)
                    s.colorsB.add(s.colorB)
                    index++
                }
            }
            // Centre of the box, sampled last.
            pixelCallBack(posX + horizontalGridWidth / 2, posY + horizontalGridHeight / 2, s)
            s.colorsA.add(s.colorA)
            s.colorsB.add(s.colorB)

            if (index + 1 > 0) {
                val sampleIndex = s.colorsA.average(index + 1)
                val sample = s.colorsB.entryAt(index + 1)
                //插值
                ColorConverter.interpolate(sample, s.colorC, blend, values, isGamma)
                // Logs colorC once for every box sampled.
                Log.i("tagg", "position:${s.colorC}")
                result.previewColor = sampleIndex
                result.intermediateColor = sample.colorAt(0)
                result.outputColor = s.colorC.colorAt(0)
            }
        }

        /**
         * 爬取网格上的点
         */
        fun fillGridRows(
            posX: Int,
            posY: Int,
            horizontalGridWidth: Int,
            horizontalGridHeight: Int,
            outResult: ColorConverter.OutResult,
            operationColors: ColorConverter.ColorSlots,
            lastColorArray: ColorConverter.ColorList,
            outByteArray: ByteArray,
            length: Int,
            ledCoordinates: IntArray?,
            dataXC: Int,
            dataYC: Int,
            weight: Int,
            isGamma: Boolean,
            pixelCallBack: (px: Int, py: Int, s: ColorConverter.ColorSlots) -> Unit
        ) {
            // index is the border position of each box. It selects both the previous colour in
            // lastColorArray and the three-byte slot in outByteArray, so both must hold at least 2
            // * dataXC + 2 * dataYC - 4 entries, the same value computeOffset gives.
            var index = 0
            //真实屏幕上的单个采集盒子
            val boxWidth = horizontalGridWidth / dataXC
            val boxHeight = horizontalGridHeight / dataYC

            //右侧一列，从下往上
            if ((dataYC - 1) >= 0) {
                // The walk starts at the bottom-right box and goes counter-clockwise. Each later
                // side skips the corner the side before it already covered, so no box is visited
                // twice.
                for (y in (dataYC - 1) downTo 0) {
                    val px = posX + (dataXC - 1) * boxWidth
                    val py = posY + y * boxHeight
                    sampleBlock(
                        px,
                        py,
                        boxWidth,
                        boxHeight,
                        4,
                        4,
                        s = operationColors,
                        values = lastColorArray.list[index],
                        result = outResult,
                        blend = weight,
                        isGamma = isGamma,
                        pixelCallBack
                    )
                    // outResult is shared by all boxes, so it has to be written out here, before
                    // the next sampleBlock call resets it.
                    writePixel(outByteArray, index, outResult, length, ledCoordinates)
                    index++
                }
            }
            //顶部一行，从右向左
            if ((dataXC - 1 - 1) >= 0) {
                // Starting at dataXC - 2 skips the top-right corner, which the right column
                // already covered.
                for (x in (dataXC - 1 - 1) downTo 0) {
                    val px = posX + x * boxWidth
                    val py = posY + 0 * boxHeight
                    sampleBlock(
                        px,
                        py,
                        boxWidth,
                        boxHeight,
                        4,
                        4,
                        s = operationColors,
                        values = lastColorArray.list[index],
                        result = outResult,
                        blend = weight,
                        isGamma = isGamma,
                        pixelCallBack
                    )
                    writePixel(outByteArray, index, outResult, length, ledCoordinates)
                    index++
                }
            }
            //左侧一列，从上往下
            if ((1) < dataYC) {
                // Starting at 1 skips the top-left corner. With dataXC 4 and dataYC 3, the right
                // column takes indices 0 to 2, the top row 3 to 5, and this column 6 and 7.
                for (y in (1) until dataYC) {
                    val px = posX + 0 * boxWidth
                    val py = posY + y * boxHeight
                    sampleBlock(
                        px,
                        py,
                        boxWidth,
                        boxHeight,
                        4,
                        4,
                        s = operationColors,
                        values = lastColorArray.list[index],
                        result = outResult,
                        blend = weight,
                        isGamma = isGamma,
                        pixelCallBack
                    )
                    writePixel(outByteArray, index, outResult, length, ledCoordinates)
                    index++
                }
            }

            //底部一行，从左向右
            if ((1) < (dataXC - 1)) {
                // This range leaves out both bottom corners: in the 4 by 3 example, x is 1 and 2
                // at indices 8 and 9, for 10 boxes in all.
                for (x in (1) until dataXC - 1) {
                    val px = posX + x * boxWidth
                    val py = posY + (dataYC - 1) * boxHeight
                    val x4 = 4
                    val y4 = 4
                    sampleBlock(
                        px,
                        py,
                        boxWidth,
                        boxHeight,
                        x4,
                        y4,
                        s = operationColors,
                        values = lastColorArray.list[index],
                        result = outResult,
                        blend = weight,
                        isGamma = isGamma,
                        pixelCallBack
                    )
                    writePixel(outByteArray, index, outResult, length, ledCoordinates)
                    index++
                }
            }
        }
    }
}
