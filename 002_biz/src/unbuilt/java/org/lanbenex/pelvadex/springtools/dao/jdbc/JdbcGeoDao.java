/*
 * Reads rows from the regioni, province, comuni and nazioni tables through Spring JDBC and maps
 * each row onto a bean with BeanPropertyRowMapper. Province queries join their region and expose
 * its description as regione. Comune queries join both the province and the region to add
 * provincia and regione. Single-row loaders use queryForObject, so a missing row raises a Spring
 * data-access exception, and only loadNazione converts it into ObjectRetrievalFailureException.
 * List loaders return an empty list when nothing matches.
 */
package org.lanbenex.pelvadex.springtools.dao.jdbc;

import java.util.List;

import org.lanbenex.pelvadex.springtools.dao.GeoDao;
import org.lanbenex.pelvadex.springtools.domain.locations.Comune;
import org.lanbenex.pelvadex.springtools.domain.locations.Nazione;
import org.lanbenex.pelvadex.springtools.domain.locations.Provincia;
import org.lanbenex.pelvadex.springtools.domain.locations.Regione;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.orm.ObjectRetrievalFailureException;

public class JdbcGeoDao extends SimpleJdbcDaoSupport implements GeoDao {

	private static final String GET_REGIONE = "SELECT * FROM regioni WHERE id = ?";
    private static final String GET_REGIONI = "SELECT * FROM regioni ORDER BY descrizione";

    /**
     * The alias gives each mapped Provincia a regione value holding the region's description, next
     * to the province's own columns.
     */
    private static final String GET_PROVINCIA = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni WHERE province.id = ? AND province.id_regione = regioni.id";
    /**
     * Matches the description exactly; when there is no match or more than one, queryForObject
     * throws.
     */
    private static final String GET_PROVINCIA_BY_NAME = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni WHERE province.descrizione = ? AND province.id_regione = regioni.id";
    private static final String GET_PROVINCE = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni WHERE province.id_regione = regioni.id ORDER BY province.descrizione";
    private static final String GET_PROVINCE_BY_REGIONE = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni WHERE province.id_regione = regioni.id AND regioni.id = ? ORDER BY province.descrizione";

    private static final String GET_COMUNE = "SELECT comuni.*, province.descrizione AS provincia, regioni.descrizione AS regione FROM comuni, province, regioni WHERE comuni.id = ? AND comuni.id_provincia = province.id AND province.id_regione = regioni.id";
    /**
     * Unlike the other list queries this one has no ORDER BY, so the row order is left to the
     * database.
     */
    private static final String GET_COMUNI = "SELECT comuni.*, province.descrizione AS provincia, regioni.descrizione AS regione FROM comuni, province, regioni WHERE comuni.id_provincia = province.id AND province.id_regione = regioni.id";
    /**
     * Filters on the province id directly; the joins are still needed to supply the provincia and
     * regione descriptions.
     */
    private static final String GET_COMUNI_BY_PROVINCIA = "SELECT comuni.*, province.descrizione AS provincia, regioni.descrizione AS regione FROM comuni, province, regioni WHERE comuni.id_provincia = ? AND comuni.id_provincia = province.id AND province.id_regione = regioni.id ORDER BY comuni.descrizione";

    /**
     * Renames ISO2 and ISON to sigla and codice so the mapper can set those properties; the other
     * columns map by their own names.
     */
    private static final String GET_COUNTRY = "SELECT id, descrizione, ISO2 AS sigla, ISON as codice, capitale, moneta, codice_moneta FROM nazioni WHERE id = ?";
    private static final String GET_COUNTRIES = "SELECT id, descrizione, ISO2 AS sigla, ISON as codice, capitale, moneta, codice_moneta FROM nazioni ORDER BY descrizione";

    public Regione loadRegione(int idRegione) {
        // BeanPropertyRowMapper matches underscored columns to camel-case properties, so a column
        // such as id_regione would fill a property named idRegione.
        BeanPropertyRowMapper<Regione> rowMapper = BeanPropertyRowMapper
                .newInstance(Regione.class);

        // The int is boxed as the single query argument; an empty result propagates as
        // EmptyResultDataAccessException.
        return getSimpleJdbcTemplate().queryForObject(GET_REGIONE, rowMapper,
                new Integer(idRegione));

    }

    public List<Regione> loadRegioni() {
        return getSimpleJdbcTemplate().query(GET_REGIONI,
                BeanPropertyRowMapper.newInstance(Regione.class));

    }

    public Provincia loadProvincia(int idProvincia) {
        BeanPropertyRowMapper<Provincia> rowMapper = BeanPropertyRowMapper
                .newInstance(Provincia.class);

        return getSimpleJdbcTemplate().queryForObject(GET_PROVINCIA,
                rowMapper, new Integer(idProvincia));
    }

    /**
     * Looks the province up by its description instead of its id, using the same join as the id
     * lookup.
     */
    public Provincia loadProvincia(final String descrizione) {
        BeanPropertyRowMapper<Provincia> rowMapper = BeanPropertyRowMapper
                .newInstance(Provincia.class);

        return getSimpleJdbcTemplate().queryForObject(GET_PROVINCIA_BY_NAME,
                rowMapper, descrizione);
    }

    public List<Provincia> loadProvince() {
        return getSimpleJdbcTemplate().query(GET_PROVINCE,
                BeanPropertyRowMapper.newInstance(Provincia.class));
    }

    public List<Provincia> loadProvince(int idRegione) {
        BeanPropertyRowMapper<Provincia> rowMapper = BeanPropertyRowMapper
                .newInstance(Provincia.class);

        // Returns the region's provinces ordered by description, or an empty list for an unknown
        // region id.
        return getSimpleJdbcTemplate().query(GET_PROVINCE_BY_REGIONE,
                rowMapper, new Integer(idRegione));
    }
    public Comune loadComune(int idComune) {
        BeanPropertyRowMapper<Comune> rowMapper = BeanPropertyRowMapper
                .newInstance(Comune.class);

        return getSimpleJdbcTemplate().queryForObject(GET_COMUNE,
                rowMapper, new Integer(idComune));
    }

    public List<Comune> loadComuni(int idProvincia) {
        BeanPropertyRowMapper<Comune> rowMapper = BeanPropertyRowMapper
                .newInstance(Comune.class);

        return getSimpleJdbcTemplate().query(GET_COMUNI_BY_PROVINCIA,
                rowMapper, new Integer(idProvincia));
    }

    public List<Comune> loadComuni() {
        return getSimpleJdbcTemplate().query(GET_COMUNI,
                BeanPropertyRowMapper.newInstance(Comune.class));
    }

    public Nazione loadNazione(int nazioneId) {
        SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        try {
            BeanPropertyRowMapper<Nazione> rowMapper = BeanPropertyRowMapper
                    .newInstance(Nazione.class);
            Nazione nazione = template.queryForObject(GET_COUNTRY,
                    rowMapper, new Integer(nazioneId));
            return nazione;
        } catch (EmptyResultDataAccessException ex) {
            throw new ObjectRetrievalFailureException(Nazione.class,
                    new Integer(nazioneId));
        }
    }


    public List<Nazione> loadNazioni() {
        return getSimpleJdbcTemplate().query(GET_COUNTRIES,
                BeanPropertyRowMapper.newInstance(Nazione.class));
    }

}
