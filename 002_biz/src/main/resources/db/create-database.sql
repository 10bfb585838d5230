-- Creates the database of the electricity and gas programs, if missing.
-- psql -h 127.0.0.1 -U postgres -d postgres -f 002_biz/src/main/resources/db/create-database.sql
SELECT 'CREATE DATABASE prebilling'
WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'prebilling')\gexec
