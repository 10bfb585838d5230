-- openings with a fictitious meter started before the end of the month
INSERT INTO giada_lettmp (cdprerif, inizio, data_snm)
SELECT cdprerif, inizio, data_snm
FROM %DB_GIADA.matricole_fittizie
WHERE ccletape = :ccletape
	AND inizio < to_date(:end_date, 'yyyy-mm-dd')
