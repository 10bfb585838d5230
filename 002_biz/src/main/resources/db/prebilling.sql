-- Tables of the prebilling logical database (schema and role "prebilling"), read by
-- JdbcPrebillingDao (inline SQL). Run through electricity.sql after misure.sql; may be run twice.
SET ROLE prebilling;

-- Distributors and the POD prefixes (first 5 characters) that identify them
-- (getPivaDistributore; flee 0: not enabled).
CREATE TABLE IF NOT EXISTS distributori (
	id integer NOT NULL PRIMARY KEY,
	piva varchar NOT NULL,
	flee integer NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS prefissi_pod_distributore (
	prefisso_pod varchar NOT NULL,
	id_distributore integer NOT NULL
);
CREATE INDEX IF NOT EXISTS prefissi_pod_distributore_prefisso ON prefissi_pod_distributore (prefisso_pod);

-- Where the flows of each company, service and flow code are sent.
CREATE TABLE IF NOT EXISTS dispatching_flussi (
	cdaziend varchar NOT NULL,
	codice_servizio varchar NOT NULL,
	codice_prestazione varchar NOT NULL,
	codice_flusso varchar NOT NULL,
	destinazione varchar,
	sistema_destinazione varchar
);

-- Measure detail types (tipo_dettaglio_misura_id of the measures).
CREATE TABLE IF NOT EXISTS tipi_dettagli_misure (
	id varchar NOT NULL PRIMARY KEY,
	tipo varchar
);

-- Reseller application matching each dispatcher application.
CREATE TABLE IF NOT EXISTS applicazioni_reseller (
	cdaziend varchar NOT NULL,
	id_app_dispatcher integer NOT NULL,
	id_app_reseller integer NOT NULL
);

-- Run ids ("prebilling-<n>" when identificativo.esecuzione is not configured): getNextValue's
-- Oracle "select identificativo_esecuzione.nextval from dual" reads it as nextval on PostgreSQL.
CREATE SEQUENCE IF NOT EXISTS identificativo_esecuzione;

-- The tables of misure that this DAO reads and writes by unqualified name: plain views, which
-- PostgreSQL updates through to the table.
CREATE OR REPLACE VIEW fasce AS SELECT * FROM misure.fasce;
CREATE OR REPLACE VIEW offerte AS SELECT * FROM misure.offerte;
CREATE OR REPLACE VIEW offerte_commerciali AS SELECT * FROM misure.offerte_commerciali;
CREATE OR REPLACE VIEW applicazioni AS SELECT * FROM misure.applicazioni;
CREATE OR REPLACE VIEW stato AS SELECT * FROM misure.stato;
CREATE OR REPLACE VIEW elaborazioni AS SELECT * FROM misure.elaborazioni;
-- rownum numbers the resellers of each VAT number, so the Oracle filter "rownum = 1 AND p_iva = x"
-- of getResellerByPiva keeps the first of them here too.
CREATE OR REPLACE VIEW resellers AS
	SELECT r.*, row_number() OVER (PARTITION BY r.p_iva ORDER BY r.codice) AS rownum
	FROM misure.resellers r;

RESET ROLE;
