package app.ads

enum class AdConsentMode {
    CHECK_CONSENT, SHOW_CONSENT, DO_NOT_SHOW;

    /**
     * Use the mode to determine whether consent is required or not.
     * @return true if the consent is required, false otherwise.
     */
    fun isConsentRequired(): Boolean {
        // Only DO_NOT_SHOW returns false; CHECK_CONSENT also counts as requiring consent.
        return (this == CHECK_CONSENT || this == SHOW_CONSENT)
    }

    /**
     * True while the consent status is still being checked, before it is known whether a form is
     * to be shown.
     */
    fun isConsentNeeded(): Boolean = this == CHECK_CONSENT
}
