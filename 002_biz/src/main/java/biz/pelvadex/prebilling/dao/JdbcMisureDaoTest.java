/*
 * Tests that pin down the exact SQL text built by the measurement DAO and by the strategies that
 * drive it. Each test builds a TestConfiguration and a TestJdbcMisureDao, runs one query path, and
 * expects it to end in a DataAccessException whose message equals the statement character for
 * character, tabs and spaces included. The fail() after each call makes a normal return count as a
 * failure. The XML strategies share one FiltriXmlDefault setup, so their expected texts differ
 * mainly in table, columns, flow code, date column and ordering. Any change to whitespace or
 * clause order in the query builders breaks these assertions.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.GetRnoStrategy;
import biz.pelvadex.prebilling.services.switched.GetSnmStrategy;
import biz.pelvadex.prebilling.services.volture.GetVnoStrategy;
import biz.pelvadex.prebilling.services.xml.d479.GetSnm2GEXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPdoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetPnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSmisXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSnfXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSnmXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetSofXmlStrategy;
import biz.pelvadex.prebilling.services.xml.periodo.GetVnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRfoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRnoXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRnvXmlStrategy;
import biz.pelvadex.prebilling.services.xml.rettifiche.GetRsnXmlStrategy;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXmlDefault;

import java.io.IOException;
import java.util.ArrayList;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataAccessException;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;

public class JdbcMisureDaoTest extends TestCase {

	public void testPdo2GR() throws IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao misureDao = new TestJdbcMisureDao(configuration);
		try {
			ServiceStatus status = new TestServiceStatus(configuration);
			DefaultPodMap podMap = new DefaultPodMap();
			status.setAllPods(podMap);
			// The DAO is called directly with year, month, pod id and StrategyHelper.STATI. In the
			// expected text the pod id becomes pod_id='piper' and the month is written as its
			// plain number, so JULY gives mpo.mese<='7'. The year bounds the period as "any
			// earlier year, or the same year up to that month". STATI shows up as stato IN
			// ('4','5').
			misureDao.getPdo2GRFinoMese(2000, Month.JULY, "piper",
					StrategyHelper.STATI);
			fail();
		} catch (DataAccessException exc) {
			// The mpoa, mpor and mpop rows are tied to mpo by id and to each other by data, so
			// each result row carries one timestamp. The mpop table is joined in this query but
			// not in the PDO export below.
			assertEquals(
					"SELECT mpo.*, mpoa.*, mpor.*, mpop.*, mpoa.data AS data_att FROM "
							+ "misure_pod_orari mpo, misure_pod_orari_ea mpoa, misure_pod_orari_er mpor, misure_pod_orari_pot mpop WHERE "
							+ "\tpod_id='piper' AND "
							+ "\tmpoa.misure_pod_orari_id=mpo.id AND "
							+ "\tmpor.misure_pod_orari_id=mpo.id AND "
							+ "\tmpop.misure_pod_orari_id=mpo.id AND "
							+ "\tmpoa.data=mpor.data AND "
							+ "\tmpoa.data=mpop.data AND "
							+ "\t(mpo.anno<'2000' OR (mpo.anno='2000' AND mpo.mese<='7')) AND "
							+ "\t(mpo.cod_flusso = 'PDO2G' AND mpo.regime = 'R') AND "
							+ "\tstato IN ('4','5') ORDER BY mpo.pod_id, mpoa.data",
					exc.getMessage());
		}

	}

	/**
	 * The fourth FiltriXmlDefault argument, "1", is the value that appears as flexport='1', and
	 * the strategy's first constructor argument becomes cdaziend='azienda'. The remaining filter
	 * arguments are null or empty, and the expected date clause then uses fixed outer bounds. For
	 * this PDO export the state list is ('4','5','6','7','8'), wider than the ('4','5') of the
	 * STATI-driven tests.
	 */
	public void testFlExport() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetPdoXmlStrategy strategy = new GetPdoXmlStrategy("azienda", filtri,
				dao, null);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT mpo.*, mpoa.*, mpor.*, mpoa.data AS data_att FROM misure_pod_orari mpo, misure_pod_orari_ea mpoa, misure_pod_orari_er mpor WHERE "
							+ "\tcdaziend='azienda' AND "
							+ "\tflexport='1' AND "
							+ "\tto_char(mpoa.data,'yyyymmdd') <= '99991231' AND to_char(mpoa.data,'yyyymmdd') >= '19700101' AND "
							+ "\traccolta in (:raccolte:) AND "
							+ "\tmpor.misure_pod_orari_id=mpo.id AND "
							+ "\tmpoa.misure_pod_orari_id=mpo.id AND "
							+ "\tmpoa.data=mpor.data AND "
							+ "\tmpo.cod_flusso in ('PDO') AND "
							+ "\tstato IN ('4','5','6','7','8') ORDER BY mpo.pod_id, mpoa.data", exc.getMessage());
		}
	}

	/**
	 * The non-hourly PNO export reads from the pno table, filtered on data_misura and
	 * raccolta='P'. Unlike the hourly queries, its expected text ends with a semicolon.
	 */
	public void testGetPnoXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetPnoXmlStrategy strategy = new GetPnoXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM pno WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND to_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101' AND "
							+ "raccolta='P' ORDER BY pod_id, data_misura;",
					exc.getMessage());
		}
	}

	/**
	 * This test uses the same filter setup as the PDO export, but the expected statement reads
	 * from pdo and orders by pod_id, data_att.
	 */
	public void testGetRfoXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetRfoXmlStrategy strategy = new GetRfoXmlStrategy("azienda", filtri,
				dao, null);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM pdo WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND to_char(mpoa.data,'yyyymmdd') <= '99991231' AND to_char(mpoa.data,'yyyymmdd') >= '19700101' AND "
							+ "ORDER BY pod_id, data_att;", exc.getMessage());
		}
	}

	/**
	 * RNO adjustments come from misure_pod_non_orari restricted to cod_flusso='RNO'. The azienda
	 * and flexport clauses appear in the opposite order to the pno-based tests, and the assertion
	 * fixes that order.
	 */
	public void testGetRnoXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetRnoXmlStrategy strategy = new GetRnoXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM misure_pod_non_orari WHERE "
							+ "\tcdaziend='azienda' AND "
							+ "\tflexport='1' AND "
							+ "\tto_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101' AND "
							+ "\tcod_flusso='RNO' AND "
							+ "\tstato IN ('4','5','6','7','8') ORDER BY pod_id, data_misura;",
					exc.getMessage());
		}
	}

	/**
	 * A Reseller whose code is "*" yields no cdanagra clause at all, while a concrete code adds
	 * one (see the next test). The query matches measurements to tute000 rows on the first 14
	 * characters of pod_id and cdprerif. It keeps only data_misura values inside a window found by
	 * adding dtinifor and dtsospen as day counts to a fixed base date. When dtsospen is 0, the
	 * window has no upper limit.
	 */
	public void testGetRnoNoAzienda() throws IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		Reseller reseller = new Reseller("*", null, null, false, false);
		GetRnoStrategy strategy = new GetRnoStrategy(reseller, new ArrayList<String>(), dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"select a.*, cdanagra, flmiscon, flmisrea, flmispot, \t(select nuparame from prebilling.tpar030 where cdparame='CCALLGRU') as ccallgru from misure_pod_non_orari a, prebilling.tute000 b, prebilling.tprs000 c where \t \t \ttrim(substr(pod_id,1,14)) = trim(substr(cdprerif,1,14)) and \tb.cdpresa=c.cdpresa and \ta.cod_flusso='RNO' and \tstato IN ('4','5') and \tdata_misura >= TO_DATE('1949/12/31', 'YYYY/MM/DD') + b.dtinifor and \t(b.dtsospen=0 or  data_misura <= TO_DATE('1949/12/31', 'YYYY/MM/DD') + b.dtsospen) order by pod_id, data_misura",
					exc.getMessage());
		}
	}

	/**
	 * The setup matches the previous test except for the reseller code. The only difference in the
	 * expected text is the leading cdanagra='azienda' AND.
	 */
	public void testGetRnoAzienda() throws IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		Reseller reseller = new Reseller("azienda", null, null, false, false);
		GetRnoStrategy strategy = new GetRnoStrategy(reseller, new ArrayList<String>(), dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"select a.*, cdanagra, flmiscon, flmisrea, flmispot, \t(select nuparame from prebilling.tpar030 where cdparame='CCALLGRU') as ccallgru from misure_pod_non_orari a, prebilling.tute000 b, prebilling.tprs000 c where "
							+ "\tcdanagra='azienda' AND "
							+ "\t \ttrim(substr(pod_id,1,14)) = trim(substr(cdprerif,1,14)) and \t"
							+ "b.cdpresa=c.cdpresa and \ta.cod_flusso='RNO' and \tstato IN ('4','5') and \tdata_misura >= TO_DATE('1949/12/31', 'YYYY/MM/DD') + b.dtinifor and "
							+ "\t(b.dtsospen=0 or  data_misura <= TO_DATE('1949/12/31', 'YYYY/MM/DD') + b.dtsospen) order by pod_id, data_misura",
					exc.getMessage());
		}
	}

	/**
	 * The expected statement here is identical to the one in testGetPnoXml. RNV and PNO exports
	 * must keep producing the same SQL for both tests to pass.
	 */
	public void testGetRnvXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetRnvXmlStrategy strategy = new GetRnvXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM pno WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND to_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101' AND "
							+ "raccolta='P' ORDER BY pod_id, data_misura;",
					exc.getMessage());
		}

	}

	/**
	 * This test asserts the same pno statement as testGetPnoXml and testGetRnvXml.
	 */
	public void testGetRsnXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetRsnXmlStrategy strategy = new GetRsnXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM pno WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND to_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101' AND "
							+ "raccolta='P' ORDER BY pod_id, data_misura;",
					exc.getMessage());
		}
	}

	/**
	 * SMIS widens the date test with an OR branch that also accepts one fixed data_misura value
	 * when raccolta='M'. Both branches sit inside one pair of parentheses.
	 */
	public void testGetSmisXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetSmisXmlStrategy strategy = new GetSmisXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM smis WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND ((to_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101') OR (to_char(data_misura,'yyyymmdd') = '100000101' AND raccolta='M')) AND "
							+ "ORDER BY pod_id, data_misura;",
					exc.getMessage());
		}
	}

	/**
	 * SNF filters on data_inizio instead of data_misura and orders by pod_id only.
	 */
	public void testGetSnfXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetSnfXmlStrategy strategy = new GetSnfXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM snf WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND to_char(data_inizio,'yyyymmdd') <= '99991231' AND to_char(data_inizio,'yyyymmdd') >= '19700101' AND "
							+ "ORDER BY pod_id;", exc.getMessage());
		}
	}

	/**
	 * The expected text for this 2G export reads from misure_pod_non_orari_ea and carries only the
	 * flexport and azienda clauses.
	 */
	public void testGetSnm2GEXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetSnm2GEXmlStrategy strategy = new GetSnm2GEXmlStrategy("azienda",
				filtri, dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM misure_pod_non_orari_ea WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND;", exc.getMessage());
		}

	}

	/**
	 * The non-XML SNM strategy gets an empty list, a null third argument and StrategyHelper.STATI.
	 * Its expected query has no azienda, flexport or date clause, accepts both the SNM and SNM2G
	 * flow codes, and limits stato to ('4','5'). The runs of tabs and spaces at the start of the
	 * WHERE clause are part of the expected text.
	 */
	public void testGetSnm() throws IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		GetSnmStrategy strategy = new GetSnmStrategy(new ArrayList<String>(), dao, null,
				StrategyHelper.STATI);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM misure_pod_non_orari WHERE "
							+ "\t \t \t \t \traccolta in ('P','T','V','S') AND \t"
							+ "cod_flusso in ('SNM','SNM2G') AND \tstato IN ('4','5') ORDER by pod_id",
					exc.getMessage());
		}

	}

	/**
	 * Unlike GetSnmStrategy, the XML SNM export accepts only cod_flusso 'SNM' and uses the wider
	 * state list. It adds the azienda, flexport and date clauses before the raccolta clause.
	 */
	public void testGetSnmXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetSnmXmlStrategy strategy = new GetSnmXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM misure_pod_non_orari WHERE "
							+ "\tcdaziend='azienda' AND "
							+ "\tflexport='1' AND "
							+ "\tto_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101' AND "
							+ "\t \traccolta in ('P','T','V','S') AND \t"
							+ "cod_flusso in ('SNM') AND \tstato IN ('4','5','6','7','8') ORDER by pod_id",
					exc.getMessage());
		}
	}

	/**
	 * SOF has the same shape as SNF, with data_inizio bounds and ORDER BY pod_id, but it reads
	 * from the sof table.
	 */
	public void testGetSofXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetSofXmlStrategy strategy = new GetSofXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM sof WHERE flexport='1' AND "
							+ "cdaziend='azienda' AND to_char(data_inizio,'yyyymmdd') <= '99991231' AND to_char(data_inizio,'yyyymmdd') >= '19700101' AND "
							+ "ORDER BY pod_id;", exc.getMessage());
		}
	}

	/**
	 * This works like testGetSnm but for VNO. The flow code is a single cod_flusso='VNO' equality
	 * instead of an IN list, and stato is ('4','5') even though no STATI argument is passed.
	 */
	public void testGetVno() throws IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		GetVnoStrategy strategy = new GetVnoStrategy(new ArrayList<String>(), dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM misure_pod_non_orari WHERE "
							+ "\t \t \t \t \traccolta in ('P','T','V','S') AND \t"
							+ "cod_flusso='VNO' AND \tstato IN ('4','5') ORDER by pod_id",
					exc.getMessage());
		}
	}

	/**
	 * This pairs with testGetVno: the XML variant adds the azienda, flexport and date clauses and
	 * widens stato to ('4','5','6','7','8').
	 */
	public void testGetVnoXml() throws IOException, InvalidParameterValue {
		PrebillingConfiguration configuration = new TestConfiguration();
		JdbcMisureDao dao = new TestJdbcMisureDao(configuration);
		FiltriXml filtri = new FiltriXmlDefault(null, null, null, "1", null,
				null, "");
		GetVnoXmlStrategy strategy = new GetVnoXmlStrategy("azienda", filtri,
				dao);
		try {
			strategy.execute(null);
			fail();
		} catch (DataAccessException exc) {
			assertEquals(
					"SELECT * FROM misure_pod_non_orari WHERE "
							+ "\tcdaziend='azienda' AND "
							+ "\tflexport='1' AND "
							+ "\tto_char(data_misura,'yyyymmdd') <= '99991231' AND to_char(data_misura,'yyyymmdd') >= '19700101' AND "
							+ "\t \traccolta in ('P','T','V','S') AND \t"
							+ "cod_flusso='VNO' AND \tstato IN ('4','5','6','7','8') ORDER by pod_id",
					exc.getMessage());
		}
	}

}
