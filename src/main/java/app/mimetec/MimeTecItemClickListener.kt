package app.mimetec

/** The daily-word list's item actions (share a card, keep a word as favourite). */
typealias MimeTecItemClickListener = MimeTecActionListener
