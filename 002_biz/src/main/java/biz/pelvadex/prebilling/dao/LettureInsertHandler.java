/*
 * Binds one non-hourly reading into an insert on letture. It stores the POD, the reading date, the
 * ka constant and the active energy of bands F1, F2 and F3. It also stores the reading type
 * computed by TariffeHelper, the distributor VAT number, the active meter serial, a reference id
 * and the flow code. PrebillingConfiguration decides whether the band values are truncated and to
 * how many digits for the item's ka. prepare always returns true and ignores the stato and id
 * arguments.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.services.tariffe.TariffeHelper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;

import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;

class LettureInsertHandler implements TableMultiUpdateHandler<MisuraNonoraria> {

	private final PrebillingConfiguration configuration;

	public LettureInsertHandler(PrebillingConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public String getQuery() {
		return "INSERT INTO letture (pod, data, ka, ea_f1, ea_f2, ea_f3, tipo, piva_distributore, matricola_attiva, id_riferimento, cod_flusso) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	}

	@Override
	public boolean prepare(PreparedStatement ps, MisuraNonoraria item, StatoMisure stato, String id) throws SQLException {
		ps.setString(1, item.getCodicePod());
		Date dataMisura = item.getDataEvasione();
		ps.setDate(2, new java.sql.Date(dataMisura.getTime()));
		// A missing ka is stored as 1.0, and that same value selects the digit count below, so a
		// null ka truncates as if the constant were 1.
		double ka = item.getKa() == null ? 1.0 : item.getKa().doubleValue();
		ps.setDouble(3, ka);
		Misura misura = item.getMisura();
		// When trunking is on, each band's net value goes through MathUtils.floor with the
		// configured digit count; when it is off, the net value is stored unchanged.
		boolean trunking = configuration.isTrunking();
	    int nCifreAttiva = configuration.getNCifreAttiva(ka);
	    
	    double nettoF1 = misura.getAttiva(FasciaOraria.F1).getNetto();
        double attivaF1 = trunking ? MathUtils.floor(nettoF1, nCifreAttiva) : nettoF1;
        double nettoF2 = misura.getAttiva(FasciaOraria.F2).getNetto();
        double attivaF2 = trunking ? MathUtils.floor(nettoF2, nCifreAttiva) : nettoF2;
        double nettoF3 = misura.getAttiva(FasciaOraria.F3).getNetto();
        double attivaF3 = trunking ? MathUtils.floor(nettoF3, nCifreAttiva) : nettoF3;
        ps.setDouble(4, attivaF1);
        ps.setDouble(5, attivaF2);
        ps.setDouble(6, attivaF3);
        String raccolta = item.getRaccolta();
        String matricolaAtt = item.getMatricolaAtt();
        // A null serial becomes an empty string here, and the ninth parameter then binds a single
        // space for any value StringUtils.isEmpty reports as empty.
        if (matricolaAtt == null) {
            matricolaAtt = "";
        }
        boolean stimata = misura.isStimata();
        String codiceFlusso = item.getCodiceFlusso();
        boolean calcolata = item.isCalcolata();
        boolean volturaIV = item.isVolturaIV();
        ps.setString(7, TariffeHelper.getTipoLettura(stimata, codiceFlusso,
                raccolta, volturaIV, calcolata));
        ps.setString(8, item.getPivaDistributore());
        ps.setString(9, StringUtils.isEmpty(matricolaAtt) ? " " : matricolaAtt);
        // Only the first id the item's set yields is stored; an item with no ids gets the string
        // "0".
        Iterator<String> idIterator = item.getId().iterator();
        ps.setString(10, idIterator.hasNext() ? idIterator.next() : "0");
		ps.setString(11, codiceFlusso);
		return true;
	}

}
