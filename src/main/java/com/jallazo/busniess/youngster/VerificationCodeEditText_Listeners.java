package com.jallazo.busniess.youngster;

/**
 * Listeners of VerificationCodeEditText.
 */
public class VerificationCodeEditText_Listeners {

    public interface VerificationCodeListener {
        /** Every change of the typed code, as TextWatcher reports it. */
        void onTextChanged(CharSequence s, int start, int before, int count);

        /** All FIGURES digits have been typed. */
        void onComplete(CharSequence s);
    }
}
