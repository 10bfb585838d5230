/*
 * A request record that implements Pratica and is keyed by its Pod code. Every field is fixed at
 * construction except handled, which starts false and is changed only by setHandled.
 * getTipoPrestazione derives the TipoPrestazione from codicePrestazione and uses ccclaint to split
 * the VT1 code into two types.
 */
package biz.pelvadex.prebilling.model.giada;

import biz.pelvadex.prebilling.services.common.TipoPrestazione;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class PraticaVolo implements Pratica, KeyRecord<String> {

    private final String codicePod;
    private final String codiceReseller;
    private final SpecificaTecnica specifica;
    private final String codicePrestazione;
    private final String codPratAtt;
    private final Date dataCommerciale;
    private final int ccclaint;
    private boolean handled;
    private final String codiceDisp;

    public PraticaVolo(final String codicePod, final String codiceReseller,
            final SpecificaTecnica specifica, final String codicePrestazione,
            final String codPratAtt, final Date dataCommerciale, final int ccclaint) {
        // Leaves codiceDisp null.
        this(codicePod, codiceReseller, specifica, codicePrestazione, codPratAtt,
                dataCommerciale, ccclaint, null);
    }

    public PraticaVolo(final String codicePod, final String codiceReseller,
            final SpecificaTecnica specifica, final String codicePrestazione,
            final String codPratAtt, final Date dataCommerciale, final int ccclaint,
            final String codiceDisp) {
        super();
        this.codicePod = codicePod;
        this.codiceReseller = codiceReseller;
        this.specifica = specifica;
        this.codicePrestazione = codicePrestazione;
        this.codPratAtt = codPratAtt;
        this.dataCommerciale = dataCommerciale;
        this.ccclaint = ccclaint;
        this.handled = false;
        this.codiceDisp = codiceDisp;
    }

    @Override
    public String getCodiceReseller() {

        return this.codiceReseller;
    }

    @Override
    public String getCodicePod() {

        return this.codicePod;
    }

    @Override
    public String getKey() {

        // Same value as getCodicePod, so the KeyRecord key is the Pod code, not a request code.
        return this.codicePod;
    }

    @Override
    public String getCodicePrestazione() {

        return this.codicePrestazione;
    }

    @Override
    public String getCodPratAtt() {

        return this.codPratAtt;
    }

    @Override
    public SpecificaTecnica getSpecificaTecnica() {

        return this.specifica;
    }

    public void setHandled(final boolean handled) {

        this.handled = handled;
    }

    @Override
    public boolean isHandled() {

        return this.handled;
    }

    public Date getDataCommerciale() {

        return this.dataCommerciale;
    }

    public int getCcclaint() {

        return this.ccclaint;
    }

    @Override
    public TipoPrestazione getTipoPrestazione() {

        TipoPrestazione tipoPrestazione;

        // codicePrestazione must not be null here. Example: VT1 with ccclaint 27 gives VT1_4, and
        // VT1 with any other ccclaint gives VT1_3. Any other code must equal a TipoPrestazione
        // constant name exactly, or Enum.valueOf throws IllegalArgumentException.
        if (this.codicePrestazione.equals("VT1")) {
            tipoPrestazione = this.ccclaint == 27 ? TipoPrestazione.VT1_4 : TipoPrestazione.VT1_3;
        } else {
            tipoPrestazione = TipoPrestazione.valueOf(this.codicePrestazione);
        }

        return tipoPrestazione;

    }

    public String getCodiceDisp() {

        return this.codiceDisp;
    }

}
