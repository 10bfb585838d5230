-- Roles, schemas and grants of the electricity program, then its tables.
-- psql -h 127.0.0.1 -U postgres -d prebilling -f 002_biz/src/main/resources/db/electricity.sql
-- One role per logical database (LOGIN, password = name) owning the schema of the same name, so
-- the default search_path ("$user", public) resolves the unqualified names of each DAO, and the
-- dbUser put before table names (%DB_GIADA, %DB_DIESIS, :giada-db:) is the schema.
DO $$
DECLARE
	r text;
BEGIN
	FOREACH r IN ARRAY ARRAY['giada', 'misure', 'prebilling', 'indici'] LOOP
		IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = r) THEN
			EXECUTE format('CREATE ROLE %I LOGIN PASSWORD %L', r, r);
		END IF;
		EXECUTE format('CREATE SCHEMA IF NOT EXISTS %I AUTHORIZATION %I', r, r);
	END LOOP;
END $$;

-- Every role reads and writes the tables (and views) of the other schemas, those there now and
-- those its owner creates later, and uses their sequences (column defaults reached through views).
DO $$
DECLARE
	s text;
	r text;
BEGIN
	FOREACH s IN ARRAY ARRAY['giada', 'misure', 'prebilling', 'indici'] LOOP
		FOREACH r IN ARRAY ARRAY['giada', 'misure', 'prebilling', 'indici'] LOOP
			IF r <> s THEN
				EXECUTE format('GRANT USAGE ON SCHEMA %I TO %I', s, r);
				EXECUTE format('GRANT SELECT, INSERT, UPDATE, DELETE ON ALL TABLES IN SCHEMA %I TO %I', s, r);
				EXECUTE format('GRANT USAGE, SELECT, UPDATE ON ALL SEQUENCES IN SCHEMA %I TO %I', s, r);
				EXECUTE format('ALTER DEFAULT PRIVILEGES FOR ROLE %I IN SCHEMA %I '
					'GRANT SELECT, INSERT, UPDATE, DELETE ON TABLES TO %I', s, s, r);
				EXECUTE format('ALTER DEFAULT PRIVILEGES FOR ROLE %I IN SCHEMA %I '
					'GRANT USAGE, SELECT, UPDATE ON SEQUENCES TO %I', s, s, r);
			END IF;
		END LOOP;
	END LOOP;
END $$;

-- giada first: misure.flussi_interni is a view onto giada.flussi_interni; the views of prebilling
-- and indici read misure's tables.
\ir giada.sql
\ir misure.sql
\ir prebilling.sql
\ir indici.sql
