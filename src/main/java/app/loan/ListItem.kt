package app.loan

import app.forms.FormResult

/**
 * One row of a loan's requested-documents list: a custom form request ([FormItem]), a disclosure
 * assignment ([AssignmentItem]), a document folder ([FolderItem]) or the row that adds a new
 * document ([Placeholder]).
 */
sealed class ListItem {

    data class FormItem(val form: FormResult) : ListItem()

    data class AssignmentItem(val assignment: Assignment) : ListItem()

    data class FolderItem(val folder: Folder) : ListItem()

    class Placeholder : ListItem()
}
