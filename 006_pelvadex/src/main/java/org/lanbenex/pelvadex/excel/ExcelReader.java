package org.lanbenex.pelvadex.excel;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JFileChooser;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.read.biff.BiffException;

/**
 * Applicazione per stampare a schermo il contenuto dei files Excel XLS.
 */
public class ExcelReader {

    // Constants -----------------------------------------------------------//
    private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

    // Main ----------------------------------------------------------------//
    /**
     * Metodo principale.
     * 
     * @param args
     *            Array di parametri (non utilizzati).
     * @throws IOException
     *             Se si verifica un errore durante l'accesso al file.
     */
    public static void main(String[] args) throws IOException {

        // seleziona il file
        JFileChooser chooser = new JFileChooser();
        // The dialog's return value is not checked. A cancelled selection is detected by the null
        // test below.
        chooser.showOpenDialog(null);
        File file = chooser.getSelectedFile();

        // nessun file selezionato (selezione annullata)
        if (file != null) {
            printFile(file);
        }
    }

    // Private Methods -----------------------------------------------------//
    /**
     * Stampa a schermo l'intero contenuto del file.
     * 
     * @param file
     *            File.
     * @throws IOException
     *             Se si verifica un errore durante l'accesso al file.
     */
    private static void printFile(File file) throws IOException {
        System.out.println("file:\t" + file.getName());

        try {
            // A file that is not a valid XLS workbook raises BiffException, which is only printed.
            // Read errors still propagate as IOException.
            Workbook w = Workbook.getWorkbook(file);
            for (Sheet sheet : w.getSheets())
                printSheet(sheet);
        } catch (BiffException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stampa il colore di sfondo e il contenuto delle celle del foglio
     * elettronico.
     * 
     * @param sheet
     *            Foglio elettronico del file.
     */
    private static void printSheet(Sheet sheet) {
        // JXL returns dates in GMT. Formatting in GMT shows the date and time as stored in the
        // cell, without a shift to the local zone.
        DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        DATE_FORMAT.setTimeZone(GMT_TIMEZONE);

        System.out.println("foglio:\t" + sheet.getName());
        for (int i = 0; i < sheet.getRows(); i++) {
            for (int j = 0; j < sheet.getColumns(); j++) {
                // getCell takes column first, then row, so j is the column and i is the row.
                Cell cell = sheet.getCell(j, i);
                CellType type = cell.getType();

                CellFormat format = cell.getCellFormat();
                if (format != null) {
                    Colour color = format.getBackgroundColour();
                    // The colour name goes right before the cell content, with no separator
                    // between them.
                    if (color != Colour.DEFAULT_BACKGROUND) {
                        System.out.print(color.getDescription());
                    }
                }

                // Numbers print as a Java double, so 3 appears as "3.0".
                if (type == CellType.NUMBER) {
                    NumberCell numCell = (NumberCell) cell;
                    double value = numCell.getValue();
                    System.out.print(value);

                } else if (type == CellType.DATE) {
                    DateCell dateCell = (DateCell) cell;
                    Date value = dateCell.getDate();
                    System.out.print(DATE_FORMAT.format(value));

                } else {
                    String contents = cell.getContents();
                    System.out.print(contents);
                }

                // A tab follows every cell, including the last one in the row.
                System.out.print("\t");
            }
            System.out.println();
        }
    }
}
