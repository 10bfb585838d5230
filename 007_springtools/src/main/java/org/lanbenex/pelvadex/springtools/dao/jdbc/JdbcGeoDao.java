/*
 * Answers the GeoDao lookups with plain SQL over the nazioni, regioni, province and comuni tables.
 * Every row is mapped through a BeanPropertyRowMapper, which fills bean properties from columns by
 * name. Province and comune queries join their parent tables and add each parent's descrizione
 * under an alias, so a row also carries the names of its regione and provincia. Single-row methods
 * use queryForObject, which requires exactly one row; only loadNazione turns a missing row into
 * ObjectRetrievalFailureException.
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
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.ObjectRetrievalFailureException;

/**
 * DAO per l'interrogazione delle informazioni territoriali.
 *
 */
public class JdbcGeoDao extends JdbcDaoSupport implements GeoDao {

    private static final String GET_REGIONE  = "SELECT * FROM regioni WHERE id = ?";
    private static final String GET_REGIONI  = "SELECT * FROM regioni ORDER BY descrizione";
    /**
     * Inner join through the WHERE clause: a provincia whose id_regione matches no regioni row is
     * not returned. The regione alias is set on the bean only if it has a matching property.
     */
    private static final String GET_PROVINCIA  = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni " + 
        "WHERE province.id = ? " + 
        "AND province.id_regione = regioni.id";
                
    /**
     * Matches the description exactly; if two province share it, queryForObject fails with an
     * incorrect-result-size exception instead of choosing one.
     */
    private static final String GET_PROVINCIA_BY_NAME  = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni " + 
        "WHERE province.descrizione = ? " + 
        "AND province.id_regione = regioni.id";
                
    private static final String GET_PROVINCE  = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni " + 
        "WHERE province.id_regione = regioni.id " + 
        "ORDER BY province.descrizione";
                
    private static final String GET_PROVINCE_BY_REGIONE  = "SELECT province.*, regioni.descrizione AS regione FROM province, regioni " + 
        "WHERE province.id_regione = regioni.id " + 
        "AND regioni.id = ? " + 
        "ORDER BY province.descrizione";
                
    private static final String GET_COMUNE = "SELECT comuni.*, province.descrizione AS provincia, regioni.descrizione AS regione " +
        "FROM comuni, province, regioni " +
        "WHERE comuni.id = ? " +
        "AND comuni.id_provincia = province.id " +
        "AND province.id_regione = regioni.id";

    /**
     * Has no ORDER BY, so comuni come back in whatever order the database returns them, unlike the
     * filtered query below.
     */
    private static final String GET_COMUNI = "SELECT comuni.*, province.descrizione AS provincia, regioni.descrizione AS regione " +
        "FROM comuni, province, regioni " + 
        "WHERE comuni.id_provincia = province.id " +
        "AND province.id_regione = regioni.id";

    private static final String GET_COMUNI_BY_PROVINCIA = "SELECT comuni.*, province.descrizione AS provincia, regioni.descrizione AS regione " + 
        "FROM comuni, province, regioni " + 
        "WHERE comuni.id_provincia = ? " + 
        "AND comuni.id_provincia = province.id " + 
        "AND province.id_regione = regioni.id " +
        "ORDER BY comuni.descrizione";

    /**
     * ISO2 and ISON are aliased to sigla and codice so the row mapper finds matching property
     * names; codice_moneta would reach a codiceMoneta property through the mapper's underscore
     * matching.
     */
    private static final String GET_COUNTRY = "SELECT id, descrizione, ISO2 AS sigla, ISON as codice, capitale, moneta, codice_moneta " +
        "FROM nazioni " +
        "WHERE id = ?";

    private static final String GET_COUNTRIES = "SELECT id, descrizione, ISO2 AS sigla, ISON as codice, capitale, moneta, codice_moneta " +
        "FROM nazioni " +
        "ORDER BY descrizione";
	            
    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadRegione(int)
     */
    public Regione loadRegione(int idRegione) {
        // A new mapper is created per call; with no matching row, queryForObject throws
        // EmptyResultDataAccessException, which propagates unchanged.
        BeanPropertyRowMapper<Regione> mapper = BeanPropertyRowMapper.newInstance(Regione.class);
        return this.getJdbcTemplate().queryForObject(GET_REGIONE, mapper, idRegione);
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadRegioni()
     */
    public List<Regione> loadRegioni() {
        return this.getJdbcTemplate().query(GET_REGIONI, BeanPropertyRowMapper.newInstance(Regione.class));
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadProvincia(int)
     */
    public Provincia loadProvincia(int idProvincia) {
        BeanPropertyRowMapper<Provincia> mapper = BeanPropertyRowMapper.newInstance(Provincia.class);
        return this.getJdbcTemplate().queryForObject(GET_PROVINCIA, mapper, idProvincia);
    }

    public Provincia loadProvincia(final String descrizione) {
        BeanPropertyRowMapper<Provincia> mapper = BeanPropertyRowMapper.newInstance(Provincia.class);
        // Same join as the lookup by id, but keyed on descrizione; the empty case is not
        // translated here either.
        return this.getJdbcTemplate().queryForObject(GET_PROVINCIA_BY_NAME, mapper, descrizione);
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadProvince()
     */
    public List<Provincia> loadProvince() {
        return this.getJdbcTemplate().query(GET_PROVINCE, BeanPropertyRowMapper.newInstance(Provincia.class));
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadProvince(int)
     */
    public List<Provincia> loadProvince(int idRegione) {
        BeanPropertyRowMapper<Provincia> mapper = BeanPropertyRowMapper.newInstance(Provincia.class);
        // Filters on regioni.id, which equals province.id_regione through the join; an unknown
        // region id yields an empty list, not an exception.
        return this.getJdbcTemplate().query(GET_PROVINCE_BY_REGIONE, mapper, idRegione);
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadComune(int)
     */
    public Comune loadComune(int idComune) {
        BeanPropertyRowMapper<Comune> mapper = BeanPropertyRowMapper.newInstance(Comune.class);
        // Joins comuni to province and province to regioni, so a comune whose provincia or regione
        // row is missing counts as not found.
        return this.getJdbcTemplate().queryForObject(GET_COMUNE, mapper, idComune);
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadComuni()
     */
    public List<Comune> loadComuni() {
        return this.getJdbcTemplate().query(GET_COMUNI, BeanPropertyRowMapper.newInstance(Comune.class));
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadComuni(int)
     */
    public List<Comune> loadComuni( int idProvincia) {
        BeanPropertyRowMapper<Comune> mapper = BeanPropertyRowMapper.newInstance(Comune.class);
        // Returns the comuni of one provincia sorted by descrizione; an id with no comuni gives an
        // empty list.
        return this.getJdbcTemplate().query(GET_COMUNI_BY_PROVINCIA, mapper, idProvincia);
    }

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadNazione(int)
     */
	public Nazione loadNazione(final int id) {
        JdbcTemplate template = this.getJdbcTemplate();
        try {
            BeanPropertyRowMapper<Nazione> mapper = BeanPropertyRowMapper.newInstance(Nazione.class);
            return template.queryForObject(GET_COUNTRY, mapper, new Integer(id));
        } catch (EmptyResultDataAccessException ex) {
            // The empty case becomes ObjectRetrievalFailureException naming the Nazione class and
            // the id, as JdbcAttachmentDao.loadAttachment does for missing attachments.
            throw new ObjectRetrievalFailureException(Nazione.class, new Integer(id));
        }		
	}

    /**
     * @see org.lanbenex.pelvadex.springtools.dao.GeoDao#loadNazioni()
     */
	public List<Nazione> loadNazioni() {
        // Loads every nazione ordered by descrizione, with the same column aliases as the single
        // lookup.
        return this.getJdbcTemplate().query(GET_COUNTRIES, BeanPropertyRowMapper.newInstance(Nazione.class));
	}
}
