/*
 * VP variant of the VT3 manager: it keeps VT3 behaviour except for the specification row, the Mno
 * measure date and the stato-pod handler.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

class VPTPManager extends VT3TPManager {

    @Override
    public SpecificaPrestazione getSpecificaPrestazione(TipoPrestazione tipoPrestazione, Map<String, SpecificaPrestazione> rows) {
        // Always the VP3 row, for VP1 as well; Map.get returns null if rows has no such key.
        return rows.get("VP3");
    }

    @Override
    public Mno getMno(Pod pod, Pratica pratica, int azzeramento, PraticaTardivaHandler praticaTardivaHandler, MisureDao misureDao) throws DataNotFoundException {
        // VT3 builds the Mno, and only its measure date is replaced; pratica and its
        // SpecificaTecnica must be non-null. Example: a pratica dated 1 March gives a measure
        // dated the last day of February. The getMno overload without azzeramento is inherited
        // unchanged.
        Mno mno = super.getMno(pod, pratica, azzeramento, praticaTardivaHandler, misureDao);
        SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
        Date dataPratica = specificaTecnica.getData();
        // la misura si riferisce al giorno precedente la data della pratica
        Date dataMisura = CalendarTools.previousDay(dataPratica);
        mno.setDataMisura(dataMisura);
        return mno;
    }

    @Override
    public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(SwitchoutStatoPodBuilder<T> builder) {
        return builder.buildVP();
    }

}
