package org.lanbenex.pelvadex.springtools.web.widgets;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.springframework.context.MessageSource;

/**
 * Gestore di messaggi.
 *
 */
public class TalkManager implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Milliseconds are printed with three digits, so 5 ms appears as ",005" and 50 ms as
         * ",050".
         */
        protected static DateFormat FULL_DATE_FORMAT = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss,SSS");
        private static final String SEPARATOR = ";";

        private Locale locale;

        private transient MessageSource messageSource;

        private List<Sentence> sentences;

        private transient Logger logger;

        /**
         * Crea un gestore di messaggi usando un Logger anonimo.
         */
        public TalkManager() {
                this(Logger.getAnonymousLogger());
        }

        /**
         * Crea un gestore di messaggi usando un Logger specifico
         * @param logger Logger di destinazione dei messaggi
         */
        public TalkManager(Logger logger) {
                super();
                // This creates the list, so it must run before any addSentence call or the first
                // add would fail on a null list.
                flushSentences();
                this.setLogger(logger);
        }

        /**
         * Definisce il gestore di messaggi di Spring
         * @param messageSource
         */
        public void setMessageSource(MessageSource messageSource) {
                this.messageSource = messageSource;
        }

        public void setLocale(Locale locale) {
                this.locale = locale;
        }

        /**
         * Elimina tutti i messaggi dal vettore {@link #sentences}.
         */
        public void flushSentences() {
                this.sentences = new ArrayList<>();
        }

        /**
         * Aggiunge un messaggio al vettore {@link #sentences} e ne esegue log su
         * file e video.
         * @param sentence message
         */
        public void addSentence(Sentence sentence) {
                if (!this.sentences.add(sentence)) {
                        throw new RuntimeException("sentence non aggiunta");
                }
                // The sentence is kept even when log(Sentence) writes nothing because locale or
                // messageSource is not set yet.
                this.log(sentence);
        }

        /**
         * Aggiunge un messaggio al vettore {@link #sentences} e ne esegue log su
         * output.
         * @param sentence message
         * @param writer outputstream
         */
        public void addSentence(Sentence sentence,Writer writer) {
                if (!this.sentences.add(sentence)) {
                        throw new RuntimeException("sentence non aggiunta");
                }
                this.logImport(sentence,writer);

        }

        /**
         * Esegue log su file e video di tutti i messaggi contenuti in {@link #sentences} e
         * ripristina {@link #sentences} a vuoto.
         */
        public void log() {
                // After the loop, sentences are dropped even if log(Sentence) skipped them because
                // locale or messageSource was missing.
                for (Sentence sentence : this.sentences) {
                        this.log(sentence);
                }
                this.flushSentences();
        }

        /**
         * Esegue log su file e video del messagio passato, che non viene aggiunto al vettore {@link #sentences}.
         * @param sentence message
         */
        public void log(Sentence sentence) {
                // Both locale and messageSource are needed, and without either of them nothing is
                // logged.
                if(this.locale==null || this.messageSource==null){
                        return;
                }
                String description = sentence.getDescription();
                List<String> params = sentence.getParams();
                String messageBody = this.getMessage(description,params);
                String title = sentence.getTitle();
                // The title is resolved with the description's params, unlike logImport, which
                // resolves it with none.
                String messageTitle = this.getMessage(title,params);
                logger.info(messageTitle + ": " + messageBody);
        }


        public String getTitle(Sentence sentence){
                String title = sentence.getTitle();
                List<String> params = sentence.getParams();
                return this.getMessage(title,params);
        }

        public String getMessage(Sentence sentence){
                String description = sentence.getDescription();
                List<String> params = sentence.getParams();
                return this.getMessage(description,params);
        }

        /**
         * Params must not be null. Without a messageSource the key is returned as is, and with one
         * the key is also the default when no text is found.
         */
        private String getMessage(String description, List<String> params) {
                Object[] array = params.toArray();
                String message = (this.messageSource==null) ?
                                description :
                                this.messageSource.getMessage(description, array, description, this.locale);
                return message;
        }

        /**
         * Esegue log su file di un messagio già salvato nel vettore 
         * {@link #sentences}.
         * @param sentence messaggio da registrare
         * @param writer destinazione del log
         * @deprecated
         */
        @Deprecated
        private void logImport(Sentence sentence, Writer writer) {
                if(this.locale==null || this.messageSource==null){
                        return;
                }

                /* crea i messaggi */
                String message =
                                this.messageSource.getMessage(
                                                sentence.getDescription(),
                                                sentence.getParams().toArray(),
                                                "???" + sentence.getDescription() + "???", this.locale);
                // The title is resolved with no arguments. A missing key is shown as ???key??? so
                // it stands out in the log.
                String title = this.messageSource.getMessage(
                                sentence.getTitle(),
                                null,
                                "???" + sentence.getTitle() + "???", this.locale);

                /* messaggio su console */
                logger.info(title + ": " + message);

                /* messaggio su file */
                try {
                        Date d = new Date();
                        long timestamp = d.getTime();
                        String date;
                        synchronized (FULL_DATE_FORMAT) {
                                date = FULL_DATE_FORMAT.format(d);
                        }
                        // Each call writes one line: date;"level";"title";"message", followed by a
                        // newline.
                        writer.write(
                                        date + SEPARATOR +
                                        "\"" +
                                        logger.getParent().getLevel() +
                                        "\"" + SEPARATOR +
                                        "\"" + title + "\"" + SEPARATOR +
                                        "\"" + message + "\"" +
                                        "\n");
                } catch (IOException e) {
                        // The write error is only printed, so the caller never learns that the
                        // line was not written.
                        e.printStackTrace();
                }

        }

        public void addSentences(Collection<Sentence> sentenceList) {
                for(Sentence sentence : sentenceList){
                        this.addSentence(sentence);
                }
        }

        /**
         * The pair is wrapped in a Message, so it always gets the "message" css class.
         */
        public void addSentence(String title, String description) {
                Message message = new Message(title, description);
                this.addSentence(message);
        }

        /**
         * This returns the live list, so changes the caller makes here change the manager's
         * contents.
         */
        public List<Sentence> getSentencesNoFlush() {
                return this.sentences;
        }

        /**
         * This calls getSentences, so building the map empties the manager. Groups follow the
         * order in which titles first appear.
         */
        public Map<String, List<Sentence>> getSentencesMap() {
                Map<String, List<Sentence>> map = new LinkedHashMap<>();
                for(Sentence sentence : this.getSentences()){
                        String key = sentence.getTitle();
                        List<Sentence> list = map.get(key);
                        if(list==null){
                                list = new ArrayList<>();
                                map.put(key,list);
                        }
                        list.add(sentence);
                }
                return map;
        }

        /**
         * A new list is swapped in, so later adds never reach the list returned here.
         */
        public List<Sentence> getSentences() {
                List<Sentence> sentences = this.sentences;
                this.flushSentences();
                return sentences;
        }

        public int getSize() {
                return this.sentences.size();
        }

        public void setLogger(Logger logger) {
                this.logger = logger;
        }

        public Logger getLogger() {
                return this.logger;
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
                in.defaultReadObject();
                this.logger = Logger.getAnonymousLogger();
        }

}
