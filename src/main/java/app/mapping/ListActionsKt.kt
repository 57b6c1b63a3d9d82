package app.mapping

import app.loan.Document
import app.loan.LoanId

// Updates each document in place and returns the same list
infix fun List<Document>.bindAll(loanId: LoanId?): List<Document> {
    // The mapped list is thrown away; only bind's side effects matter.
    map { it.bind(loanId) }
    return this
}

infix fun List<Document>.unbindAll(loanId: LoanId?): List<Document> {
    map { it.unbind(loanId) }
    return this
}
