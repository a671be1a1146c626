/*
 * Top-level array helpers that take the array as their first parameter: membership and index
 * search, range copies, fills, filtering, string joining, sorting and list conversion. contains
 * calls the matching indexOf, toMutableList builds on asList, toList builds on toMutableList, and
 * the fill with a symbol reuses the general fill. The rest delegate to java.util.Arrays or
 * System.arraycopy, or loop directly.
 */
package kotlin.collections

import java.util.Arrays
import kotlinx.coroutines.internal.Symbol

/**
 * Returns a [List] that wraps the original array.
 */
fun <T> asList(array: Array<out T>): List<T> {
    // The list is a view over the same array, so later writes to the array show through it.
    return array.asList()
}

/**
 * Returns true if [element] is found in the array
 */
fun contains(array: ByteArray, element: Byte): Boolean {
    // Delegates to the linear indexOf, so a hit anywhere returns true and an empty array returns
    // false.
    return indexOf(array, element) >= 0
}

/**
 * Returns `true` if [element] is found in the array.
 */
fun contains(array: IntArray, element: Int): Boolean {
    return indexOf(array, element) >= 0
}

/**
 * Returns `true` if [element] is found in the array.
 */
fun contains(array: LongArray, element: Long): Boolean {
    return indexOf(array, element) >= 0
}

/**
 * Returns true if [element] is found in the array
 */
fun contains(array: ShortArray, element: Short): Boolean {
    return indexOf(array, element) >= 0
}

/**
 * Returns true if [element] is found in the array.
 */
fun <T> contains(array: Array<out T>, element: T): Boolean {
    // A null element is matched by comparing each item with null, so equals is never called on a
    // null receiver; otherwise element.equals(item) decides, and item may be null.
    if (element == null) {
        for (item in array) {
            if (item == null) {
                return true
            }
        }
    } else {
        for (item in array) {
            if (element == item) {
                return true
            }
        }
    }
    return false
}

/**
 * Copies the elements of the original array into the new array pointed to by `destination`, starting at
 * position `destinationOffset` of the destination array, and proceeding with internal index `startIndex`
 * up to but not including the `endIndex`.
 */
fun <T> copyInto(
    array: Array<out T>,
    destination: Array<in T>,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = array.size
) {
    // The copy length is endIndex - startIndex. For startIndex 2 and endIndex 5, three elements
    // land at destinationOffset onward, and System.arraycopy throws if either range is out of
    // bounds.
    System.arraycopy(array, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/**
 * Copies the elements of the original array into the new array pointed to by `destination`, starting at
 * position `destinationOffset` of the destination array, and proceeding with internal index `startIndex`
 * up to but not including the `endIndex`.
 */
fun copyInto(
    array: IntArray,
    destination: IntArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    System.arraycopy(array, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/**
 * Copies the elements of the original array into the new array pointed to by `destination`, starting at
 * position `destinationOffset` of the destination array, and proceeding with internal index `startIndex`
 * up to but not including the `endIndex`.
 */
fun copyInto(
    array: ByteArray,
    destination: ByteArray,
    destinationOffset: Int,
    startIndex: Int,
    endIndex: Int
) {
    System.arraycopy(array, startIndex, destination, destinationOffset, endIndex - startIndex)
}

/**
 * Returns a new array containing the specified range from the original array.
 */
fun copyOfRange(bytes: ByteArray, fromIndex: Int, toIndex: Int): ByteArray {
    // Arrays.copyOfRange would accept a toIndex past the end and pad the result, so toIndex is
    // first passed to copyOfRangeToIndexCheck together with the array size.
    copyOfRangeToIndexCheck(toIndex, bytes.size)
    return Arrays.copyOfRange(bytes, fromIndex, toIndex)
}

/**
 * Returns a new array containing the specified range from the original array.
 */
fun <T> copyOfRange(array: Array<T>, fromIndex: Int, toIndex: Int): Array<T> {
    copyOfRangeToIndexCheck(toIndex, array.size)
    return Arrays.copyOfRange(array, fromIndex, toIndex)
}

/**
 * Fills the original array with the provided value.
 */
fun <T> fill(array: Array<T>, element: T, fromIndex: Int = 0, toIndex: Int = array.size) {
    // Arrays.fill takes the range before the value, the reverse of this function's parameter
    // order, and toIndex is exclusive.
    Arrays.fill(array, fromIndex, toIndex, element)
}

/**
 * Fills the whole array with the 0x8080808080808080 marker value.
 */
fun fill(array: LongArray) {
    // The range is 0 until size, so every slot is overwritten; an empty array is left unchanged.
    Arrays.fill(array, 0, array.size, -9187201950435737472L)
}

/**
 * Fills the whole array with the given symbol.
 */
fun fill(array: Array<Any?>, symbol: Symbol) {
    // Passes the full range explicitly, so every slot then holds the same Symbol instance.
    fill(array, symbol, 0, array.size)
}

/**
 * Returns a list containing only non-null elements from the given array.
 */
fun <T : Any> filterNotNull(array: Array<out T?>): ArrayList<T> {
    // The result is a fresh list; an empty array or one holding only nulls gives an empty list.
    val list = ArrayList<T>()
    for (element in array) {
        if (element != null) {
            list.add(element)
        }
    }
    return list
}

/**
 * Returns an element at the given [index] or `null` if the [index] is out of bounds of the given array.
 */
fun <T> getOrNull(array: Array<out T>, index: Int): T? {
    // Both bounds are checked, so a negative index returns null instead of throwing.
    if (index >= 0 && index < array.size) {
        return array[index]
    }
    return null
}

/**
 * Returns the index of the first element in the array that is equal to the specified `element`,
 * or -1 if there is no such an element.
 */
fun indexOf(array: ByteArray, element: Byte): Int {
    // Scans from index 0 and returns at the first match, so with duplicates the lowest index wins;
    // the other indexOf overloads work the same way.
    for (index in array.indices) {
        if (element == array[index]) {
            return index
        }
    }
    return -1
}

/**
 * Returns the index of the first element in the array that is equal to the specified `element`,
 * or -1 if there is no such an element.
 */
fun indexOf(array: IntArray, element: Int): Int {
    for (index in array.indices) {
        if (element == array[index]) {
            return index
        }
    }
    return -1
}

/**
 * Returns the index of the first element in the array that is equal to the specified `element`,
 * or -1 if there is no such an element.
 */
fun indexOf(array: LongArray, element: Long): Int {
    for (index in array.indices) {
        if (element == array[index]) {
            return index
        }
    }
    return -1
}

/**
 * Returns the index of the first element in the array that is equal to the specified `element`,
 * or -1 if there is no such an element.
 */
fun indexOf(array: ShortArray, element: Short): Int {
    for (index in array.indices) {
        if (element == array[index]) {
            return index
        }
    }
    return -1
}

/**
 * Joins the bytes of the array into a string separated by [separator], using [transform] on each byte
 * when present. Bit 2 of [mask] drops the "[" prefix, bit 4 drops the "]" postfix and bit 32 ignores [transform].
 */
fun joinToString(
    array: ByteArray,
    separator: String,
    transform: ((Byte) -> CharSequence)?,
    mask: Int
): String {
    // The bits are tested independently: mask 0 keeps both brackets and the transform, mask 6
    // drops both brackets, and mask 0x26 also falls back to toString.
    val prefix = if ((mask and 2) != 0) "" else "["
    val postfix = if ((mask and 4) == 0) "]" else ""
    val function = if ((mask and 0x20) != 0) null else transform
    val builder = StringBuilder()
    builder.append(prefix)
    var count = 0
    for (element in array) {
        // The separator goes before every element except the first. An empty array therefore gives
        // only prefix and postfix, such as "[]", and bytes 1 and 2 with ", " give "[1, 2]".
        if (++count > 1) {
            builder.append(separator)
        }
        if (function != null) {
            builder.append(function.invoke(element))
        } else {
            // Byte.toString prints the signed decimal value, so the byte 0xFF appears as -1.
            builder.append(element.toString())
        }
    }
    builder.append(postfix)
    return builder.toString()
}

/**
 * Sorts the array in-place with the given [comparator].
 */
fun <T> sortWith(array: Array<out T>, comparator: Comparator<in T>) {
    // Arrays of zero or one element are already sorted, so the comparator is never called for
    // them.
    if (array.size > 1) {
        Arrays.sort(array, comparator)
    }
}

/**
 * Returns a [List] containing all elements of the array.
 */
fun <T> toList(array: Array<out T>): List<T> {
    // Sizes 0 and 1 get immutable lists that do not share the array; larger sizes get a mutable
    // ArrayList copy.
    return when (array.size) {
        0 -> emptyList()
        1 -> listOf(array[0])
        else -> toMutableList(array)
    }
}

/**
 * Returns a new [ArrayList] filled with all elements of the array.
 */
fun <T> toMutableList(array: Array<out T>): ArrayList<T> {
    // The ArrayList constructor copies the asList view, so the result no longer follows writes to
    // the array.
    return ArrayList(asList(array))
}
