package org.lanbenex.pelvadex.springtools.web.widgets;

/**
 * Messaggio in forma di frase.
 *
 */
public class Message extends AbstractSentence {

        /**
         * Costruisce un messaggio vuoto da inizializzare con i metodi 
         * {@link Sentence#setDescription(String)} e 
         * {@link Sentence#setCss(String)}.
         */
        public Message() {
                // The css class is set here as well, so a message built empty and filled in later
                // still carries the message style.
                this.setCss("message");
        }

        /**
         * Costruisce un messaggio senza parametri. Di default, ne imposta
         * il {@link #css} a <code>message</code>.
         * @param title l'oggetto del messaggio d'interesse
         * @param description il contenuto del messaggio d'interesse
         */
        public Message(String title, String description) {
                super(title, description);
                // This runs after super(), so it replaces any css the parent constructor may have
                // set.
                this.setCss("message");
        }

}
