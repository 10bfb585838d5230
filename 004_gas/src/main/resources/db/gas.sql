-- Gas tables of the prebilling database (PostgreSQL), run after electricity.sql:
--   psql -h 127.0.0.1 -U postgres -d prebilling -f 004_gas/src/main/resources/db/gas.sql
-- The gas program uses the giada and misure schemas of the electricity program; the tables both
-- share (stato, elaborazioni, prezzi_scivolo) come from misure.sql.
-- Dates the code reads with the yyyyMMddHHmmss format are kept as text (timestamp columns).

-- ============================================================ giada
SET ROLE giada;

-- Gas contracts (JdbcGiadaGasDao, ContrattoGasCreator); a contract runs from inizio to fine
-- (null: open). DTMISORA is the start of the daily (regime) treatment.
CREATE TABLE IF NOT EXISTS opzioni_contrattuali_gas (
	cdaziend integer,
	cdzona integer,
	cdutente integer,
	cdprerif varchar NOT NULL,
	cdazirif varchar NOT NULL,
	dtvalidi date,
	nnfascia integer,
	cctariff integer,
	cdindene varchar,
	cdindneg varchar,
	dtsospen date,
	dtscaden date,
	dtrevoca date,
	inizio date NOT NULL,
	fine date,
	cduterif varchar NOT NULL DEFAULT '',
	cdpropre varchar NOT NULL DEFAULT '',
	codice_offerta varchar,
	aqconsum numeric,
	emtaruni numeric,
	emspread numeric,
	emspreneg numeric,
	nucifre integer,
	nucifcor integer,
	matricola varchar NOT NULL DEFAULT '',
	nuletpre_cont numeric,
	nuletpre_corr numeric,
	incoecor numeric,
	dtletpre date,
	diretto varchar NOT NULL DEFAULT '',
	cdremi varchar NOT NULL DEFAULT '',
	u85_inpcs numeric,
	qtconfla numeric,
	dtmisora date,
	flfixing varchar,
	cdapppen integer,
	qtconsum numeric,
	qtindene numeric,
	dtindice date
);

-- Withdrawal profiles: one value per profile and day.
CREATE TABLE IF NOT EXISTS gas_profili_prelievo (
	id integer PRIMARY KEY,
	cdpropre varchar NOT NULL,
	data_validita date NOT NULL,
	valore numeric
);

RESET ROLE;

-- ============================================================ misure
SET ROLE misure;

-- Received flow files; the measures point at them through id_gas_file_ingresso.
-- timestamp: publication time as yyyyMMddHHmmss text.
CREATE TABLE IF NOT EXISTS gas_file_ingresso (
	id integer PRIMARY KEY,
	nome_file varchar,
	flusso varchar,
	piva_utente varchar,
	anno integer,
	mese integer,
	progressivo integer,
	ts varchar,
	timestamp varchar(14)
);

-- Readings: TGL periodic (let_data_comp, let_*), TML monthly (dl_data_racc, dl_*),
-- TMV switch (dl_data_mis_eff, dl_segn_*).
CREATE TABLE IF NOT EXISTS gas_misure_periodiche (
	id integer PRIMARY KEY,
	pdr varchar NOT NULL,
	flusso varchar NOT NULL,
	cdaziend varchar,
	piva_distributore varchar,
	id_gas_file_ingresso integer,
	let_data_comp date,
	let_tipo_lettura varchar,
	let_tot_prel numeric,
	let_tot_conv numeric,
	let_matr_mis varchar,
	let_matr_conv varchar,
	dl_data_racc date,
	dl_tipo_lettura varchar,
	dl_let_tot_prel numeric,
	dl_let_tot_conv numeric,
	dl_data_mis_eff date,
	dl_segn_mis_eff numeric,
	dl_segn_conv_eff numeric,
	pdr_matr_mis varchar,
	pdr_matr_conv varchar,
	pdr_coeff_corr numeric,
	pdr_raccolta varchar,
	pdr_esito_raccolta varchar,
	pdr_classe_gruppo_mis varchar,
	stato integer,
	cod_errore integer,
	desc_errore varchar,
	stato_tariffe_reseller integer,
	cod_errore_tariffe_reseller integer,
	desc_errore_tariffe_reseller varchar
);

-- Corrections: RGL periodic, RML monthly, RMV switch, all dated by let_data_racc.
CREATE TABLE IF NOT EXISTS gas_misure_rettifiche (
	id integer PRIMARY KEY,
	pdr varchar NOT NULL,
	flusso varchar NOT NULL,
	cdaziend varchar,
	piva_distributore varchar,
	id_gas_file_ingresso integer,
	let_data_racc date,
	let_tot_prel numeric,
	let_tot_conv numeric,
	let_matr_mis varchar,
	let_matr_conv varchar,
	tipo_rettifica varchar,
	mot_rett_lett varchar,
	pdr_matr_mis varchar,
	pdr_matr_conv varchar,
	pdr_coeff_corr numeric,
	stato integer,
	cod_errore integer,
	desc_errore varchar,
	stato_tariffe_reseller integer,
	cod_errore_tariffe_reseller integer,
	desc_errore_tariffe_reseller varchar
);

-- Meter changes (flows IGMG and IGMR): readings before and after the change.
CREATE TABLE IF NOT EXISTS gas_misure_igmg (
	id integer PRIMARY KEY,
	pdr varchar NOT NULL,
	flusso varchar NOT NULL,
	data_misura date,
	cdaziend varchar,
	piva_distributore varchar,
	id_gas_file_ingresso integer,
	pre_matr_mis varchar,
	pre_matr_conv varchar,
	pre_let_misuratore numeric,
	pre_let_correttore numeric,
	pre_coeff_corr numeric,
	post_matr_mis varchar,
	post_matr_con varchar,
	post_let_misuratore numeric,
	post_let_correttore numeric,
	post_coeff_corr numeric,
	mot_ret_lett integer,
	stato integer,
	cod_errore integer,
	desc_errore varchar,
	stato_tariffe_reseller integer,
	cod_errore_tariffe_reseller integer,
	desc_errore_tariffe_reseller varchar
);

-- Daily prices of each index (cdindene of gas_offerte).
CREATE TABLE IF NOT EXISTS gas_prezzi (
	indice varchar NOT NULL,
	data date NOT NULL,
	valore numeric,
	PRIMARY KEY (indice, data)
);

-- Price indices and their series ids on the price service.
CREATE TABLE IF NOT EXISTS gas_offerte (
	cdindene varchar PRIMARY KEY,
	id_perseo varchar,
	id_perseo_2 varchar,
	cdindsci varchar,
	ccctrsci integer
);

-- Direct clients: the PDR supplied through a REMI from dtinicom to dtfincom, with the series ids
-- of its consumption and PCS on the price service; the code takes dtfincom as a date, never null.
CREATE TABLE IF NOT EXISTS gas_remi (
	id integer PRIMARY KEY,
	cdremi varchar NOT NULL,
	pdr varchar,
	cdperseo varchar,
	cdperseo_pcs varchar,
	cdperseo_2 varchar,
	cdperseo_pcs_2 varchar,
	flsegno integer,
	dtinicom date,
	dtfincom date NOT NULL
);

-- Daily consumption of the direct clients, per REMI.
CREATE TABLE IF NOT EXISTS gas_consumi_diretti (
	id integer PRIMARY KEY,
	pdr varchar,
	cdremi varchar NOT NULL,
	dtmisura date NOT NULL,
	qtconsum numeric,
	data_estrazione date,
	stato integer,
	cod_errore integer,
	desc_errore varchar,
	stato_tariffe_reseller integer,
	cod_errore_tariffe_reseller integer,
	desc_errore_tariffe_reseller varchar
);

-- The DAO inserts consumption without ID: it takes the next one after the highest in the table,
-- so it follows the ids already there (also those loaded with their ids, as the test harness does).
CREATE OR REPLACE FUNCTION gas_consumi_diretti_id() RETURNS trigger AS $$
BEGIN
	NEW.id := (SELECT coalesce(max(id), 0) + 1 FROM gas_consumi_diretti);
	RETURN NEW;
END $$ LANGUAGE plpgsql;
DROP TRIGGER IF EXISTS gas_consumi_diretti_id ON gas_consumi_diretti;
CREATE TRIGGER gas_consumi_diretti_id BEFORE INSERT ON gas_consumi_diretti
	FOR EACH ROW WHEN (NEW.id IS NULL) EXECUTE FUNCTION gas_consumi_diretti_id();

-- Tariffs already computed (PDR and start date); written by column position.
CREATE TABLE IF NOT EXISTS gas_tariffe_elaborate (
	pdr varchar NOT NULL,
	data_inizio date NOT NULL,
	scivolo varchar(1),
	PRIMARY KEY (pdr, data_inizio)
);

-- Multi-point groups: members and options.
CREATE TABLE IF NOT EXISTS gas_multipunto_ass (
	pdr varchar NOT NULL,
	cod_raggruppamento varchar NOT NULL,
	dtinicom date,
	dtfincom date
);

CREATE TABLE IF NOT EXISTS gas_multipunto_opz (
	cod_raggruppamento varchar NOT NULL,
	prezzo_fix numeric,
	volume_fix numeric,
	dtvalidi date,
	dtscaden date,
	indice_acquisto varchar,
	indice_vendita varchar
);

-- Tariff applications of each reseller; cctratt and cctipcal are enum ordinals.
CREATE TABLE IF NOT EXISTS gas_applicazioni (
	cdaziend varchar NOT NULL,
	tipo integer NOT NULL,
	cctratt integer,
	cctipcal integer,
	ccconfla integer,
	PRIMARY KEY (cdaziend, tipo)
);

CREATE TABLE IF NOT EXISTS gas_applicazioni_sub (
	tipo integer NOT NULL,
	appl_sub integer NOT NULL,
	dtinicom date,
	dtfincom date
);

-- Last TGL id handled by the regime job (one row).
CREATE TABLE IF NOT EXISTS gas_dati_regime (
	id integer,
	timestamp date
);

-- The misure connection reads the gas giada tables by their plain names, as through synonyms
-- (regime templates).
CREATE OR REPLACE VIEW opzioni_contrattuali_gas AS SELECT * FROM giada.opzioni_contrattuali_gas;
CREATE OR REPLACE VIEW gas_profili_prelievo AS SELECT * FROM giada.gas_profili_prelievo;

-- Oracle's user_tables: the tables of the connected schema, by their upper-case names.
CREATE OR REPLACE VIEW user_tables AS
	SELECT upper(table_name) AS table_name FROM information_schema.tables WHERE table_schema = current_schema();

RESET ROLE;
