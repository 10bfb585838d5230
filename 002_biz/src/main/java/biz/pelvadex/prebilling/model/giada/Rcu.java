/*
 * Holds a code, a supply start date and a single matricola. The constructor takes only
 * matricolaAtt, so getMatricolaAtt, getMatricolaRea and getMatricolaPot all return that same
 * stored value.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

public class Rcu {

    private final String codice;
    private final String matricola;
    private final Date dataInizioFornituura;

    public Rcu(final String codice, final String matricolaAtt, final Date dataInizioFornituura) {
        super();
        this.codice = codice;
        this.matricola = matricolaAtt;
        this.dataInizioFornituura = dataInizioFornituura;
    }

    public String getCodice() {

        return this.codice;
    }

    public String getMatricolaAtt() {

        return this.matricola;
    }

    public String getMatricolaRea() {

        return this.matricola;
    }

    public String getMatricolaPot() {

        return this.matricola;
    }

    public Date getDataInizioFornitura() {

        return this.dataInizioFornituura;
    }

}
