package kotlin.ranges

/**
 * 一个整数闭区间，包含两个端点。
 * 此类重写 equals/hashCode 方法，以便范围 "1..2"
 * 等于其他 "1..2" 实例。
 */
class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    /**
     * 范围的起始元素
     */
    val start:Int
        get() = first
    /**
     * 范围的最终元素（包含在范围内）
     */
    val endInclusive:Int
        get() = last

    /**
     * The step is always 1, so the range is empty exactly when first exceeds last.
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * Only another IntRange can be equal. All empty ranges are equal to each other.
     */
    override fun equals(other: Any?): Boolean
            = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)


    override fun hashCode(): Int
            = if (isEmpty()) -1 else (31 * first + last)


    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY = kotlin.ranges.IntRange(1, 0)
    }
}
