package kotlin.ranges

/**
 * 一个整数等差数列
 *
 * @property first 数列第一个元素
 * @property last 最后一个元素，末位一定在该数列中
 * @property step 跟前一位的直接差值
 *
 * 递增数列是正值，递减数列是负值
 */
open class IntProgression
/**
 * 以指定的步骤创建从第一到最后一个元素的等差数列
 *
 * @throws IllegalArgumentException 如果步骤等于零
 *
 * @param first 第一个元素
 * @param last 最后一个元素（不一定在数列中）
 * @param step 非零步骤
 */
(first: Int, last: Int, step: Int)
    : Iterable<Int> {
    /**
     * 数列第一个元素
     */
    public val first: Int

    /**
     * 最后一个元素，末位一定在该数列中
     */
    public val last: Int

    /**
     * 跟前一位的直接差值
     *
     * 递增数列是正值，递减数列是负值
     */
    public val step: Int

    init {
        // A zero step would never move away from first.
        if (step == 0) throw kotlin.IllegalArgumentException("Step must be non-zero")

        this.first = first
        // last is moved to the final element actually reached. For example, first 1, last 10, step
        // 4 gives last 9.
        this.last = kotlin.internal.getProgressionLastElement(first, last, step)
        this.step = step
    }

    override fun iterator(): Iterator<Int> = createIterator()

    open fun createIterator(): IntIterator = IntProgressionIterator(first, last, step)

    /**
     * 判断该数列是否为空
     */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    // All empty progressions are equal whatever their bounds, which matches hashCode returning -1
    // for them.
    override  fun equals(other: Any?): Boolean =
            other is IntProgression && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last && step == other.step)


    override  fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * (31 * first + last) + step)


    // A descending progression prints its step as positive. For example, 10 to 1 with step -2
    // prints "10 downTo 2 step 2".
    override  fun toString(): String
            = if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"


    companion object
}
