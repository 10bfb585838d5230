/*
 * Writes the gas reading export for one PDR as fixed-width text lines, each ended by CR LF. There
 * is a user line starting with "%" and a meter reading line starting with "$01". A converter
 * reading line starting with "$08" follows only when the converter flag is set. Numbers become
 * twelve-digit fields with no separator, and the serial field width comes from configuration. The
 * date and number formats are built once per instance and reused by every write.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLetstdGasService {

    /**
     * A 15-character reading-code field built once from an empty string.
     */
    private static final String CODICE_LETTURA = ExportHelper.fixedLength("", 15);
    private static final String FLPREACC = "0";
    private static final String TAPPO = ".";
    private static final String FILLER = "      ";
    private static final String QTSCATTI = "000000000000";
    private final DateFormat dateFormat;
    private final DecimalFormat decimalFormat;
    private final int lunghezzaMatricola;
    private final PrebillingGasConfiguration configuration;

    public WriteLetstdGasService(PrebillingGasConfiguration configuration) {
        this.lunghezzaMatricola = configuration.getLunghezzaMatricola();
        // The 0000 are literal characters in this pattern, so every date yields day, month,
        // four-digit year and four zeros, twelve characters in all.
        this.dateFormat = new SimpleDateFormat("ddMMyyyy0000");
        this.decimalFormat = new DecimalFormat("000000000.000");
        this.configuration = configuration;
    }

    public void write(ListWriter writer, ContrattoGas contratto, String matricola, Date data, double segnanteMisuratore,
                      double segnanteConvertitore, String meslet, boolean convertitore) {
        String codicePdr = contratto.getCodice();
        String cdMesLet = configuration.getCdmeslet(meslet, "0000");
        // The segnanteMisuratore reading goes into the user line. segnanteConvertitore appears
        // only in the converter line, so it is ignored when convertitore is false.
        String riga = createUserData(codicePdr, convertitore, matricola, segnanteMisuratore, data, cdMesLet);
        writer.print(riga, "\r\n");
        String rigaMisuratore = createTipoLettoreData(segnanteMisuratore, "$01");
        writer.print(rigaMisuratore, "\r\n");
        if (convertitore) {
            String rigaConvertitore = createTipoLettoreData(segnanteConvertitore, "$08");
            writer.print(rigaConvertitore, "\r\n");
        }
    }

    private String createTipoLettoreData(double misura, String startLine) {
        // Only the first of the four value slots carries the reading, and the other three are
        // zero. Each slot is followed by twelve zero scatti digits, and the serial field is left
        // blank.
        return new StringBuilder(startLine).append(ExportHelper.fixedLength("", lunghezzaMatricola))
                                           .append(getFormattedValue(misura)).append(QTSCATTI).append(getFormattedValue(0.0D))
                                           .append(QTSCATTI).append(getFormattedValue(0.0D)).append(QTSCATTI)
                                           .append(getFormattedValue(0.0D)).append(QTSCATTI).append(" ").append(TAPPO).toString();
    }

    private String createUserData(String codicePdr, boolean convertitore, String matricola, double value, Date data, String cdmeslet) {
        // Six-character flag field: 100041 with a converter, 100001 without.
        String segnale = new StringBuilder().append("1000")
                                            .append(convertitore ? "4" : "0")
                                            .append("1").toString();
        String cdute = ExportHelper.fixedLength(new StringBuilder().append("1").append(codicePdr).toString(), 17);
        // When fixedLength yields its nominal widths, these fields add up to 101 characters plus
        // lunghezzaMatricola, the same total as each reading line.
        String line = new StringBuilder("%").append(ExportHelper.fixedLength(codicePdr, 14))
                                            .append(cdute)
                                            .append(segnale)
                                            .append(dateFormat.format(data)).append(getFormattedValue(value))
                                            .append(ExportHelper.fixedLength(cdmeslet, 4))
                                            .append(CODICE_LETTURA).append(getFormattedValue(0.0D))
                                            .append(ExportHelper.fixedLength(matricola, lunghezzaMatricola))
                                            .append(FLPREACC).append(FILLER).append(TAPPO).toString();
        return line;
    }

    // drops the decimal separator, leaving 9 integer and 3 decimal digits
    private String getFormattedValue(double value) {
        String formatted = decimalFormat.format(value);
        // For 12.5 the formatter gives 000000012.500, and the result is 000000012500. The cut
        // assumes exactly nine integer digits, so values must be non-negative and below one
        // billion.
        return formatted.substring(0, 9) + formatted.substring(10);
    }

}
