-- Tables of the misure logical database (schema and role "misure").
-- Run through electricity.sql, which creates the role and the schema first; this file may be
-- run twice. Measures arrive from the import of the distributors' flows: one row per flow record
-- in misure_pod_non_orari (non-hourly) or misure_pod_orari (hourly: a month of a pod for PDO and
-- RFO, a day for PDO2G and RFO2G), with the daily curves (quarter-hour columns e_1..e_100,
-- 92/96/100 by the day's length) in the _ea/_er/_pot tables. Ids are text, as the update
-- handlers bind them with setString.
-- Codes of stato: 4 validato, 5 sospeso, 6 escluso, 7 obsoleto, 8 elaborato.
SET ROLE misure;

-- non-hourly measures (PNO, RNO, VNO, SNM, SMIS, RNV, RSN, DS, VP, AV, SM, RT ... and their 2G)
CREATE TABLE IF NOT EXISTS misure_pod_non_orari (
	id varchar NOT NULL PRIMARY KEY,
	cod_flusso varchar NOT NULL,
	pod_id varchar NOT NULL,
	data_misura date,
	data_voltura date,
	data_prestazione date,
	data_rilevazione date,
	data_inizio_periodo date,
	data_messa_regime date,
	data_import_file timestamp,
	nome_file varchar,
	delibera varchar,
	regime varchar,
	tipo_dettaglio_misura_id varchar,
	tipo_rettifica varchar,
	motivazione varchar,
	causa_ostativa varchar,
	piva_dispatcher varchar NOT NULL,
	piva_distributore varchar NOT NULL,
	contratto_dispacciamento varchar,
	cod_pratica_attivazione varchar,
	cdaziend varchar,
	punto_dispacciamento varchar,
	trattamento_pod varchar,
	tensione numeric,
	potenza_contr_impegnata numeric,
	potenza_disponibile numeric,
	ka numeric,
	kr numeric,
	kp numeric,
	matricola_attiva varchar,
	matricola_reattiva varchar,
	matricola_potenza varchar,
	data_inst_mis_attiva date,
	data_inst_mis_reattiva date,
	data_inst_mis_potenza date,
	cifre_attiva integer,
	cifre_reattiva integer,
	cifre_potenza integer,
	gruppo_misura varchar,
	forfait varchar,
	tipo_misuratore varchar,
	raccolta varchar,
	tipo_dato varchar,
	validato varchar,
	motivazione_stima varchar,
	ea_f1 numeric, ea_f2 numeric, ea_f3 numeric, ea_f4 numeric, ea_f5 numeric, ea_f6 numeric,
	er_f1 numeric, er_f2 numeric, er_f3 numeric, er_f4 numeric, er_f5 numeric, er_f6 numeric,
	erc_f1 numeric, erc_f2 numeric, erc_f3 numeric, erc_f4 numeric, erc_f5 numeric, erc_f6 numeric,
	eri_f1 numeric, eri_f2 numeric, eri_f3 numeric, eri_f4 numeric, eri_f5 numeric, eri_f6 numeric,
	pot_f1 numeric, pot_f2 numeric, pot_f3 numeric, pot_f4 numeric, pot_f5 numeric, pot_f6 numeric,
	potenza_max numeric,
	stato integer NOT NULL DEFAULT 4,
	cod_errore integer,
	desc_errore varchar,
	flexport varchar NOT NULL DEFAULT '0'
);
CREATE INDEX IF NOT EXISTS misure_pod_non_orari_pod ON misure_pod_non_orari (pod_id, data_misura);
CREATE INDEX IF NOT EXISTS misure_pod_non_orari_flusso ON misure_pod_non_orari (cod_flusso, stato);

-- tariff state of a non-hourly measure, one row per measure (same id)
CREATE TABLE IF NOT EXISTS misure_pod_non_orari_tar (
	id varchar NOT NULL PRIMARY KEY,
	stato_tariffe integer DEFAULT 4,
	cod_errore_tariffe integer,
	desc_errore_tariffe varchar,
	stato_tariffe_reseller integer DEFAULT 4,
	cod_errore_tariffe_reseller integer,
	desc_errore_tariffe_reseller varchar
);

-- daily active-energy curve of a non-hourly 2G measure
CREATE TABLE IF NOT EXISTS misure_pod_non_orari_ea (
	misure_pod_non_orari_id varchar NOT NULL,
	data date NOT NULL,
	e_1 numeric, e_2 numeric, e_3 numeric, e_4 numeric, e_5 numeric, e_6 numeric, e_7 numeric, e_8 numeric, e_9 numeric, e_10 numeric,
	e_11 numeric, e_12 numeric, e_13 numeric, e_14 numeric, e_15 numeric, e_16 numeric, e_17 numeric, e_18 numeric, e_19 numeric, e_20 numeric,
	e_21 numeric, e_22 numeric, e_23 numeric, e_24 numeric, e_25 numeric, e_26 numeric, e_27 numeric, e_28 numeric, e_29 numeric, e_30 numeric,
	e_31 numeric, e_32 numeric, e_33 numeric, e_34 numeric, e_35 numeric, e_36 numeric, e_37 numeric, e_38 numeric, e_39 numeric, e_40 numeric,
	e_41 numeric, e_42 numeric, e_43 numeric, e_44 numeric, e_45 numeric, e_46 numeric, e_47 numeric, e_48 numeric, e_49 numeric, e_50 numeric,
	e_51 numeric, e_52 numeric, e_53 numeric, e_54 numeric, e_55 numeric, e_56 numeric, e_57 numeric, e_58 numeric, e_59 numeric, e_60 numeric,
	e_61 numeric, e_62 numeric, e_63 numeric, e_64 numeric, e_65 numeric, e_66 numeric, e_67 numeric, e_68 numeric, e_69 numeric, e_70 numeric,
	e_71 numeric, e_72 numeric, e_73 numeric, e_74 numeric, e_75 numeric, e_76 numeric, e_77 numeric, e_78 numeric, e_79 numeric, e_80 numeric,
	e_81 numeric, e_82 numeric, e_83 numeric, e_84 numeric, e_85 numeric, e_86 numeric, e_87 numeric, e_88 numeric, e_89 numeric, e_90 numeric,
	e_91 numeric, e_92 numeric, e_93 numeric, e_94 numeric, e_95 numeric, e_96 numeric, e_97 numeric, e_98 numeric, e_99 numeric, e_100 numeric,
	PRIMARY KEY (misure_pod_non_orari_id, data)
);

-- daily reactive-energy curves of a non-hourly 2G measure: tipo_rea T total, C capacitive,
-- I inductive
CREATE TABLE IF NOT EXISTS misure_pod_non_orari_er (
	misure_pod_non_orari_id varchar NOT NULL,
	data date NOT NULL,
	tipo_rea varchar NOT NULL DEFAULT 'T',
	e_1 numeric, e_2 numeric, e_3 numeric, e_4 numeric, e_5 numeric, e_6 numeric, e_7 numeric, e_8 numeric, e_9 numeric, e_10 numeric,
	e_11 numeric, e_12 numeric, e_13 numeric, e_14 numeric, e_15 numeric, e_16 numeric, e_17 numeric, e_18 numeric, e_19 numeric, e_20 numeric,
	e_21 numeric, e_22 numeric, e_23 numeric, e_24 numeric, e_25 numeric, e_26 numeric, e_27 numeric, e_28 numeric, e_29 numeric, e_30 numeric,
	e_31 numeric, e_32 numeric, e_33 numeric, e_34 numeric, e_35 numeric, e_36 numeric, e_37 numeric, e_38 numeric, e_39 numeric, e_40 numeric,
	e_41 numeric, e_42 numeric, e_43 numeric, e_44 numeric, e_45 numeric, e_46 numeric, e_47 numeric, e_48 numeric, e_49 numeric, e_50 numeric,
	e_51 numeric, e_52 numeric, e_53 numeric, e_54 numeric, e_55 numeric, e_56 numeric, e_57 numeric, e_58 numeric, e_59 numeric, e_60 numeric,
	e_61 numeric, e_62 numeric, e_63 numeric, e_64 numeric, e_65 numeric, e_66 numeric, e_67 numeric, e_68 numeric, e_69 numeric, e_70 numeric,
	e_71 numeric, e_72 numeric, e_73 numeric, e_74 numeric, e_75 numeric, e_76 numeric, e_77 numeric, e_78 numeric, e_79 numeric, e_80 numeric,
	e_81 numeric, e_82 numeric, e_83 numeric, e_84 numeric, e_85 numeric, e_86 numeric, e_87 numeric, e_88 numeric, e_89 numeric, e_90 numeric,
	e_91 numeric, e_92 numeric, e_93 numeric, e_94 numeric, e_95 numeric, e_96 numeric, e_97 numeric, e_98 numeric, e_99 numeric, e_100 numeric,
	PRIMARY KEY (misure_pod_non_orari_id, data, tipo_rea)
);

-- hourly measures (PDO, RFO, PDO2G, RFO2G): one row per flow record, with its pod and month
CREATE TABLE IF NOT EXISTS misure_pod_orari (
	id varchar NOT NULL PRIMARY KEY,
	cod_flusso varchar NOT NULL,
	pod_id varchar NOT NULL,
	anno integer NOT NULL,
	mese integer NOT NULL,
	delibera varchar NOT NULL,
	data_rilevazione date,
	data_prestazione date,
	data_import_file timestamp,
	nome_file varchar,
	regime varchar,
	tipo_dettaglio_misura_id varchar,
	tipo_rettifica varchar,
	motivazione varchar,
	causa_ostativa varchar,
	piva_dispatcher varchar NOT NULL,
	piva_distributore varchar NOT NULL,
	contratto_dispacciamento varchar NOT NULL,
	cod_pratica_attivazione varchar,
	cdaziend varchar,
	punto_dispacciamento varchar,
	trattamento_pod varchar,
	tensione numeric,
	potenza_contr_impegnata numeric,
	potenza_disponibile numeric,
	ka numeric,
	kr numeric,
	kp numeric,
	cifre_attiva integer,
	cifre_reattiva integer,
	gruppo_misura varchar,
	forfait varchar,
	raccolta varchar,
	tipo_dato varchar,
	validato varchar,
	motivazione_stima varchar,
	potenza_max numeric,
	stato integer NOT NULL DEFAULT 4,
	cod_errore integer,
	desc_errore varchar,
	stato_tariffe integer DEFAULT 4,
	cod_errore_tariffe integer,
	desc_errore_tariffe varchar,
	stato_tariffe_reseller integer DEFAULT 4,
	cod_errore_tariffe_reseller integer,
	desc_errore_tariffe_reseller varchar,
	flexport varchar NOT NULL DEFAULT '0'
);
CREATE INDEX IF NOT EXISTS misure_pod_orari_pod ON misure_pod_orari (pod_id, anno, mese);
CREATE INDEX IF NOT EXISTS misure_pod_orari_flusso ON misure_pod_orari (cod_flusso, stato);

-- daily active energy of an hourly measure: quarter-hour curve and band totals of the day
CREATE TABLE IF NOT EXISTS misure_pod_orari_ea (
	misure_pod_orari_id varchar NOT NULL,
	data date NOT NULL,
	e_1 numeric, e_2 numeric, e_3 numeric, e_4 numeric, e_5 numeric, e_6 numeric, e_7 numeric, e_8 numeric, e_9 numeric, e_10 numeric,
	e_11 numeric, e_12 numeric, e_13 numeric, e_14 numeric, e_15 numeric, e_16 numeric, e_17 numeric, e_18 numeric, e_19 numeric, e_20 numeric,
	e_21 numeric, e_22 numeric, e_23 numeric, e_24 numeric, e_25 numeric, e_26 numeric, e_27 numeric, e_28 numeric, e_29 numeric, e_30 numeric,
	e_31 numeric, e_32 numeric, e_33 numeric, e_34 numeric, e_35 numeric, e_36 numeric, e_37 numeric, e_38 numeric, e_39 numeric, e_40 numeric,
	e_41 numeric, e_42 numeric, e_43 numeric, e_44 numeric, e_45 numeric, e_46 numeric, e_47 numeric, e_48 numeric, e_49 numeric, e_50 numeric,
	e_51 numeric, e_52 numeric, e_53 numeric, e_54 numeric, e_55 numeric, e_56 numeric, e_57 numeric, e_58 numeric, e_59 numeric, e_60 numeric,
	e_61 numeric, e_62 numeric, e_63 numeric, e_64 numeric, e_65 numeric, e_66 numeric, e_67 numeric, e_68 numeric, e_69 numeric, e_70 numeric,
	e_71 numeric, e_72 numeric, e_73 numeric, e_74 numeric, e_75 numeric, e_76 numeric, e_77 numeric, e_78 numeric, e_79 numeric, e_80 numeric,
	e_81 numeric, e_82 numeric, e_83 numeric, e_84 numeric, e_85 numeric, e_86 numeric, e_87 numeric, e_88 numeric, e_89 numeric, e_90 numeric,
	e_91 numeric, e_92 numeric, e_93 numeric, e_94 numeric, e_95 numeric, e_96 numeric, e_97 numeric, e_98 numeric, e_99 numeric, e_100 numeric,
	ea_f1 numeric, ea_f2 numeric, ea_f3 numeric, ea_f4 numeric, ea_f5 numeric, ea_f6 numeric,
	PRIMARY KEY (misure_pod_orari_id, data)
);

-- daily reactive energy of an hourly measure (tipo_rea T total; C/I for the 2G split)
CREATE TABLE IF NOT EXISTS misure_pod_orari_er (
	misure_pod_orari_id varchar NOT NULL,
	data date NOT NULL,
	tipo_rea varchar NOT NULL DEFAULT 'T',
	e_1 numeric, e_2 numeric, e_3 numeric, e_4 numeric, e_5 numeric, e_6 numeric, e_7 numeric, e_8 numeric, e_9 numeric, e_10 numeric,
	e_11 numeric, e_12 numeric, e_13 numeric, e_14 numeric, e_15 numeric, e_16 numeric, e_17 numeric, e_18 numeric, e_19 numeric, e_20 numeric,
	e_21 numeric, e_22 numeric, e_23 numeric, e_24 numeric, e_25 numeric, e_26 numeric, e_27 numeric, e_28 numeric, e_29 numeric, e_30 numeric,
	e_31 numeric, e_32 numeric, e_33 numeric, e_34 numeric, e_35 numeric, e_36 numeric, e_37 numeric, e_38 numeric, e_39 numeric, e_40 numeric,
	e_41 numeric, e_42 numeric, e_43 numeric, e_44 numeric, e_45 numeric, e_46 numeric, e_47 numeric, e_48 numeric, e_49 numeric, e_50 numeric,
	e_51 numeric, e_52 numeric, e_53 numeric, e_54 numeric, e_55 numeric, e_56 numeric, e_57 numeric, e_58 numeric, e_59 numeric, e_60 numeric,
	e_61 numeric, e_62 numeric, e_63 numeric, e_64 numeric, e_65 numeric, e_66 numeric, e_67 numeric, e_68 numeric, e_69 numeric, e_70 numeric,
	e_71 numeric, e_72 numeric, e_73 numeric, e_74 numeric, e_75 numeric, e_76 numeric, e_77 numeric, e_78 numeric, e_79 numeric, e_80 numeric,
	e_81 numeric, e_82 numeric, e_83 numeric, e_84 numeric, e_85 numeric, e_86 numeric, e_87 numeric, e_88 numeric, e_89 numeric, e_90 numeric,
	e_91 numeric, e_92 numeric, e_93 numeric, e_94 numeric, e_95 numeric, e_96 numeric, e_97 numeric, e_98 numeric, e_99 numeric, e_100 numeric,
	er_f1 numeric, er_f2 numeric, er_f3 numeric, er_f4 numeric, er_f5 numeric, er_f6 numeric,
	PRIMARY KEY (misure_pod_orari_id, data, tipo_rea)
);

-- daily power by band of an hourly measure
CREATE TABLE IF NOT EXISTS misure_pod_orari_pot (
	misure_pod_orari_id varchar NOT NULL,
	data date NOT NULL,
	pot_f1 numeric, pot_f2 numeric, pot_f3 numeric, pot_f4 numeric, pot_f5 numeric, pot_f6 numeric,
	PRIMARY KEY (misure_pod_orari_id, data)
);

-- switch technical data: SNF and F2G (non-hourly), SOF (hourly)
CREATE TABLE IF NOT EXISTS sw_dati_funz_pod_non_orari (
	id varchar NOT NULL PRIMARY KEY,
	cod_flusso varchar NOT NULL,
	pod_id varchar NOT NULL,
	data_inizio date,
	data_import_file timestamp,
	nome_file varchar,
	delibera varchar,
	piva_dispatcher varchar,
	piva_distributore varchar,
	contratto_dispacciamento varchar,
	cod_pratica_attivazione varchar,
	cdaziend varchar,
	punto_dispacciamento varchar,
	trattamento_pod varchar,
	tensione numeric,
	potenza_contr_impegnata numeric,
	potenza_disponibile numeric,
	ka numeric,
	kr numeric,
	kp numeric,
	matricola_misuratore_attiva varchar,
	matricola_misuratore_reattiva varchar,
	matricola_misuratore_potenza varchar,
	data_installa_misurat_attiva date,
	data_installa_misurat_reattiva date,
	data_installa_misurat_potenza date,
	cifre_attiva integer,
	cifre_reattiva integer,
	cifre_potenza integer,
	gruppo_misura varchar,
	forfait varchar,
	cod_tariffa varchar,
	servizio_tutela varchar,
	prestazioni varchar,
	tipo_misuratore varchar,
	data_messa_regime date,
	residenza varchar,
	disaliment varchar,
	confmis varchar,
	stato integer NOT NULL DEFAULT 4,
	cod_errore integer,
	desc_errore varchar,
	flexport varchar NOT NULL DEFAULT '0'
);
CREATE INDEX IF NOT EXISTS sw_dati_funz_pod_non_orari_pod ON sw_dati_funz_pod_non_orari (pod_id, data_inizio);

CREATE TABLE IF NOT EXISTS sw_dati_funz_pod_orari (
	id varchar NOT NULL PRIMARY KEY,
	cod_flusso varchar NOT NULL,
	pod_id varchar NOT NULL,
	data_inizio date,
	data_import_file timestamp,
	nome_file varchar,
	delibera varchar,
	piva_dispatcher varchar,
	piva_distributore varchar,
	contratto_dispacciamento varchar,
	cod_pratica_attivazione varchar,
	cdaziend varchar,
	punto_dispacciamento varchar,
	trattamento_pod varchar,
	tensione numeric,
	potenza_contr_impegnata numeric,
	potenza_disponibile numeric,
	ka numeric,
	kr numeric,
	kp numeric,
	matricola_misuratore_attiva varchar,
	matricola_misuratore_reattiva varchar,
	matricola_misuratore_potenza varchar,
	data_installa_misurat_attiva date,
	data_installa_misurat_reattiva date,
	data_installa_misurat_potenza date,
	cifre_attiva integer,
	cifre_reattiva integer,
	cifre_potenza integer,
	gruppo_misura varchar,
	forfait varchar,
	cod_tariffa varchar,
	servizio_tutela varchar,
	prestazioni varchar,
	tipo_misuratore varchar,
	data_messa_regime date,
	residenza varchar,
	disaliment varchar,
	confmis varchar,
	stato integer NOT NULL DEFAULT 4,
	cod_errore integer,
	desc_errore varchar,
	flexport varchar NOT NULL DEFAULT '0'
);
CREATE INDEX IF NOT EXISTS sw_dati_funz_pod_orari_pod ON sw_dati_funz_pod_orari (pod_id, data_inizio);

-- internal flows (D65 volture IV): the table is giada.flussi_interni (giada.sql runs first); this
-- DAO reads and writes it by unqualified name through this view, whose inserts take the table's
-- id default
CREATE OR REPLACE VIEW flussi_interni AS SELECT * FROM giada.flussi_interni;

-- pod movements; dates are text yyyymmdd and missing texts a blank, as the handlers write them
CREATE TABLE IF NOT EXISTS stato_pod (
	cdserviz varchar NOT NULL,
	pod varchar NOT NULL,
	cf varchar DEFAULT ' ',
	piva varchar DEFAULT ' ',
	piva_distr varchar DEFAULT ' ',
	piva_reseller varchar DEFAULT ' ',
	piva_dispatcher varchar DEFAULT ' ',
	codice_dispacciamento varchar DEFAULT ' ',
	flag_residente varchar DEFAULT ' ',
	stato varchar DEFAULT ' ',
	data_movimento varchar NOT NULL,
	nuprogre integer NOT NULL,
	data_attivazione varchar DEFAULT ' ',
	data_cessazione varchar DEFAULT ' ',
	cdunipre varchar DEFAULT ' ',
	cdflusso varchar DEFAULT ' ',
	tabella_riferimento varchar DEFAULT ' ',
	chiave_tabella_riferimento varchar DEFAULT ' ',
	toponimo varchar DEFAULT ' ',
	via varchar DEFAULT ' ',
	civico varchar DEFAULT ' ',
	comune_catastale varchar DEFAULT ' ',
	cap varchar DEFAULT ' ',
	flag_orario integer,
	cdtardis varchar DEFAULT ' ',
	tensione integer,
	livello_tensione varchar DEFAULT ' ',
	potenza_contr numeric,
	potenza_disp numeric,
	flmiscon integer,
	flmisrea integer,
	flmispot integer,
	flmisbio integer,
	inmiscon numeric,
	inmisrea numeric,
	inmispot numeric,
	inmisbio numeric,
	nuleta01 numeric, nuleta02 numeric, nuleta03 numeric,
	nuletr01 numeric, nuletr02 numeric, nuletr03 numeric,
	nuletp01 numeric, nuletp02 numeric, nuletp03 numeric,
	nuletb01 numeric, nuletb02 numeric, nuletb03 numeric,
	numatric_a varchar DEFAULT ' ', mod_contatore_a varchar DEFAULT ' ', flazzcon_a integer, nucifre_a integer,
	numatric_r varchar DEFAULT ' ', mod_contatore_r varchar DEFAULT ' ', flazzcon_r integer, nucifre_r integer,
	numatric_p varchar DEFAULT ' ', mod_contatore_p varchar DEFAULT ' ', flazzcon_p integer, nucifre_p integer,
	numatric_b varchar DEFAULT ' ', mod_contatore_b varchar DEFAULT ' ', flazzcon_b integer, nucifre_b integer,
	nnfascia integer,
	stato_ric varchar DEFAULT ' ',
	cp_utente varchar DEFAULT ' ',
	cp_gestore varchar DEFAULT ' ',
	servizio_tutela varchar DEFAULT ' ',
	data_prestazione varchar DEFAULT ' ',
	codice_offerta varchar DEFAULT ' ',
	flannric integer NOT NULL DEFAULT 0,
	PRIMARY KEY (cdserviz, pod, data_movimento, nuprogre)
);

-- pratica codes of the reseller (cputente_out) mapped to the ones in stato_pod (cputente_in)
CREATE TABLE IF NOT EXISTS map_cputente (
	cdaziend varchar NOT NULL,
	cputente_in varchar NOT NULL,
	cputente_out varchar NOT NULL,
	PRIMARY KEY (cdaziend, cputente_out)
);

-- signals expected for each service (prestazione) and flow
CREATE TABLE IF NOT EXISTS prestazioni (
	codice_servizio varchar NOT NULL,
	codice_prestazione varchar NOT NULL,
	codice_flusso varchar NOT NULL,
	progressivo integer NOT NULL,
	sequenza integer,
	segnale integer,
	positivo_stato_pod varchar,
	positivo_stato_ric varchar,
	stato_ric_mov_rif varchar,
	import_dispatcher varchar,
	PRIMARY KEY (codice_servizio, codice_prestazione, codice_flusso, progressivo)
);
-- the flows of the switch (SE1) that the switch job looks up
INSERT INTO prestazioni (codice_servizio, codice_prestazione, codice_flusso, progressivo, sequenza, segnale)
VALUES ('E', 'SE1', 'SNF', 1, 1, 1), ('E', 'SE1', 'F2G', 1, 1, 1), ('E', 'SE1', 'SOF', 1, 1, 1),
	('E', 'SE1', 'SNM', 1, 1, 1), ('E', 'SE1', 'SNM2G', 1, 1, 1)
ON CONFLICT DO NOTHING;
-- the flows of the volture (VT1, VT3 with VNO; AE1 with PNO) that the volture job looks up
INSERT INTO prestazioni (codice_servizio, codice_prestazione, codice_flusso, progressivo, sequenza, segnale)
VALUES ('E', 'VT1', 'VNO', 1, 1, 1), ('E', 'VT3', 'VNO', 1, 1, 1), ('E', 'AE1', 'PNO', 1, 1, 1)
ON CONFLICT DO NOTHING;
-- the flows of the activation (AV1) and of the power change (VP3) that their jobs look up; the POD
-- stays active (A), the request is carried out (E), the reference request is left as it is ('')
INSERT INTO prestazioni (codice_servizio, codice_prestazione, codice_flusso, progressivo, sequenza, segnale,
	positivo_stato_pod, positivo_stato_ric, stato_ric_mov_rif)
VALUES ('E', 'AV1', 'AV', 1, 1, 1, 'A', 'E', ''), ('E', 'AV1', 'AVR', 1, 1, 1, 'A', 'E', ''),
	('E', 'AV1', 'AV2G', 1, 1, 1, 'A', 'E', ''), ('E', 'AV1', 'AVR2G', 1, 1, 1, 'A', 'E', ''),
	('E', 'VP3', 'VP', 1, 1, 1, 'A', 'E', ''), ('E', 'VP3', 'VPR', 1, 1, 1, 'A', 'E', ''),
	('E', 'VP3', 'VP2G', 1, 1, 1, 'A', 'E', ''), ('E', 'VP3', 'VPR2G', 1, 1, 1, 'A', 'E', '')
ON CONFLICT DO NOTHING;
-- the flows that the letture job looks up: switch-out and cessation (SE3, RC1, COF, VT4, DS1, DS3)
-- with PDO, PDO2G and PNO, volture (VT1, VT3, AE1) with PDO and PDO2G, RSN (SE1) and RNV (VT1, VT3)
INSERT INTO prestazioni (codice_servizio, codice_prestazione, codice_flusso, progressivo, sequenza, segnale)
VALUES ('E', 'SE3', 'PDO', 1, 1, 1), ('E', 'SE3', 'PDO2G', 1, 1, 1), ('E', 'SE3', 'PNO', 1, 1, 1),
	('E', 'RC1', 'PDO', 1, 1, 3), ('E', 'RC1', 'PDO2G', 1, 1, 3), ('E', 'RC1', 'PNO', 1, 1, 3),
	('E', 'COF', 'PDO', 1, 1, 1), ('E', 'COF', 'PDO2G', 1, 1, 1), ('E', 'COF', 'PNO', 1, 1, 1),
	('E', 'VT4', 'PDO', 1, 1, 1), ('E', 'VT4', 'PDO2G', 1, 1, 1), ('E', 'VT4', 'PNO', 1, 1, 1),
	('E', 'DS1', 'PDO', 1, 1, 1), ('E', 'DS1', 'PDO2G', 1, 1, 1), ('E', 'DS1', 'PNO', 1, 1, 1),
	('E', 'DS3', 'PDO', 1, 1, 1), ('E', 'DS3', 'PDO2G', 1, 1, 1), ('E', 'DS3', 'PNO', 1, 1, 1),
	('E', 'VT1', 'PDO', 1, 1, 1), ('E', 'VT1', 'PDO2G', 1, 1, 1), ('E', 'VT3', 'PDO', 1, 1, 1),
	('E', 'VT3', 'PDO2G', 1, 1, 1), ('E', 'AE1', 'PDO', 1, 1, 1), ('E', 'AE1', 'PDO2G', 1, 1, 1),
	('E', 'SE1', 'RSN', 1, 1, 1), ('E', 'VT1', 'RNV', 1, 1, 1), ('E', 'VT3', 'RNV', 1, 1, 1)
ON CONFLICT DO NOTHING;

-- readings written by the letture job
CREATE TABLE IF NOT EXISTS letture (
	pod varchar NOT NULL,
	data date NOT NULL,
	tipo varchar NOT NULL,
	ka numeric,
	ea_f1 numeric,
	ea_f2 numeric,
	ea_f3 numeric,
	piva_distributore varchar,
	matricola_attiva varchar,
	id_riferimento varchar,
	cod_flusso varchar
);
CREATE INDEX IF NOT EXISTS letture_pod ON letture (pod, data);

-- months whose tariffs were computed, per pod (dispatcher '1' or reseller '0')
CREATE TABLE IF NOT EXISTS tariffe_elaborate (
	pod varchar NOT NULL,
	dispatcher varchar NOT NULL,
	data_inizio date NOT NULL,
	scivolo varchar
);
CREATE INDEX IF NOT EXISTS tariffe_elaborate_pod ON tariffe_elaborate (pod, dispatcher, data_inizio);

CREATE TABLE IF NOT EXISTS resellers (
	codice varchar NOT NULL PRIMARY KEY,
	nome varchar,
	p_iva varchar,
	crm varchar,
	flaggpod varchar
);

CREATE TABLE IF NOT EXISTS offerte (
	indice varchar NOT NULL PRIMARY KEY,
	mercato integer,
	zona integer,
	flperdit varchar,
	cdindsci varchar,
	id_perseo varchar,
	id_perseo_2 varchar,
	cmc varchar,
	ccperiod varchar
);

CREATE TABLE IF NOT EXISTS offerte_commerciali (
	codice_offerta varchar NOT NULL PRIMARY KEY,
	id_calendario integer
);

-- calendars of the time bands (F1, F2, F3) per hour
CREATE TABLE IF NOT EXISTS fasce (
	id_calendario integer NOT NULL,
	anno integer NOT NULL,
	mese integer NOT NULL,
	giorno integer NOT NULL,
	ora integer NOT NULL,
	fascia integer,
	PRIMARY KEY (id_calendario, anno, mese, giorno, ora)
);

CREATE TABLE IF NOT EXISTS applicazioni (
	tipo integer NOT NULL PRIMARY KEY,
	cdaziend varchar,
	cctratt integer,
	cctipcal integer,
	ccconfla integer,
	spread varchar
);

CREATE TABLE IF NOT EXISTS applicazioni_sub (
	tipo integer NOT NULL,
	appl_sub integer NOT NULL,
	dtinicom date NOT NULL,
	dtfincom date
);

-- market prices (GME), hourly and by quarter hour
CREATE TABLE IF NOT EXISTS esiti_gme_ee (
	id integer,
	mercato_id integer NOT NULL,
	zona_id integer NOT NULL,
	data date NOT NULL,
	ora integer NOT NULL,
	prezzo numeric
);

CREATE TABLE IF NOT EXISTS esiti_gme_ee_q (
	id integer,
	mercato_id integer NOT NULL,
	zona_id integer NOT NULL,
	data date NOT NULL,
	ind_quarto integer NOT NULL,
	prezzo numeric
);

CREATE TABLE IF NOT EXISTS aliquote_perdite (
	data date NOT NULL PRIMARY KEY,
	perdita_bt numeric,
	perdita_mt numeric
);

-- regime of the 2G hourly measures per pod (R a regime, NR not)
CREATE TABLE IF NOT EXISTS regime (
	pod_id varchar NOT NULL,
	data_att date NOT NULL,
	regime varchar,
	PRIMARY KEY (pod_id, data_att)
);

-- residual withdrawal profiles (PRA) by distributor and zone: hourly up to 2024, then by quarter
CREATE TABLE IF NOT EXISTS prelievi_residui_area (
	piva_distributore varchar NOT NULL,
	zona_id integer NOT NULL,
	data_riferimento date NOT NULL,
	h1 numeric, h2 numeric, h3 numeric, h4 numeric, h5 numeric, h6 numeric, h7 numeric, h8 numeric, h9 numeric, h10 numeric,
	h11 numeric, h12 numeric, h13 numeric, h14 numeric, h15 numeric, h16 numeric, h17 numeric, h18 numeric, h19 numeric, h20 numeric,
	h21 numeric, h22 numeric, h23 numeric, h24 numeric, h25 numeric,
	PRIMARY KEY (piva_distributore, zona_id, data_riferimento)
);

CREATE TABLE IF NOT EXISTS prelievi_residui_area_m15 (
	piva_distrib varchar NOT NULL,
	zona_id integer NOT NULL,
	data date NOT NULL,
	qh1 numeric, qh2 numeric, qh3 numeric, qh4 numeric, qh5 numeric, qh6 numeric, qh7 numeric, qh8 numeric, qh9 numeric, qh10 numeric,
	qh11 numeric, qh12 numeric, qh13 numeric, qh14 numeric, qh15 numeric, qh16 numeric, qh17 numeric, qh18 numeric, qh19 numeric, qh20 numeric,
	qh21 numeric, qh22 numeric, qh23 numeric, qh24 numeric, qh25 numeric, qh26 numeric, qh27 numeric, qh28 numeric, qh29 numeric, qh30 numeric,
	qh31 numeric, qh32 numeric, qh33 numeric, qh34 numeric, qh35 numeric, qh36 numeric, qh37 numeric, qh38 numeric, qh39 numeric, qh40 numeric,
	qh41 numeric, qh42 numeric, qh43 numeric, qh44 numeric, qh45 numeric, qh46 numeric, qh47 numeric, qh48 numeric, qh49 numeric, qh50 numeric,
	qh51 numeric, qh52 numeric, qh53 numeric, qh54 numeric, qh55 numeric, qh56 numeric, qh57 numeric, qh58 numeric, qh59 numeric, qh60 numeric,
	qh61 numeric, qh62 numeric, qh63 numeric, qh64 numeric, qh65 numeric, qh66 numeric, qh67 numeric, qh68 numeric, qh69 numeric, qh70 numeric,
	qh71 numeric, qh72 numeric, qh73 numeric, qh74 numeric, qh75 numeric, qh76 numeric, qh77 numeric, qh78 numeric, qh79 numeric, qh80 numeric,
	qh81 numeric, qh82 numeric, qh83 numeric, qh84 numeric, qh85 numeric, qh86 numeric, qh87 numeric, qh88 numeric, qh89 numeric, qh90 numeric,
	qh91 numeric, qh92 numeric, qh93 numeric, qh94 numeric, qh95 numeric, qh96 numeric, qh97 numeric, qh98 numeric, qh99 numeric, qh100 numeric,
	PRIMARY KEY (piva_distrib, zona_id, data)
);

CREATE TABLE IF NOT EXISTS comuni (
	comune_istat varchar NOT NULL PRIMARY KEY,
	zona_id integer
);

-- the day whose profile a real day takes (holidays and bridges)
CREATE TABLE IF NOT EXISTS ricalendarizzazione (
	data_reale date NOT NULL PRIMARY KEY,
	data_ric date NOT NULL
);

CREATE TABLE IF NOT EXISTS anagr_distr_sott (
	piva_distr_sott varchar NOT NULL PRIMARY KEY,
	piva_distr_rif varchar NOT NULL
);

CREATE TABLE IF NOT EXISTS multipunto_ass (
	pod varchar NOT NULL,
	cod_raggruppamento varchar NOT NULL,
	dtinicom date NOT NULL,
	dtfincom date
);

CREATE TABLE IF NOT EXISTS multipunto_opz (
	cod_raggruppamento varchar NOT NULL,
	prezzo_fix numeric,
	volume_fix numeric,
	dtvalidi date,
	dtscaden date,
	indice_acquisto varchar,
	indice_vendita varchar
);

CREATE TABLE IF NOT EXISTS multipunto_ana (
	cdaziend varchar NOT NULL,
	cod_raggruppamento varchar NOT NULL,
	tipo_raggr varchar,
	PRIMARY KEY (cdaziend, cod_raggruppamento)
);

-- swap results per group and month (mese_rif yyyymm)
CREATE TABLE IF NOT EXISTS multipunto_ela (
	cod_raggruppamento varchar NOT NULL,
	mese_rif integer NOT NULL,
	stato integer,
	cod_errore integer,
	desc_errore varchar
);

CREATE TABLE IF NOT EXISTS ore_picco (
	anno integer NOT NULL,
	mese integer NOT NULL,
	giorno integer NOT NULL,
	ora integer NOT NULL,
	PRIMARY KEY (anno, mese, giorno, ora)
);

CREATE TABLE IF NOT EXISTS valori_picco (
	start_date date NOT NULL PRIMARY KEY,
	valore_picco numeric,
	valore_non_picco numeric
);

-- shared with the gas program: last state of each job (data is text yyyy-MM-dd HH:mm:ss)
CREATE TABLE IF NOT EXISTS stato (
	funzionalita varchar NOT NULL,
	cdaziend varchar NOT NULL,
	tipostato varchar,
	data varchar,
	id_log varchar,
	PRIMARY KEY (funzionalita, cdaziend)
);

-- shared with the gas program: one row per run
CREATE TABLE IF NOT EXISTS elaborazioni (
	id_esecuzione varchar NOT NULL PRIMARY KEY,
	servizio varchar,
	inizio timestamp,
	fine timestamp,
	api varchar,
	reseller varchar,
	params text
);

CREATE SEQUENCE IF NOT EXISTS identificativo_esecuzione;

-- shared with the gas program: slide prices by service, reseller, index and month
CREATE TABLE IF NOT EXISTS prezzi_scivolo (
	servizio varchar NOT NULL,
	cdaziend varchar NOT NULL,
	indice varchar NOT NULL,
	dtindene date NOT NULL,
	qtindene numeric,
	PRIMARY KEY (servizio, cdaziend, indice, dtindene)
);

RESET ROLE;
