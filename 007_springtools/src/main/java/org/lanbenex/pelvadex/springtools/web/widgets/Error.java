package org.lanbenex.pelvadex.springtools.web.widgets;

/**
 * Errore.
 *
 */
public class Error extends AbstractSentence {

        /**
         * Costruisce un errore vuoto da inizializzare con i metodi 
         * {@link Sentence#setDescription(String)} e 
         * {@link Sentence#setCss(String)}.
         */
        public Error() {
                // The css class is set here as well, so an error built empty and filled in later
                // still carries the error style.
                this.setCss("error");
        }

        /**
         * Costruisce un errore senza parametri. Di default, ne imposta
         * il {@link #css} a <code>error</code>.
         * @param title l'oggetto del messaggio d'interesse
         * @param description il contenuto del messaggio d'interesse
         */
        public Error(String title, String description) {
                super(title, description);
                // This runs after super(), so it replaces any css the parent constructor may have
                // set.
                this.setCss("error");
        }

}
