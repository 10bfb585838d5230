-- Tables of the giada logical database (schema and role "giada"), read by JdbcGiadaDao and its
-- templates. Run through electricity.sql, which creates the role and the schema first; this file
-- may be run twice. Dates are date columns (the templates compare them with to_date/to_char of the
-- text the DAO binds); flags are integers 0/1 (JDBC getBoolean reads them).
SET ROLE giada;

-- Supply rows of the PODs: one row per POD, dispatcher and supply (or meter) period, with the
-- readings and constants of its meter. query-giada-single.sql reads it; the full scan copies the
-- rows of the month into work tables (giada_u64, giada_m10a, giada_mesi) first.
CREATE TABLE IF NOT EXISTS giada_pod (
	cdprerif varchar NOT NULL,              -- POD code
	cdazirif varchar NOT NULL,              -- reseller
	cod_disp varchar NOT NULL,              -- dispatcher
	ccstaute varchar NOT NULL,              -- state of the user
	inizio date NOT NULL,                   -- start of the supply
	fine date,                              -- end of the supply, null while running
	voltura date,                           -- technical date of a voltura
	data_max date,                          -- last date already billed (null: none, inizio is used)
	data_inst date,                         -- meter installed (null: inizio is used)
	numatric varchar,                       -- meter number
	cclettur_inst varchar,                  -- reason code of the installation reading
	codice_offerta varchar,                 -- offer (band calendar) of the supply
	flmisora integer NOT NULL DEFAULT 0,    -- hourly metering
	flmisbio integer NOT NULL DEFAULT 0,    -- commercial calendar
	flazzcon integer NOT NULL DEFAULT 0,    -- meter reset
	flmiscon integer NOT NULL DEFAULT 1,    -- active energy measured
	flmisrea integer NOT NULL DEFAULT 0,    -- reactive energy measured
	flmispot integer NOT NULL DEFAULT 0,    -- power measured
	nuova_fornitura integer NOT NULL DEFAULT 0,
	pod_nuovo integer NOT NULL DEFAULT 0,
	qttensio integer,                       -- voltage
	cdtardis varchar,                       -- distribution tariff
	qtpotenz numeric,                       -- committed power
	qtpotdis numeric,                       -- available power
	data_out date,                          -- switch-out
	att_f1 numeric, att_f2 numeric, att_f3 numeric,    -- active readings at installation
	rea_f1 numeric, rea_f2 numeric, rea_f3 numeric,    -- reactive readings at installation
	ka numeric NOT NULL DEFAULT 1,
	kr numeric NOT NULL DEFAULT 1,
	kp numeric NOT NULL DEFAULT 1,
	cdconmag varchar,                       -- null: GENERICO
	piva_distributore varchar,
	piva_dispatcher varchar,
	cdcomist varchar,                       -- ISTAT code of the town
	ccsubent varchar                        -- 'T': no correction at a voltura
);
CREATE INDEX IF NOT EXISTS giada_pod_pod ON giada_pod (cdprerif, cod_disp, inizio);

-- Contract data of the PODs for the consumption report (query-pod-consumi.sql), latest first.
CREATE TABLE IF NOT EXISTS giada_pod_consumi (
	cdprerif varchar NOT NULL,
	cdazirif varchar NOT NULL,
	inizio date NOT NULL,
	fine date,
	dtinifor date,                          -- start of the supply
	cdcomist varchar,
	codice_offerta varchar,
	att_f1 numeric, att_f2 numeric, att_f3 numeric
);
CREATE INDEX IF NOT EXISTS giada_pod_consumi_pod ON giada_pod_consumi (cdprerif, inizio);

-- Pending services (pratiche in volo) of the resellers: query-piv.sql, query-piv-iv.sql.
CREATE TABLE IF NOT EXISTS piv_reseller (
	cdprerif varchar NOT NULL,              -- POD code
	cdanagra varchar NOT NULL,              -- reseller
	cdunipre varchar NOT NULL,              -- service code (VT1, VP3, SE1 ...)
	cdrichie varchar,                       -- activation request (pratica) code
	dtapptec date,                          -- technical appointment
	dtappcom date,                          -- commercial date
	dxoffcrm varchar,                       -- band calendar of the offer
	ccclaint integer,                       -- customer class (27: voltura IV)
	codice_disp varchar                     -- dispatcher
);
CREATE INDEX IF NOT EXISTS piv_reseller_pod ON piv_reseller (cdprerif, dtapptec);

-- Monthly extract of the central register (RCU) of the SII: query-rcu.sql.
CREATE TABLE IF NOT EXISTS job_sii_rcu (
	anno_mese varchar NOT NULL,             -- yyyymm of the extract
	pod varchar NOT NULL,
	mat_misuratore_att varchar,
	data_inizio_fornitura date,
	PRIMARY KEY (anno_mese, pod)
);

-- Fictitious meter numbers given to PODs waiting for their SNM flow:
-- query-matricola-fittizia.sql, query-pod-matricola-fittizia.sql and the full scan.
CREATE TABLE IF NOT EXISTS matricole_fittizie (
	cdprerif varchar NOT NULL,
	azienda varchar,                        -- reseller
	inizio date NOT NULL,
	numatric varchar,                       -- fictitious meter number
	ccletape varchar,                       -- type of the opening reading ('10')
	data_snm date                           -- waiting for the SNM since
);
CREATE INDEX IF NOT EXISTS matricole_fittizie_pod ON matricole_fittizie (cdprerif, inizio);

-- Contracts of the dispatcher (query-contratti.sql, query-validita-contratti.sql,
-- query-regime.sql and the dispatcher correction months). cdaziend, cdzona and cdutente make the
-- contract id.
CREATE TABLE IF NOT EXISTS contratti (
	cdprerif varchar NOT NULL,              -- POD code
	cdazirif varchar NOT NULL,              -- reseller
	cdaziend integer NOT NULL,              -- company
	cdzona integer NOT NULL DEFAULT 0,
	cdutente integer NOT NULL DEFAULT 0,
	cduterif varchar,
	dtvalidi date,                          -- contract valid from
	inizio date NOT NULL,
	fine date,
	dtsospen date,
	dtscaden date,
	dtrevoca date,
	codice_offerta varchar,
	nnfascia integer,                       -- number of bands
	cctariff integer,                       -- application type
	cdapppen integer,                       -- penalty application type
	cdindene varchar,                       -- energy index
	cdindneg varchar,                       -- negative energy index
	dtindice date,
	flpressi integer,                       -- price level
	flfixing integer NOT NULL DEFAULT 0,
	qtindene numeric, qtinden2 numeric, qtinden3 numeric,   -- default prices
	emtaruni numeric,
	emspread numeric,
	emspreneg numeric,
	aqconsum numeric,
	qtconsum numeric,
	qtconfla numeric,
	nuletpref1 numeric, nuletpref2 numeric, nuletpref3 numeric,   -- last readings
	dtletpre date,                          -- date of the last readings
	nucifre integer,                        -- meter digits
	matricola varchar,
	cdcomist varchar,
	dtmisora date                           -- hourly metering since
);
CREATE INDEX IF NOT EXISTS contratti_pod ON contratti (cdprerif, inizio);

-- Contracts of the resellers with the options of each month (mese_rif yyyymm):
-- query-contratti-reseller.sql.
CREATE TABLE IF NOT EXISTS opzioni_contrattuali_orarie (
	mese_rif varchar NOT NULL,
	cdprerif varchar NOT NULL,
	cdazirif varchar NOT NULL,
	cdaziend integer NOT NULL,
	cdzona integer NOT NULL DEFAULT 0,
	cdutente integer NOT NULL DEFAULT 0,
	cduterif varchar,
	dtvalidi date,
	inizio date NOT NULL,
	fine date,
	dtsospen date,
	dtscaden date,
	dtrevoca date,
	codice_offerta varchar,
	nnfascia integer,
	cctariff integer,
	cdapppen integer,
	cdindene varchar,
	cdindneg varchar,
	dtindice date,
	flpressi integer,
	flfixing integer NOT NULL DEFAULT 0,
	qtindene numeric, qtinden2 numeric, qtinden3 numeric,
	emtaruni numeric,
	emspread numeric,
	emspreneg numeric,
	aqconsum numeric,
	qtconsum numeric,
	qtconfla numeric,
	nuletpref1 numeric, nuletpref2 numeric, nuletpref3 numeric,
	dtletpre date,
	nucifre integer,
	matricola varchar,
	cdcomist varchar,
	dtmisora date
);
CREATE INDEX IF NOT EXISTS opzioni_contrattuali_orarie_pod
	ON opzioni_contrattuali_orarie (mese_rif, cdprerif, inizio);

-- Internal flows (D65 volture IV), written by JdbcMisureDao through the view misure.flussi_interni;
-- here because the test harness loads it and resets its numbering through the giada connection.
-- Ids are text, as the update handlers bind them with setString.
CREATE SEQUENCE IF NOT EXISTS flussi_interni_id_seq;
CREATE TABLE IF NOT EXISTS flussi_interni (
	id varchar NOT NULL DEFAULT nextval('flussi_interni_id_seq')::text PRIMARY KEY,
	codice_prestazione varchar,
	codice_flusso varchar,
	pod_id varchar NOT NULL,
	cod_pratica_utente varchar,
	data_inizio date,
	cdaziend varchar,
	stato integer NOT NULL DEFAULT 4,
	cod_errore integer,
	desc_errore varchar,
	UNIQUE (codice_prestazione, codice_flusso, pod_id, data_inizio)
);
ALTER SEQUENCE flussi_interni_id_seq OWNED BY flussi_interni.id;

-- Months (yyyymm) with dispatcher measures still to price, per POD: filled by the
-- query-mesi-rettifiche-dispatcher-* steps from the two work tables below.
CREATE TABLE IF NOT EXISTS mesi_rettifiche (
	anno_mese varchar NOT NULL,
	pod_id varchar NOT NULL
);
-- measures (hourly and not) whose dispatcher tariffs are still to do
CREATE TABLE IF NOT EXISTS mesi_rettifiche_tmp1 (
	anno_mese varchar NOT NULL,
	pod_id varchar NOT NULL
);
-- dispatcher contracts up to the reference month
CREATE TABLE IF NOT EXISTS mesi_rettifiche_tmp2 (
	pod_id varchar NOT NULL,
	inizio date NOT NULL,
	fine date
);

-- Work tables of the full scan of query-giada.sql (query-mesi-rettifiche-giada-*): the openings
-- with a fictitious meter up to the month (lettmp), the latest one of each POD (let), the supply
-- rows started by the month (u64, same columns as giada_pod). The steps m10a, dtletmax and mesi
-- drop and create their tables giada_m10a, giada_dtletmax and giada_mesi themselves.
CREATE TABLE IF NOT EXISTS giada_lettmp (
	cdprerif varchar NOT NULL,
	inizio date NOT NULL,
	data_snm date
);
CREATE TABLE IF NOT EXISTS giada_let (
	cdprerif varchar NOT NULL PRIMARY KEY,
	data_snm date
);
CREATE TABLE IF NOT EXISTS giada_u64 (LIKE giada_pod);

-- Legacy giada tables read by the misure templates through :giada-db: (query-rno.sql) and for the
-- CCALLGRU parameter. Dates of tute000 are days after 1949-12-31 (dtsospen 0: not suspended).
CREATE TABLE IF NOT EXISTS tprs000 (
	cdpresa varchar NOT NULL PRIMARY KEY,   -- supply point
	cdprerif varchar NOT NULL               -- POD code
);
CREATE TABLE IF NOT EXISTS tute000 (
	cdpresa varchar NOT NULL,
	cdanagra varchar NOT NULL,              -- reseller
	dtinifor integer NOT NULL,
	dtsospen integer NOT NULL DEFAULT 0,
	flmiscon integer NOT NULL DEFAULT 1,
	flmisrea integer NOT NULL DEFAULT 0,
	flmispot integer NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS tpar030 (
	cdparame varchar NOT NULL PRIMARY KEY,
	nuparame varchar                        -- CCALLGRU: 'SI' when the groups are aligned
);

RESET ROLE;
