package org.lanbenex.pelvadex.springtools.web.widgets;

/**
            * Avviso.
 *
 */
public class Warning extends AbstractSentence {

        /**
         * Costruisce un warning vuoto da inizializzare con i metodi 
         * {@link Sentence#setDescription(String)} e 
         * {@link Sentence#setCss(String)}.
         */
        public Warning() {
                // The css class is set here as well, so a warning built empty and filled in later
                // still carries the warning style.
                this.setCss("warning");
        }

        /**
         * Costruisce un warning senza parametri. Di default, ne 
         * imposta il {@link #css} a <code>warning</code>.
         * @param title l'oggetto del messaggio d'interesse
         * @param description il contenuto del messaggio d'interesse
         */
        public Warning(String title, String description) {
                super(title, description);
                // This runs after super(), so it replaces any css the parent constructor may have
                // set.
                this.setCss("warning");
        }

}
