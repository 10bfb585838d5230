-- Objects of the indici logical database (schema and role "indici"), read by JdbcIndiciDao. Run
-- through electricity.sql after misure.sql; may be run twice.
SET ROLE indici;

-- The quarter-hour GME prices live in misure (the test harness loads them there); JdbcIndiciDao
-- reads, inserts and updates them by unqualified name through this view.
CREATE OR REPLACE VIEW esiti_gme_ee_q AS SELECT * FROM misure.esiti_gme_ee_q;

RESET ROLE;
