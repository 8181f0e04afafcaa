package ki

/** The sequences that ki's lazy steps (b_2) wrap. */
typealias e_2<T> = Sequence<T>
