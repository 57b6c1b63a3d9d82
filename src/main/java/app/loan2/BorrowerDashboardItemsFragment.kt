/*
 * Maps one dashboard item between an Apollo GraphQL response and a Kotlin value, where the item
 * carries a __typename string plus one of eleven possible fragment shapes. The outer companion map
 * reads __typename, then hands the same reader to Fragments.map, which tries each fragment type
 * condition in a fixed order and keeps what matches. Writing goes the other way: the outer
 * marshaller writes __typename, then delegates to Fragments.marshaller on the same writer. Both
 * directions depend on each RESPONSE_FIELDS array keeping the index order used by the read and
 * write calls.
 */
package app.loan2

import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Immutable holder for one item; __typename is required and fragments holds whichever typed
 * fragment matched it.
 */
data class BorrowerDashboardItemsFragment (
  val __typename : String,
  val fragments : Fragments
) {
  fun marshaller(): ResponseFieldMarshaller {
   
    // Building the marshaller writes nothing yet; the lambda captures this instance and only runs
    // when a caller invokes marshal with a writer.
    val marshaller = ResponseFieldMarshaller {
      writer ->
      writer.writeString(BorrowerDashboardItemsFragment.RESPONSE_FIELDS[0],
      __typename)
      // The fragment fields go to the same writer as __typename rather than into a nested object,
      // so they sit at the item's own level, mirroring how map reads them from the same reader.
      fragments.marshaller().marshal(writer)
    }
   
    return marshaller
  }
   /**
    * Each property corresponds by position to one entry of the RESPONSE_FIELDS array below and is
    * null when the response did not match that entry's type condition.
    */
   public data class Fragments  (
    val taskCardFragment : TaskCardFragment?,
    val tasklistGroupFragment : TasklistGroupFragment?,
    val zeroStateCardFragment : ZeroStateCardFragment?,
    val smallButtonFragment : SmallButtonFragment?,
    val titleFragment : TitleFragment?,
    val spacerFragment : SpacerFragment?,
    val expansionPanelFragment : ExpansionPanelFragment?,
    val addDocPaneFragment : AddDocPaneFragment?,
    val folderHeaderFragment : FolderHeaderFragment?,
    val documentFragment : DocumentFragment?,
    val documentDraftsFragment : DocumentDraftsFragment?
  ) {
    /**
     * Writes every fragment slot in declaration order; a null slot passes a null marshaller rather
     * than being skipped here, so there are always eleven writeFragment calls.
     */
    public fun marshaller(): ResponseFieldMarshaller {
      val marshaller = ResponseFieldMarshaller {
        writer ->
        writer.writeFragment(taskCardFragment?.marshaller())
        writer.writeFragment(tasklistGroupFragment?.marshaller())
        writer.writeFragment(zeroStateCardFragment?.marshaller())
        writer.writeFragment(smallButtonFragment?.marshaller())
        writer.writeFragment(titleFragment?.marshaller())
        writer.writeFragment(spacerFragment?.marshaller())
        writer.writeFragment(expansionPanelFragment?.marshaller())
        writer.writeFragment(addDocPaneFragment?.marshaller())
        writer.writeFragment(folderHeaderFragment?.marshaller())
        writer.writeFragment(documentFragment?.marshaller())
        writer.writeFragment(documentDraftsFragment?.marshaller())
      }
      return marshaller
    }
    public companion object {
      // One fragment field per possible __typename, in the order read and written
      private val RESPONSE_FIELDS = arrayOf(
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("TaskCard"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("TaskGroup"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("ZeroStateCard"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("SmallButton"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("Title"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("Spacer"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("ExpansionPanel"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("AddDocPane"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("FolderHeader"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("Document"))
       )
       ), 
       com.apollographql.apollo.api.ResponseField.forFragment("__typename",
       "__typename", 
       listOf(
       
       com.apollographql.apollo.api.ResponseField.Condition.typeCondition(arrayOf("DocumentDrafts"))
       )
       )
      )
      /**
       * Makes eleven readFragment calls against one reader; Apollo checks each type condition
       * against the item's __typename and returns null on a mismatch, so a mapper object only runs
       * for a matching type. For example, an item with __typename Title fails indices 0 to 3,
       * matches index 4 and builds titleFragment through TitleFragment.map, while the remaining
       * calls give null.
       */
      fun map(responseReader: ResponseReader): Fragments {
          val taskCardFragment = responseReader.readFragment(RESPONSE_FIELDS[0], 
          object : Function1<ResponseReader, app.loan2.TaskCardFragment>
          {
            
            // An anonymous Function1 used in place of a lambda; it only delegates to the fragment
            // type's own companion map, using the reader for this item.
            override public fun invoke(reader: ResponseReader): app.loan2.TaskCardFragment
            {
              return TaskCardFragment.map(reader)
            }
            
          }
          
          )
          val tasklistGroupFragment = responseReader.readFragment(RESPONSE_FIELDS[1], 
          object : Function1<ResponseReader, app.loan2.TasklistGroupFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ):app.loan2.TasklistGroupFragment{
              return TasklistGroupFragment.map(reader)
            }
            
          }
          
          )
          val zeroStateCardFragment = responseReader.readFragment(RESPONSE_FIELDS[2], 
          object : Function1<ResponseReader, app.loan2.ZeroStateCardFragment>
          {
            
            override public fun invoke(reader: ResponseReader): app.loan2.ZeroStateCardFragment
            {
              return ZeroStateCardFragment.map(reader)
            }
            
          }
          
          )
          val smallButtonFragment = responseReader.readFragment(RESPONSE_FIELDS[3], 
          object : Function1<ResponseReader, app.loan2.SmallButtonFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ):app.loan2.SmallButtonFragment {
              return SmallButtonFragment.map(reader)
            }
            
          }
          
          )
          // Index 4 must stay paired with the Title condition in RESPONSE_FIELDS; shifting either
          // side would hand another type's data to TitleFragment.map.
          val titleFragment = responseReader.readFragment(RESPONSE_FIELDS[4], 
          object : Function1<ResponseReader, app.loan2.TitleFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ):app.loan2.TitleFragment {
              return TitleFragment.map(reader)
            }
            
          }
          
          )
          val spacerFragment = responseReader.readFragment(RESPONSE_FIELDS[5], 
          object : Function1<ResponseReader, app.loan2.SpacerFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ):app.loan2.SpacerFragment {
              return SpacerFragment.map(reader)
            }
            
          }
          
          )
          val expansionPanelFragment = responseReader.readFragment(RESPONSE_FIELDS[6], 
          object : Function1<ResponseReader, ExpansionPanelFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ):ExpansionPanelFragment {
              return ExpansionPanelFragment.map(reader)
            }
            
          }
          
          )
          val addDocPaneFragment = responseReader.readFragment(RESPONSE_FIELDS[7], 
          object : Function1<ResponseReader, AddDocPaneFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ):AddDocPaneFragment {
              return AddDocPaneFragment.map(reader)
            }
            
          }
          
          )
          val folderHeaderFragment = responseReader.readFragment(RESPONSE_FIELDS[8], 
          object : Function1<ResponseReader, FolderHeaderFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ): FolderHeaderFragment {
              return FolderHeaderFragment.map(reader)
            }
            
          }
          
          )
          
          
          val documentFragment = responseReader.readFragment(RESPONSE_FIELDS[9], 
          object : Function1<ResponseReader, DocumentFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ): DocumentFragment {
              return DocumentFragment.map(reader)
            }
            
          }
          
          )
          val documentDraftsFragment = responseReader.readFragment(RESPONSE_FIELDS[10], 
          object : Function1<ResponseReader, DocumentDraftsFragment>
          {
            
            override public fun invoke(reader: ResponseReader
            ): DocumentDraftsFragment {
              return DocumentDraftsFragment.map(reader)
            }
            
          }
          
          )
          // Arguments are positional, but each has a distinct type, so a misordered argument fails
          // to compile rather than silently swapping slots.
          return Fragments(  
  taskCardFragment, tasklistGroupFragment, zeroStateCardFragment, smallButtonFragment, titleFragment, spacerFragment, expansionPanelFragment, addDocPaneFragment, folderHeaderFragment, documentFragment, documentDraftsFragment
          )
      }
      
    }
    
    
  }
  
  
  /**
   * The outer type's field table, separate from the private array of the same name inside
   * Fragments.
   */
  public companion object {
    /**
     * Both entries describe __typename as a required string with no arguments and no conditions;
     * map and marshaller use index 0.
     */
    private val RESPONSE_FIELDS = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), 
    com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null)
    )
    /**
     * Expects a reader for one dashboard item; it reads __typename before the fragments, matching
     * the write order in marshaller.
     */
    fun map(responseReader: ResponseReader): BorrowerDashboardItemsFragment {
        // The !! turns a missing __typename into a NullPointerException, since the field is
        // declared non-optional and the constructor needs a non-null String.
        val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
        // Passing the same reader lets Fragments.map test its type conditions against this item's
        // __typename.
        val fragments = Fragments.map(responseReader)
        return BorrowerDashboardItemsFragment(  
                 __typename, fragments
                        )
    }
    
  }
  
}
