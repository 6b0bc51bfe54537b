package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 在一幅图像中查找基准图案。 每行按黑-白-黑三种状态计数，各段长度应接近模块大小（1：1：1）。
 */
public final class FinderPatternFinder {

    public final BitMatrix image;
    public final List<FinderPattern> possibleCenters;
    public final int startX;
    public final int startY;
    public final int width;
    public final int height;
    public final float moduleSize;
    /**
     * Shared scratch array reused by every crossCheckVertical call, so calls on one instance must
     * not overlap.
     */
    public final int[] crossCheckStates;
    public final ResultPointCallback callback;

    public FinderPatternFinder(BitMatrix image, int startX, int startY, int width, int height, float moduleSize, ResultPointCallback callback) {
        this.image = image;
        this.possibleCenters = new ArrayList<>(5);
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.crossCheckStates = new int[3];
        this.callback = callback;
    }

    //从中间行开始交替向上下逐行扫描，寻找 黑/白/黑 的图案
    public FinderPattern find() throws EncodeException {
        int startX = this.startX;
        int height = this.height;
        int maxJ = startX + width;
        int middleI = startY + height / 2;
        // We are looking for black/white/black modules in 1:1:1 ratio;
        // 我们正在寻找 黑/白/黑 模块比例为1：1：1；
        // this tracks the number of black/white/black modules seen so far
        // 这将跟踪到目前为止看到的黑色/白色/黑色模块的数量
        int[] stateCount = new int[3];
        // Rows run middle, −1, +1, −2, +2 … For startY 0 and height 5 the order is 2, 1, 3, 0, 4,
        // covering the whole window.
        for (int iGen = 0; iGen < height; iGen++) {
            // 从中间向外交替查找 Search from middle outwards
            int i = middleI + ((iGen & 0x01) == 0 ? ((iGen + 1) / 2) : -((iGen + 1) / 2));
            //每扫一行 stateCount 置零；
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int j = startX;
            //这里作用是忽略头部为白色的，要想stateCount成功，第一个状态必须是黑色
            // Burn off leading white pixels before anything else; if we start in the middle of
            // a white run, it doesn't make sense to count its length, since we don't know if the
            // white run continued to the left of the start point
            while (j < maxJ && !image.get(j, i)) {
                j++;
            }
            int currentState = 0;
            while (j < maxJ) {
                if (image.get(j, i)) {
                    // Black pixel
                    if (currentState == 1) {
                        // Counting black pixels
                        stateCount[1]++;
                    } else {
                        if (currentState == 2) {
                            // A winner?
                            if (hasValidRatio(stateCount)) {
                                // 找到一个可能的中心，进行交叉校验
                                FinderPattern confirmed = handlePossibleCenter(stateCount, i, j);
                                if (confirmed != null) {
                                    return confirmed;
                                }
                            }
                            //状态计数左移
                            stateCount[0] = stateCount[2];
                            stateCount[1] = 1;
                            stateCount[2] = 0;
                            currentState = 1;
                        } else {
                            currentState++;
                            stateCount[currentState]++;
                        }
                    }
                } else {
                    // White pixel
                    if (currentState == 1) {
                        currentState++;
                    }
                    stateCount[currentState]++;
                }
                j++;
            }
            //行末再检查一次
            if (hasValidRatio(stateCount)) {
                // 找到一个可能的中心，进行交叉校验
                FinderPattern confirmed = handlePossibleCenter(stateCount, i, maxJ);
                if (confirmed != null) {
                    return confirmed;
                }
            }
        }
        //如果遍历完成，并且，存在中心集，返回第一个
        // Hmm, nothing we saw was observed and confirmed twice. If we had any guess at all, return it.
        //假设可能的中心（遍历）都为空，则抛出异常
        if (possibleCenters.isEmpty()) {
            throw EncodeException.getInstance();
        }
        // Reached when no candidate was confirmed twice. The first candidate ever stored is
        // returned.
        return possibleCenters.get(0);
    }

    /**
     * @param stateCount count of black/white/black pixels just read
     * @return true iff each count is close enough to the module size
     */
    public final boolean hasValidRatio(int[] stateCount) {
        boolean result;
        // Allow less than 50% variance from the module size
        float moduleSize = this.moduleSize;
        // Each run must differ from moduleSize by strictly less than half. With moduleSize 4, only
        // counts 3 to 5 pass, and 2 or 6 fail.
        float maxVariance = moduleSize / 2.0f;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(moduleSize - stateCount[i]) >= maxVariance) {
                result = false;
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * @param stateCount count of black/white/black pixels just read
     * @return center of the pattern, based on stateCount and the end position
     */
    public static float centerFromEnd(int[] stateCount, int end) {
        // For counts {3, 4, 3} ending at 20, the center is 20 − 3 − 4 / 2 = 15.
        return (end - stateCount[2]) - stateCount[1] / 2.0f;
    }

    /**
     * 纵向交叉校验，stateCount 前后是白色
     */
    public final float crossCheckVertical(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
        // Walks column centerJ up from startI and then down, with each run capped at maxCount. Any
        // failure yields NaN.
        BitMatrix image = this.image;
        // Bounded by the whole image height, not the search window.
        int maxI = image.getHeight();

        int[] stateCount = this.crossCheckStates;
        stateCount[0] = 0;
        stateCount[1] = 0;
        stateCount[2] = 0;

        // 从中心线开始向上检查 Start counting up from center
        int i = startI;
        //计算中间黑点
        while (i >= 0) {
            if (!image.get(centerJ, i)) {
                break;
            }
            if (stateCount[1] > maxCount) {
                break;
            }
            stateCount[1]++;
            i--;
        }
        // 如果到顶部依然没有找到，则返回
        if (i >= 0 && stateCount[1] <= maxCount) {
            // 遇到白色，开始计算上方白点
            while (i >= 0 && !image.get(centerJ, i) && stateCount[0] <= maxCount) {
                stateCount[0]++;
                i--;
            }
            if (stateCount[0] > maxCount) {
                return Float.NaN;
            }
            // Now also count down from center
            i = startI + 1;
            while (i < maxI && image.get(centerJ, i) && stateCount[1] <= maxCount) {
                i++;
                stateCount[1]++;
            }
            // Reaching the bottom while still in black means the pattern is incomplete.
            if (i == maxI || stateCount[1] > maxCount) {
                return Float.NaN;
            }
            // 计算下方白点
            while (i < maxI && !image.get(centerJ, i) && stateCount[2] <= maxCount) {
                stateCount[2]++;
                i++;
            }
            if (stateCount[2] > maxCount) {
                return Float.NaN;
            }

            // The vertical total must be within 40% of the horizontal total. For example, with an
            // original of 10, 5·|diff| < 20, so a diff of at most 3 passes.
            int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
            //与横向长度之差须小于 2：5
            if (5 * Math.abs(stateCountTotal - originalStateCountTotal) >= 2 * originalStateCountTotal) {
                return Float.NaN;
            }
            // i is now the row after the lower white run, so it serves as the end for
            // centerFromEnd.
            return hasValidRatio(stateCount) ? centerFromEnd(stateCount, i) : Float.NaN;
        }
        return Float.NaN;
    }

    /**
     * @param stateCount reading state module counts from horizontal scan
     * @param item       row where finder pattern may be found
     * @param j          end of possible finder pattern in row
     * @return the matching {@link FinderPattern} seen before, else {@code null}
     */
    public final FinderPattern handlePossibleCenter(int[] stateCount, int item, int j) {
        //求长度
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        //横向中心
        float centerJ = centerFromEnd(stateCount, j);
        //stateCount[1] << 1 = 2*stateCount[1]
        float centerI = crossCheckVertical(item, (int) centerJ, stateCount[1] << 1, stateCountTotal);
        if (!Float.isNaN(centerI)) {
            //整列总长度平均：3.0
            float estimatedModuleSize = (float) (stateCount[0] + stateCount[1] + stateCount[2]) / 3.0f;
            // maxCount is twice the middle count. A non-null result comes only when a candidate
            // matches an earlier one.
            return startReturn( estimatedModuleSize, centerI, centerJ);
        }
        return null;
    }

    /**
     * A first sighting is stored and reported through the callback, and null is returned so
     * scanning goes on. A matching sighting is merged and returned.
     */
    private FinderPattern startReturn( float moduleSize, float centerI, float centerJ) {
        for (FinderPattern possibleCenter : possibleCenters) {
            if (possibleCenter.aboutEquals(moduleSize, centerI, centerJ)) {
                return possibleCenter.combineEstimate(centerI, centerJ, moduleSize);
            }
        }
        //新建的就塞进 possibleCenters 里面
        FinderPattern point = new FinderPattern(centerJ, centerI, moduleSize);
        possibleCenters.add(point);
        //callback
        if (callback != null) {
            callback.onPointFound(point);
        }
        return null;
    }
}
