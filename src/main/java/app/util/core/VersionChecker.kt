package app.util.core

object VersionChecker {
    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.9".
     */
    fun isNewer(current: String, candidate: String): Boolean {
        val a = current.split(".").map { it.toIntOrNull() ?: 0 }
        val b = candidate.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = b.getOrElse(i) { 0 } - a.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
