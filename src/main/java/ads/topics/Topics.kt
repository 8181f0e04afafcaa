package ads.topics

import androidx.privacysandbox.ads.adservices.topics.Topic
import java.util.Objects

/**
 * A list of topics; two instances are equal when they hold the same topics in any order.
 */
class Topics (val topics: List<Topic>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Topics) return false

        // Sizes are compared first because the set comparison ignores order, so [a, b] and [b, a]
        // are equal.
        return (other.topics.size == this.topics.size) &&
                HashSet<Topic>(this.topics) == HashSet<Topic>(other.topics)
    }

    override fun hashCode(): Int {
        return Objects.hash(HashSet<Topic>(this.topics))
    }

    override fun toString(): String {
        return "Topics=$topics"
    }
}
