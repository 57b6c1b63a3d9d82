package list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.loan.LoanLetter
import app.util.DateFormat
import app.util.parseDate
import com.ralmetia.loans.client.R
import io.reactivex.subjects.PublishSubject

/**
 * The letters list of the loan details screen: one row per [LoanLetter] (title, preview and who
 * sent it when); a tapped row's letter goes out on [clickStream].
 */
class ListItem(context: Context) : RecyclerView.Adapter<ListItem.LetterViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var letters = emptyList<LoanLetter>()

    private val clickSubject = PublishSubject.create<LoanLetter>()

    val clickStream
        get() = clickSubject

    class LetterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /** The preview line falls back to the subject; the sender and date line leaves out what is missing. */
        fun bind(letter: LoanLetter) {
            itemView.findViewById<TextView>(R.id.letterTitleText).text = letter.title
            itemView.findViewById<TextView>(R.id.letterPreviewText).text = letter.preview.ifBlank { letter.subject }
            val date = parseDate(letter.createdAt)?.let { DateFormat.formatShort(it) }
            itemView.findViewById<TextView>(R.id.letterDateText).text =
                listOfNotNull(letter.sender.takeIf { it.isNotBlank() }, date).joinToString(" · ")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LetterViewHolder =
        LetterViewHolder(inflater.inflate(R.layout.loan_letter_line, parent, false))

    override fun onBindViewHolder(holder: LetterViewHolder, position: Int) {
        val letter = letters[position]
        holder.bind(letter)
        holder.itemView.setOnClickListener { clickSubject.onNext(letter) }
    }

    override fun getItemCount() = letters.size

    fun setItems(letters: List<LoanLetter>) {
        this.letters = letters
        notifyDataSetChanged()
    }
}
