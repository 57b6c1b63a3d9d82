package requests

/**
 * The request service LoanRequestUtilsFactory hands to LoanRequestUtils. LoanRequestUtils calls no
 * member of it; the injector makes it from this constructor.
 */
class RequestManager
