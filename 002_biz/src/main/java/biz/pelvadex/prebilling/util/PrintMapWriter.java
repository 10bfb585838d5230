/*
 * Walks maps of MapWriters keyed by azienda and passes each writer, with its key, to an abstract
 * per-writer method that subclasses implement to do the output. The printDispatcher overload calls
 * the abstract dispatcher variant, while printRettificheReseller and printReseller call the
 * abstract reseller variant. printReseller also walks an inner map keyed by TipoLetStd and makes
 * one call per entry. idEsecuzione, preSpec, postSpec and timestamp pass through unchanged. A
 * FileNotFoundException from any call ends the loop and propagates, so entries not yet reached are
 * not printed.
 */
package biz.pelvadex.prebilling.util;

import biz.pelvadex.prebilling.model.TipoLetStd;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class PrintMapWriter {

	/**
	 * This overloads the public printDispatcher: a String azienda argument selects this abstract
	 * method, while a Map argument selects the looping one.
	 */
	protected abstract void printDispatcher(String idEsecuzione,
			String azienda, MapWriter mapWriter, String preSpec,
			String postSpec, Date timestamp) throws FileNotFoundException;
	
	protected abstract void printReseller(String idEsecuzione,
			String azienda, MapWriter mapWriter, String preSpec,
			String postSpec, Date timestamp) throws FileNotFoundException;

	public void printDispatcher(String idEsecuzione,
			Map<String, MapWriter> mapWriters, String preSpec,	String postSpec, Date timestamp)
			throws FileNotFoundException {
		Set<Entry<String, MapWriter>> entrySet = mapWriters.entrySet();
		Iterator<Entry<String, MapWriter>> entryIt = entrySet.iterator();
		// An empty map makes no calls to the abstract method.
		while (entryIt.hasNext()) {
			Entry<String, MapWriter> entry = entryIt.next();
			String azienda = entry.getKey();
			MapWriter mapWriter = entry.getValue();
			printDispatcher(idEsecuzione, azienda, mapWriter, preSpec, postSpec, timestamp);			
		}
	}
	
	public void printRettificheReseller(String idEsecuzione,
			Map<String, MapWriter> mapWriters, String preSpec,	String postSpec, Date timestamp)
			throws FileNotFoundException {
		Set<Entry<String, MapWriter>> entrySet = mapWriters.entrySet();
		Iterator<Entry<String, MapWriter>> entryIt = entrySet.iterator();
		while (entryIt.hasNext()) {
			Entry<String, MapWriter> entry = entryIt.next();
			String azienda = entry.getKey();
			MapWriter mapWriter = entry.getValue();
			printReseller(idEsecuzione, azienda, mapWriter, preSpec, postSpec, timestamp);			
		}
	}

	public void printReseller(String idEsecuzione,
			Map<String, Map<TipoLetStd, MapWriter>> mapWritersMap,
			String preSpec, String postSpec, Date timestamp) throws FileNotFoundException {
		Set<Entry<String, Map<TipoLetStd, MapWriter>>> entrySet = mapWritersMap.entrySet();
		Iterator<Entry<String, Map<TipoLetStd, MapWriter>>> entryIt = entrySet.iterator();
		while (entryIt.hasNext()) {
			Entry<String, Map<TipoLetStd, MapWriter>> entry = entryIt.next();
			String azienda = entry.getKey();
			Map<TipoLetStd, MapWriter> mapWriterMap = entry.getValue();
			Set<Entry<TipoLetStd, MapWriter>> entrySetWriter = mapWriterMap.entrySet();
			Iterator<Entry<TipoLetStd, MapWriter>> writerEntryIt = entrySetWriter.iterator();
			// An azienda whose inner map is empty produces no call.
			while (writerEntryIt.hasNext()) {
				TipoLetStd tipo = writerEntryIt.next().getKey();
				// Looks the writer up again by its key instead of taking the entry's value; for a
				// key that came from this map's own entry set, get returns that same entry's
				// writer.
				MapWriter mapWriter = mapWriterMap.get(tipo);
				printReseller(idEsecuzione, azienda, mapWriter, preSpec, postSpec, timestamp);
			}
		}
	}

}
