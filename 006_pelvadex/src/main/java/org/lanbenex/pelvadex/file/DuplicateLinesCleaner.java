package org.lanbenex.pelvadex.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Applicazione per stampare le righe di un file di testo eliminando le righe
 * duplicate.
 */
public class DuplicateLinesCleaner {

    // Constants -----------------------------------------------------------//
    private static final String MESSAGE = "Errore: nome del file di input mancante";

    // Attributes ----------------------------------------------------------//
    private File file;

    // Constructors --------------------------------------------------------//
    /**
     * Inizializza una nuova istanza di <code>DuplicateLinesCleaner</code>.
     * 
     * @param file
     *            File in input.
     */
    public DuplicateLinesCleaner(File file) {
        this.file = file;
    }

    // Main ----------------------------------------------------------------//
    /**
     * Metodo principale.
     * 
     * @param args
     *            Array di parametri.
     * @throws IOException
     *             Se si verifica un errore durante l'accesso al file.
     */
    public static void main(String[] args) throws IOException {

        // Only the first argument is used. With no arguments the program stops with an exception
        // instead of reading input.
        if (args.length > 0) {
            File file = new File(args[0]);
            DuplicateLinesCleaner cleaner = new DuplicateLinesCleaner(file);
            cleaner.print();

        } else {
            throw new IllegalArgumentException(MESSAGE);
        }
    }

    // Private Methods -----------------------------------------------------//
    /**
     * Stampa senza duplicati, tutte le righe del file.
     * 
     * @throws IOException
     *             Se si verifica un errore durante l'accesso al file.
     */
    private void print() throws IOException {

        // The reader uses the default charset and is closed even if reading fails.
        try (BufferedReader reader = //
                new BufferedReader(new FileReader(file))) {

            // The whole set of distinct lines is held in memory. Comparison is exact, so case and
            // whitespace differences count as different lines.
            Set<String> set = new HashSet<String>();

            String dati;
            do {
                dati = reader.readLine();
                if (dati != null) {
                    if (!set.contains(dati)) {
                        set.add(dati);
                    }
                }
            } while (dati != null);

            // HashSet keeps no order, so lines do not come out in the order of the file.
            for (String s : set) {
                System.out.println(s);
            }
        }
    }
}
