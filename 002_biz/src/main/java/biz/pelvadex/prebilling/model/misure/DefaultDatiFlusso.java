/*
 * Base holder for the header data shared by records read from a flow file: user and distributor
 * VAT numbers, dispatch contract code, company code, file name, resolution and regime. The
 * constructor normalises these inputs once. Afterwards they are only read, except the company
 * code, which setCdaziend can replace.
 */
package biz.pelvadex.prebilling.model.misure;

import org.lanbenex.pelvadex.tools.StringUtils;

public abstract class DefaultDatiFlusso extends DefaultIdFlusso implements DatiFlusso {
    
    private final String pIvaUtente;
    private final String pIvaDistributore;
    private final String codContrDisp;
    private String cdaziend;
    private final String nomeFile;
    private final Delibera delibera;
    private String regime;
    

    
    public DefaultDatiFlusso(String pIvaUtente, String pIvaDistributore, String codContrDisp, String cdaziend, String nomeFile, String id, String delibera, String regime) {
        super(id);
        this.pIvaUtente = pIvaUtente;
        this.pIvaDistributore = pIvaDistributore;
        this.codContrDisp = codContrDisp;
        // Values that StringUtils.isEmpty reports as empty are kept as given, and any other value
        // is trimmed.
        this.cdaziend = StringUtils.isEmpty(cdaziend) ? cdaziend : cdaziend.trim();
        this.nomeFile = nomeFile;
        // Delibera.build falls back to D479 for any text with no matching constant, null included,
        // so this field is never null.
        this.delibera =  Delibera.build(delibera);
        // A null regime becomes an empty string, so callers can use it without a null check.
        this.regime  = regime == null ? "" : regime;
    }

    @Override
    public String getPivaDistributore() {
        return pIvaDistributore;
    }

    @Override
    public String getPivaUtente() {
        return pIvaUtente;
    }

    @Override
    public String getCodContrDisp() {
        return codContrDisp;
    }
    
    @Override
    public String getNomeFile() {
        return nomeFile;
    }
    
    @Override
    public String getCdaziend() {
        return cdaziend;
    }
    
    @Override
    public void setCdaziend(String cdaziend) {
        this.cdaziend = cdaziend;
    }

    public Delibera getDelibera() {
        return delibera;
    }

    @Override
    public String getRegime() {
        return regime;
    }
}
