package app.loans2

import androidx.lifecycle.q0_2
import app.loan.VoaResponse

class LoanViewModel : q0_2() {
    lateinit var voa: VoaResponse

    /**
     * Call this before reading voa. Reading it unset throws UninitializedPropertyAccessException.
     */
    fun hasVoa(): Boolean = this::voa.isInitialized
}
