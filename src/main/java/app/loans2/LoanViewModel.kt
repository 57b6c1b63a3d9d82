package app.loans2

import androidx.lifecycle.ViewModel
import app.loan.VoaResponse

/**
 * Holds a lateinit VoaResponse; check hasVoa before reading it, or the read throws.
 */
class LoanViewModel : ViewModel() {
    lateinit var voa: VoaResponse

    fun hasVoa(): Boolean = this::voa.isInitialized
}
