/*
 * Collects the folders from a LoanDocFoldersForAppUserQuery response. Any level or entry that is
 * null, or that names no folder, is skipped.
 */
package unnamed

import com.apollographql.apollo.api.Response
import app.loan.Folder
import app.loan2.LoanDocFolderFragment

fun Response<LoanDocFoldersForAppUserQuery.Data>.extractFolders(): List<Folder> {
    val folders = mutableListOf<Folder>()

    // Missing data, appUser or loanDocFolders gives an empty list, not null.
    val body = this.data
    body?.let {
        val appUser = it.appUser
        appUser?.let {
            val folderNodes = it.loanDocFolders
            folderNodes?.let {
                for (node in folderNodes) {
                    // A null node, missing fragments or a blank guid skips only that node, so the
                    // result can be shorter than loanDocFolders while keeping its order.
                    if (node == null) {
                        continue
                    }
                    val folderNode = node.fragments ?: continue
                    val fragment = folderNode.loanDocFolderFragment ?: continue
                    val folder = fragment.toFolder() ?: continue
                    folders.add(folder)
                }
            }
        }
    }

    return folders
}

/** The folder this fragment describes; a fragment without a guid names no folder. */
fun LoanDocFolderFragment.toFolder(): Folder? =
    if (guid.isBlank()) null else Folder(guid = guid, name = name.orEmpty())
