/*
 * Declares read-only lookups over Nazione, Regione, Provincia and Comune records. Each can be
 * loaded singly by numeric id or as a full list. Provincia can also be found by descrizione or
 * filtered by region, and Comune can be filtered by provincia.
 */
package org.lanbenex.pelvadex.springtools.dao;

import java.util.List;

import org.lanbenex.pelvadex.springtools.domain.locations.Comune;
import org.lanbenex.pelvadex.springtools.domain.locations.Nazione;
import org.lanbenex.pelvadex.springtools.domain.locations.Provincia;
import org.lanbenex.pelvadex.springtools.domain.locations.Regione;

public interface GeoDao {

    public Nazione loadNazione(final int nazioneId);

    public List<Nazione> loadNazioni();

    public Regione loadRegione(final int idRegione);

    public List<Regione> loadRegioni();

    public Provincia loadProvincia(final int idProvincia);

    public Provincia loadProvincia(final String descrizione);

    public List<Provincia> loadProvince();

    public List<Provincia> loadProvince(final int idRegione);

    public Comune loadComune(final int idComune);

    public List<Comune> loadComuni();

    public List<Comune> loadComuni(final int idProvincia);
}
