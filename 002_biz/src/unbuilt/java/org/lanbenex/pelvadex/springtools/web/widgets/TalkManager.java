/*
 * Collects Sentence objects in a list and logs them, using a MessageSource and Locale to turn
 * message keys and parameters into text. Sentences are added one by one or in bulk. They are read
 * back either without clearing, or through getSentences and getSentencesMap, which hand over the
 * current list and start a new one. Logging only happens once both locale and messageSource have
 * been set. The logger and messageSource are transient, and after deserialization only the logger
 * is recreated.
 */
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

public class TalkManager implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * This formatter is shared by all instances, so logImport synchronizes on it before
	 * formatting.
	 */
	protected static DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");
	
	private List<Sentence> sentences;
	private transient Logger logger;
	private Locale locale;
	/**
	 * This field is not restored by readObject, so a deserialized instance logs nothing until
	 * setMessageSource is called again.
	 */
	private transient MessageSource messageSource;
	private static final String SEPARATOR = ";";
	
	public TalkManager() {
		this(Logger.getAnonymousLogger());
	}
	public TalkManager(Logger logger) {
		// The list is created here, so the add methods work right after construction.
		flushSentences();
		setLogger(logger);
	}
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}
	
	public void setLocale(final Locale locale){		
		this.locale = locale;
	}
	public void flushSentences() {
		sentences = new ArrayList<Sentence>();
	}
	
	public void addSentence(final Sentence sentence){
		// The sentence is stored first and then logged, and the logging may do nothing if the
		// locale or message source is missing.
		addSentenceNolog(sentence);
		log(sentence);
	}
	
	// non produce log
	public void addSentenceNolog(final Sentence sentence){		
		final boolean ret = sentences.add(sentence);
		// ArrayList.add always returns true, so this exception only matters if the list is
		// replaced by another kind of list.
		if (!ret){
			throw new RuntimeException("sentence non aggiunta");
		}		
	}

	public void addSentence(final Sentence sentence, final Writer writer){		
		final boolean ret = sentences.add(sentence);
		if (!ret){
			throw new RuntimeException("sentence non aggiunta");
		}
		logImport(sentence, writer);
		
	}

	/**
	 * Logs every pending sentence and then discards the whole list.
	 */
	public void log(){
		for (Sentence sentence : sentences){
			log(sentence);
		}
		flushSentences();
	}
	public void log(final Sentence sentence){
		// Without both a locale and a message source this method does nothing at all.
		if (locale != null && messageSource != null){
			final String description = sentence.getDescription();
			final List<String> params = sentence.getParams();
			final String messageBody = getMessage(description, params);
			final String title = sentence.getTitle();
			// The title is resolved with the same parameters as the description.
			final String messageTitle = getMessage(title, params);
			logger.info(messageTitle+": " + messageBody);
		}
	}
	
	public String getTitle(final Sentence sentence){
		final String title = sentence.getTitle();
		final List<String> params = sentence.getParams();
		return getMessage(title, params);
	}

	public String getMessage(Sentence sentence) {
		final String description = sentence.getDescription();
		final List<String> params = sentence.getParams();
		return getMessage(description, params);

	}
	/**
	 * The key itself is returned when there is no message source. It is also used as the default
	 * text when the key is not found.
	 */
	private String getMessage(final String description, final List<String> params){
		final Object[] array = params.toArray();
		String messageBody;
		if (messageSource == null){
			messageBody = description;
		} else {
			messageBody = messageSource.getMessage(description, array, description, locale);
		}			
		return messageBody;
	}	
	@Deprecated
	private void logImport(final Sentence sentence, final Writer writer){
		if (locale != null && messageSource != null){
			final String message;
			message = messageSource.getMessage(sentence.getDescription(), sentence.getParams().toArray(), "???" + sentence.getDescription() + "???", locale);
			// The title is resolved without any parameters, unlike in log.
			final String title = messageSource.getMessage(sentence.getTitle(), null, "???" + sentence.getTitle() + "???", locale);
			logger.info(title+": " + message);
			try {
				final Date d = new Date();
				String newline = "\n";
				d.getTime();
				final DateFormat format = FULL_DATE_FORMAT;
				final String stamp;
				synchronized (format) {
					stamp = format.format(d);
				}
				writer.write(stamp + SEPARATOR +
						"\"" + logger.getParent().getLevel() + "\"" + SEPARATOR +
						"\"" + title + "\"" + SEPARATOR +
						"\"" + message + "\"" + newline
						);

			} catch (IOException e) {
				// A write failure is only printed; the sentence stays in the list.
				e.printStackTrace();
			}

		}
	}
	public void addSentences(final Collection<Sentence> sentenceList) {
		for (Sentence sentence : sentenceList) {
			addSentence(sentence);
		}
	}
	public void addSentence(final String title, final String description) {
		final Sentence sentence = new Message(title, description);
		addSentence(sentence);
	}
	/**
	 * Returns the live list, so later additions appear in it and changes to it affect this
	 * manager.
	 */
	public List<Sentence> getSentencesNoFlush() {
		return sentences;
	}
	public Map<String, List<Sentence>> getSentencesMap() {
		// Groups the sentences by title, keeping the order in which each title first appears. This
		// drains the pending list through getSentences.
		final Map<String, List<Sentence>> map = new LinkedHashMap<String, List<Sentence>>();
		for (Sentence sentence : getSentences()) {
			final String key = sentence.getTitle();
			List<Sentence> list = map.get(key);
			if (list == null) {
				list = new ArrayList<Sentence>();
				map.put(key, list);
			}
			list.add(sentence);
		}
		return map;
	}
	public List<Sentence> getSentences() {
		// Hands the current list to the caller and starts a new, empty one.
		final List<Sentence> sentences = this.sentences;
		flushSentences();
		return sentences;
	}
	public int getSize() {
		return sentences.size();
	}
	public void setLogger(Logger logger) {
		this.logger = logger;
	}
	public Logger getLogger() {
		return logger;
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The logger is transient, so it is recreated here as an anonymous logger.
		logger = Logger.getAnonymousLogger();
	}

}
