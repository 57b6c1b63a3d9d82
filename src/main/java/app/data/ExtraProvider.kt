package app.data

/**
 * The extras service the disclosure assignment sheet has injected. The sheet calls no member of
 * it; the injector makes it from this constructor.
 */
class ExtraProvider
