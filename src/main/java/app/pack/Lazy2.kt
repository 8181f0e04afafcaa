package app.pack

/** A value made on first use (LazyFactory.create). */
typealias Lazy2<T> = kotlin.Lazy<T>
