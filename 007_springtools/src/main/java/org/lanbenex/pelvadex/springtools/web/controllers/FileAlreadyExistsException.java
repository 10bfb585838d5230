package org.lanbenex.pelvadex.springtools.web.controllers;

import java.io.File;

/**
 * Eccezione che indica che un file esiste già.
 */
public class FileAlreadyExistsException extends Exception {
    
 	/**
	 * Il serial id.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Il file già esistente.
     */
    private File file;
    
    /**
     * Costruttore.
     * 
     * @param file
     *            il file già esistente.
     * 
     */
    public FileAlreadyExistsException(File file) {
        super("filealreadyexists");
        this.file = file;
   }
    
    /**
     * Restituisce il nome del file.
     * 
     * @return il nome del file.
     */
    public String getFileName() {
        return file.getName();
    }

}
