package app.loan

import app.loan2.LoanDocFolderFragment

/** Turns a loan's GraphQL document folder into a [Folder] (its guid, name and documents). */
object LoanDocFolderMapper {
    fun map(fragment: LoanDocFolderFragment): Folder = Folder(guid = fragment.guid, name = fragment.name.orEmpty(),
        documents = fragment.loan_docs.orEmpty().filterNotNull().map { Document.fragmentMapper(it.fragments.loanDocFragment) })
}
